package stubapi;

/*
 * A stand-in for the app's back end: a small HTTP server that answers the app's API calls from
 * data kept in memory, seeded from stubs/api/seed.txt, and serves the seed's placeholder media
 * and the pictures users upload. It is not the real service.
 *
 *   POST or GET /api      parameters as a form, as multipart/form-data or in the query string;
 *                         the "task" parameter picks the work, the answer is JSON
 *   GET /pics/<name>      an uploaded picture, or a file from stubs/api/media/
 *
 * Picture fields (profilepic, avatarUrl, avatarurl, coverpic, pics[].avatarurl) are bare file
 * names, since the callers put AppConfig.USER_PIC_URL in front; fileUrl, thumbUrl and
 * fileShareUrl are full URLs to /pics/ on this server. Every answer is an object with "status"
 * "true" or "false", except cat's bare array. Tasks and their callers in src/main:
 *
 *   cat            category.StatusFragment
 *   hot_feed       welcome.HotFragment (index, userid)
 *   status_feed    search.SearchTopics, category.StatusFollowFragment (catid, index, userid)
 *   search         search.MixedFragment, search.VideoFragment (query, index, userid;
 *                  answers user, feed, and feed again as data)
 *   getvedio       notidata.NotiVideoActivity (vid, userid)
 *   playcount      welcome.HotFragment, search.MixedVideoActivity, search.SearchTopics,
 *                  search.VideoFragment (vid)
 *   like           notidata.NotiVideoActivity, search.MixedVideoActivity, search.MixedFragment,
 *                  search.SearchTopics, search.VideoFragment (vid, userid, mode "1"; toggles)
 *   count          search.MixedFragment, search.SearchTopics, search.VideoFragment
 *                  (vid, mode = whatsappShareCount, facebookShareCount or downloadCount)
 *   comments_list  videoplay.CommentActivity, category.StatusCommentActivity (vid, userid)
 *   comments       videoplay.CommentActivity, category.StatusCommentActivity
 *                  (vid, userid, comment, cid, mode: 1 a comment, 2 a reply to cid)
 *   get_profile    profile.SpecialProfileActivity, profile.EditProfileActivity,
 *                  profile.ViewProfieActivity (userid, fid: another user's look counts a view)
 *   follow         profile.ViewProfieActivity (userid, followid; toggles)
 *   save_profile   profile.EditProfileActivity, profile.UploadFileToServer (multipart: userid,
 *                  nickName, gender, bio, location, files profilepic and coverpic)
 *   upload_pics    profile.EditProfileActivity (file biopic), profile.UploadBio (file pic, index)
 *   pics_delete    profile.EditProfileActivity (userid, position)
 *   login          signup.LoginActivity (mobile: finds or makes the user)
 *   viewers        ViewerActivity (userid; rows of followers plus view_date "dd MMM yyyy")
 *   followers      FollowerActivity (userid: who follows userid)
 *   followings     FollowingActivity (userid: whom userid follows)
 *
 * Start it by hand from the project folder:
 *   javac -d /tmp/apiout stubs/api/java/stubapi/*.java && java -cp /tmp/apiout stubapi.ApiServer
 * System properties: vidstatus.port (default 8089), vidstatus.seed (default stubs/api/seed.txt).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ApiServer {

    static final int PAGE_SIZE = 6;
    static final Map<String, Object> FALSE = obj("status", "false");

    static class User {
        String id, uid, mobile, loginmode, nickName, gender, bio, location, joindate, avatar, cover;
        int views;
        List<Pic> pics = new ArrayList<>();
        List<String[]> viewers = new ArrayList<>(); // {viewer id, date}, latest first
    }

    static class Pic {
        String picid, caption, file;
        int pos;
    }

    static class Clip {
        String id, catid, uid, title, description, duration, width, height, thumb, file;
        int likeCount, playCount, downloadCount, whatsappShareCount, facebookShareCount, commentCount;
        long publishTime;
    }

    static class Comment {
        String id, vid, userid, parent, text;
        long timing;
    }

    static class Upload {
        String fileName;
        byte[] data;
    }

    private HttpServer server;
    private File mediaDir;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<String[]> categories = new ArrayList<>();
    private final List<Clip> clips = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Set<String> follows = new LinkedHashSet<>(); // "a>b": a follows b
    private final Set<String> likes = new LinkedHashSet<>();   // "vid>userid"
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int seq = 1000;

    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer();
        File seed = new File(System.getProperty("vidstatus.seed", "stubs/api/seed.txt"));
        api.load(seed);
        api.mediaDir = new File(seed.getAbsoluteFile().getParentFile(), "media");
        api.server = HttpServer.create(new InetSocketAddress(port), 0);
        api.server.createContext("/api", api::api);
        api.server.createContext("/pics/", api::pics);
        api.server.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(Integer.parseInt(System.getProperty("vidstatus.port", "8089")));
        System.out.println("API stand-in at http://localhost:" + api.port() + "/  (api: /api, pictures: /pics/)");
    }

    // ---- seed ----

    private void load(File seed) throws IOException {
        String section = "";
        for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                section = line.trim();
                continue;
            }
            String[] f = line.split("\t", -1);
            for (int i = 0; i < f.length; i++) if (f[i].equals("-")) f[i] = null;
            switch (section) {
                case "[users]": {
                    User u = new User();
                    u.id = f[0]; u.uid = f[1]; u.mobile = f[2]; u.nickName = f[3]; u.gender = f[4];
                    u.bio = f[5]; u.location = f[6]; u.joindate = f[7]; u.avatar = f[8]; u.cover = f[9];
                    u.loginmode = "mobile";
                    users.put(u.id, u);
                    break;
                }
                case "[pics]": {
                    Pic p = new Pic();
                    p.picid = "" + (++seq); p.pos = Integer.parseInt(f[1]); p.caption = f[2]; p.file = f[3];
                    users.get(f[0]).pics.add(p);
                    break;
                }
                case "[follows]":
                    follows.add(f[0] + ">" + f[1]);
                    break;
                case "[views]": {
                    User u = users.get(f[0]);
                    u.views++;
                    u.viewers.add(0, new String[]{f[1], f[2]});
                    break;
                }
                case "[categories]":
                    categories.add(new String[]{f[0], f[1]});
                    break;
                case "[clips]": {
                    Clip c = new Clip();
                    c.id = f[0]; c.catid = f[1]; c.uid = f[2]; c.title = f[3]; c.description = f[4];
                    c.duration = f[5]; c.width = f[6]; c.height = f[7]; c.thumb = f[8]; c.file = f[9];
                    c.likeCount = Integer.parseInt(f[10]); c.playCount = Integer.parseInt(f[11]);
                    c.downloadCount = Integer.parseInt(f[12]); c.whatsappShareCount = Integer.parseInt(f[13]);
                    c.facebookShareCount = Integer.parseInt(f[14]); c.publishTime = Long.parseLong(f[15]);
                    clips.add(c);
                    break;
                }
                case "[comments]": {
                    Comment c = new Comment();
                    c.id = f[0]; c.vid = f[1]; c.userid = f[2]; c.parent = f[3];
                    c.timing = Long.parseLong(f[4]); c.text = f[5];
                    comments.add(c);
                    clip(c.vid).commentCount++;
                    seq = Math.max(seq, Integer.parseInt(c.id));
                    break;
                }
                default:
                    break;
            }
        }
    }

    // ---- HTTP ----

    private synchronized void api(HttpExchange ex) throws IOException {
        String answer;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, Upload> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), p, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + port()) + "/";
            answer = json(task(p, files, base));
        } catch (Exception e) {
            e.printStackTrace();
            answer = json(FALSE);
        }
        send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void pics(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/pics/".length());
        byte[] data = uploads.get(name);
        File f = new File(mediaDir, name);
        if (data == null && !name.contains("/") && !name.contains("..") && f.isFile()) {
            data = Files.readAllBytes(f.toPath());
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to p, parts with a file name to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, Upload> files) {
        String raw = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String delim = "--" + boundary;
        for (String part : raw.split(java.util.regex.Pattern.quote(delim))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headerValue(headers, "name");
            if (name == null) continue;
            String fileName = headerValue(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                Upload u = new Upload();
                u.fileName = fileName;
                u.data = bytes;
                files.put(name, u);
            } else {
                p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        for (String piece : headers.split("[;\r\n]")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) return piece.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    // ---- tasks ----

    private Object task(Map<String, String> p, Map<String, Upload> files, String base) {
        String userid = p.getOrDefault("userid", "");
        switch (p.getOrDefault("task", "")) {
            case "cat": {
                List<Object> list = new ArrayList<>();
                for (String[] c : categories) list.add(obj("catid", c[0], "tagname", c[1]));
                return list;
            }
            case "hot_feed":
                return obj("status", "true", "data", feed(page(clips, p.get("index")), userid, base));
            case "status_feed": {
                List<Clip> inCat = new ArrayList<>();
                for (Clip c : clips) if (c.catid.equals(p.get("catid"))) inCat.add(c);
                return obj("status", "true", "data", feed(page(inCat, p.get("index")), userid, base));
            }
            case "search": {
                String q = p.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                List<Object> found = new ArrayList<>();
                for (User u : users.values()) {
                    if (u.nickName != null && u.nickName.toLowerCase(Locale.ROOT).contains(q)) found.add(userRow(u, userid));
                }
                List<Clip> hits = new ArrayList<>();
                for (Clip c : clips) {
                    if (c.title.toLowerCase(Locale.ROOT).contains(q) || c.description.toLowerCase(Locale.ROOT).contains(q)) hits.add(c);
                }
                List<Object> items = feed(page(hits, p.get("index")), userid, base);
                return obj("status", "true", "user", found, "feed", items, "data", items);
            }
            case "getvedio": {
                Clip c = clip(p.get("vid"));
                if (c == null) return FALSE;
                return obj("status", "true", "data", List.of(clipRow(c, userid, base)));
            }
            case "playcount": {
                Clip c = clip(p.get("vid"));
                if (c == null) return FALSE;
                c.playCount++;
                return obj("status", "true", "playCount", "" + c.playCount);
            }
            case "like": {
                Clip c = clip(p.get("vid"));
                if (c == null || !users.containsKey(userid)) return FALSE;
                String key = c.id + ">" + userid;
                if (likes.remove(key)) {
                    c.likeCount--;
                } else {
                    likes.add(key);
                    c.likeCount++;
                }
                return obj("status", "true", "userlike", likes.contains(key) ? "1" : "0", "likeCount", "" + c.likeCount);
            }
            case "count": {
                Clip c = clip(p.get("vid"));
                String mode = p.getOrDefault("mode", "");
                if (c == null) return FALSE;
                int n;
                if (mode.equals("whatsappShareCount")) n = ++c.whatsappShareCount;
                else if (mode.equals("facebookShareCount")) n = ++c.facebookShareCount;
                else if (mode.equals("downloadCount")) n = ++c.downloadCount;
                else return FALSE;
                return obj("status", "true", mode, "" + n);
            }
            case "comments_list": {
                Clip c = clip(p.get("vid"));
                if (c == null) return FALSE;
                List<Object> list = new ArrayList<>();
                for (Comment top : comments) {
                    if (!top.vid.equals(c.id) || !top.parent.equals("0")) continue;
                    List<Object> child = new ArrayList<>();
                    for (Comment r : comments) {
                        if (r.parent.equals(top.id)) child.add(commentRow(r, "cid"));
                    }
                    Map<String, Object> row = commentRow(top, "id");
                    row.put("child", child);
                    list.add(row);
                }
                return obj("status", "true", "data", list);
            }
            case "comments": {
                Clip c = clip(p.get("vid"));
                String mode = p.getOrDefault("mode", "");
                if (c == null || !users.containsKey(userid)) return FALSE;
                String parent = "0";
                if (mode.equals("2")) {
                    parent = p.getOrDefault("cid", "");
                    Comment top = null;
                    for (Comment x : comments) if (x.id.equals(parent) && x.vid.equals(c.id) && x.parent.equals("0")) top = x;
                    if (top == null) return FALSE;
                } else if (!mode.equals("1")) {
                    return FALSE;
                }
                Comment n = new Comment();
                n.id = "" + (++seq); n.vid = c.id; n.userid = userid; n.parent = parent;
                n.text = p.getOrDefault("comment", ""); n.timing = System.currentTimeMillis() / 1000;
                comments.add(n);
                c.commentCount++;
                return obj("status", "true", "id", n.id, "commentCount", "" + c.commentCount);
            }
            case "get_profile": {
                User u = users.get(userid);
                if (u == null) return FALSE;
                String fid = p.getOrDefault("fid", "");
                if (users.containsKey(fid) && !fid.equals(u.id)) {
                    u.views++;
                    u.viewers.removeIf(v -> v[0].equals(fid));
                    u.viewers.add(0, new String[]{fid, today()});
                }
                return obj("status", "true", "data", List.of(profileRow(u, fid)));
            }
            case "follow": {
                String other = p.getOrDefault("followid", "");
                if (!users.containsKey(userid) || !users.containsKey(other) || userid.equals(other)) return FALSE;
                String key = userid + ">" + other;
                if (!follows.remove(key)) follows.add(key);
                return obj("status", "true", "isfollow", follows.contains(key) ? "1" : "0");
            }
            case "save_profile": {
                User u = users.get(userid);
                if (u == null) return FALSE;
                if (p.containsKey("nickName")) u.nickName = orNull(p.get("nickName"));
                if (p.containsKey("gender")) u.gender = orNull(p.get("gender"));
                if (p.containsKey("bio")) u.bio = orNull(p.get("bio"));
                if (p.containsKey("location")) u.location = orNull(p.get("location"));
                String avatar = keep(files.get("profilepic"));
                if (avatar != null) u.avatar = avatar;
                String cover = keep(files.get("coverpic"));
                if (cover != null) u.cover = cover;
                return obj("status", "true", "data", List.of(profileRow(u, u.id)));
            }
            case "upload_pics": {
                User u = users.get(userid);
                String file = keep(files.containsKey("biopic") ? files.get("biopic") : files.get("pic"));
                if (u == null || file == null) return FALSE;
                int pos = 0;
                for (Pic x : u.pics) pos = Math.max(pos, x.pos);
                pos++;
                if (p.getOrDefault("index", "").matches("[1-9][0-9]*")) {
                    pos = Integer.parseInt(p.get("index"));
                    final int at = pos;
                    u.pics.removeIf(x -> x.pos == at);
                }
                Pic pic = new Pic();
                pic.picid = "" + (++seq); pic.pos = pos; pic.caption = ""; pic.file = file;
                u.pics.add(pic);
                return obj("status", "true", "data", List.of(profileRow(u, u.id)));
            }
            case "pics_delete": {
                User u = users.get(userid);
                if (u == null) return FALSE;
                String position = p.getOrDefault("position", "");
                if (!u.pics.removeIf(x -> ("" + x.pos).equals(position))) return FALSE;
                return obj("status", "true");
            }
            case "login": {
                String mobile = p.getOrDefault("mobile", "").trim();
                if (mobile.isEmpty()) return FALSE;
                User found = null;
                int max = 0;
                for (User u : users.values()) {
                    if (mobile.equals(u.mobile)) found = u;
                    max = Math.max(max, Integer.parseInt(u.id));
                }
                if (found == null) {
                    found = new User();
                    found.id = "" + (max + 1);
                    found.uid = "VS" + (10000 + max + 1);
                    found.mobile = mobile;
                    found.loginmode = "mobile";
                    found.joindate = today();
                    users.put(found.id, found);
                }
                return obj("status", "true", "data", List.of(profileRow(found, found.id)));
            }
            case "viewers": {
                User u = users.get(userid);
                if (u == null) return FALSE;
                List<Object> list = new ArrayList<>();
                for (String[] v : u.viewers) {
                    Map<String, Object> row = userRow(users.get(v[0]), u.id);
                    row.put("view_date", v[1]);
                    list.add(row);
                }
                return obj("status", "true", "data", list);
            }
            case "followers":
            case "followings": {
                User u = users.get(userid);
                if (u == null) return FALSE;
                boolean followers = p.get("task").equals("followers");
                List<Object> list = new ArrayList<>();
                for (String f : follows) {
                    String[] ab = f.split(">");
                    if (followers && ab[1].equals(u.id)) list.add(userRow(users.get(ab[0]), u.id));
                    if (!followers && ab[0].equals(u.id)) list.add(userRow(users.get(ab[1]), u.id));
                }
                return obj("status", "true", "data", list);
            }
            default:
                return FALSE;
        }
    }

    // ---- rows ----

    private Clip clip(String id) {
        for (Clip c : clips) if (c.id.equals(id)) return c;
        return null;
    }

    private static List<Clip> page(List<Clip> all, String index) {
        int i = index != null && index.matches("[0-9]+") ? Math.max(1, Integer.parseInt(index)) : 1;
        int from = Math.min((i - 1) * PAGE_SIZE, all.size());
        return all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
    }

    private List<Object> feed(List<Clip> list, String asker, String base) {
        List<Object> out = new ArrayList<>();
        for (Clip c : list) out.add(clipRow(c, asker, base));
        return out;
    }

    /** The 27 keys each FeedData/MixedData constructor reads. */
    private Map<String, Object> clipRow(Clip c, String asker, String base) {
        User owner = users.get(c.uid);
        return obj("id", c.id, "commentCount", "" + c.commentCount, "createTime", "" + c.publishTime,
                "description", c.description, "dislikeCount", "0", "downloadCount", "" + c.downloadCount,
                "duration", c.duration, "facebookShareCount", "" + c.facebookShareCount,
                "fileShareUrl", base + "pics/" + c.file, "fileUrl", base + "pics/" + c.file,
                "height", c.height, "likeCount", "" + c.likeCount, "pid", c.id, "playCount", "" + c.playCount,
                "publishState", "1", "publishTime", "" + c.publishTime, "score", "0",
                "thumbUrl", base + "pics/" + c.thumb, "title", c.title, "traceId", "tr" + c.id, "uid", c.uid,
                "whatsappShareCount", "" + c.whatsappShareCount, "width", c.width,
                "profilepic", owner.avatar, "profilename", owner.nickName,
                "userlike", likes.contains(c.id + ">" + asker) ? "1" : "0",
                "isfollow", follows.contains(asker + ">" + c.uid) ? "1" : "0");
    }

    /** A user in a list (search's user array, followers, followings, viewers). */
    private Map<String, Object> userRow(User u, String asker) {
        return obj("id", u.id, "avatarUrl", u.avatar, "nickName", u.nickName, "uid", u.uid,
                "isfollow", follows.contains(asker + ">" + u.id) ? "1" : "0");
    }

    /** The profile row of get_profile, save_profile, upload_pics and login; isfollow: asker follows u. */
    private Map<String, Object> profileRow(User u, String asker) {
        int followers = 0, following = 0;
        for (String f : follows) {
            if (f.endsWith(">" + u.id)) followers++;
            if (f.startsWith(u.id + ">")) following++;
        }
        List<Pic> sorted = new ArrayList<>(u.pics);
        sorted.sort((a, b) -> a.pos - b.pos);
        List<Object> pics = new ArrayList<>();
        for (Pic x : sorted) {
            pics.add(obj("picid", x.picid, "uid", u.id, "avatarurl", x.file, "caption", x.caption, "pos", "" + x.pos));
        }
        return obj("id", u.id, "uid", u.uid, "mobile", u.mobile, "loginmode", u.loginmode,
                "nickName", u.nickName, "gender", u.gender, "bio", u.bio, "location", u.location,
                "joindate", u.joindate, "avatarurl", u.avatar, "avatarUrl", u.avatar, "coverpic", u.cover,
                "folower", "" + followers, "following", "" + following,
                "followers", "" + followers, "followings", "" + following,
                "viewcount", "" + u.views, "isfollow", follows.contains(asker + ">" + u.id) ? "1" : "0",
                "pics", pics);
    }

    private Map<String, Object> commentRow(Comment c, String idKey) {
        User u = users.get(c.userid);
        return obj(idKey, c.id, "userid", c.userid, "nickname", u == null ? null : u.nickName,
                "commen", c.text, "avatarUrl", u == null ? null : u.avatar, "timing", "" + c.timing);
    }

    /** Keeps an uploaded file under a new name and answers that name; null when there is none. */
    private String keep(Upload up) {
        if (up == null || up.data.length == 0) return null;
        int dot = up.fileName.lastIndexOf('.');
        String name = "up" + (++seq) + (dot < 0 ? ".jpg" : up.fileName.substring(dot));
        uploads.put(name, up.data);
        return name;
    }

    private static String orNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private static String today() {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
    }

    // ---- JSON ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(o, sb);
        return sb.toString();
    }

    private static void write(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(String.valueOf(e.getKey()), sb);
                sb.append(':');
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object x : (List<?>) o) {
                if (!first) sb.append(',');
                first = false;
                write(x, sb);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char ch : o.toString().toCharArray()) {
                if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
                else if (ch == '\n') sb.append("\\n");
                else if (ch == '\r') sb.append("\\r");
                else if (ch == '\t') sb.append("\\t");
                else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                else sb.append(ch);
            }
            sb.append('"');
        }
    }
}
