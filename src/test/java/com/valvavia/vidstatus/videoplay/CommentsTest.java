/*
 * Opens the clip comment screens under Robolectric as user "1" and checks what they show against
 * the comments_list task, read back through stored. open builds a screen with a VID extra and
 * waits for its progress layout to hide. row lays out the recyclers list so that rowOf can scan
 * the bound rows for a comment's text. The tests cover ordering and reply previews, posting a
 * comment and then a reply to it, the blank-text guard, and opening the replies and profile
 * screens. They also cover the replies screen itself, plus two cases run on both CommentActivity
 * and StatusCommentActivity: a scroll while a post's reload is pending, and a comment whose time
 * is empty.
 */
package com.valvavia.vidstatus.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.category.StatusCommentActivity;
import com.valvavia.vidstatus.model.CommentModel;
import com.valvavia.vidstatus.model.SubComment;
import com.valvavia.vidstatus.profile.ViewProfieActivity;
import com.valvavia.vidstatus.utils.UserDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A clip's comments, posting a comment and a reply, the replies screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * The shape of a shown time: a two-digit day, a month word, then hh:mm with AM or PM, as in
     * "02 May at 04:26 AM".
     */
    private static final String AT_TIME = "\\d\\d \\S+ at \\d\\d:\\d\\d (AM|PM)";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Api.start();
        UserDetails user = new UserDetails(context);
        // Every test acts as user "1", the id that the stored rows and the profile checks expect.
        user.setId("1");
        user.setIsActive("1");
    }

    /** The comment screen and its twin under another name. */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(CommentActivity.class, StatusCommentActivity.class);

    /** Opens the screen as the feeds and the player do, and waits for the list. */
    private <T extends Activity> T open(Class<T> screen, String vid) {
        // VID picks the clip whose comments load; the progress layout turning GONE marks the end
        // of that load, so the lists are complete when the tests read them.
        Intent intent = new Intent(context, screen).putExtra("VID", vid);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Api.await(() -> activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        return activity;
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclers);
        // Measured and laid out at 1080 by 8000 px so every row of these short lists gets bound; a
        // position with no bound holder would throw on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rowOf(Activity activity, String comment) {
        RecyclerView list = activity.findViewById(R.id.recyclers);
        // The adapter is checked first because the list has none until loading ends; each position
        // is laid out and its comment_main text compared, giving the first match or -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            if (text(row(activity, i), R.id.comment_main).equals(comment)) return i;
        }
        return -1;
    }

    @Test
    public void clipCommentsAppearNewestFirstWithRepliesAndCloseReturnsTheCount() throws Exception {
        CommentActivity activity = open(CommentActivity.class, "1");
        // Adapter positions of two known comments of clip 1; both must be present, and the
        // later-posted one must come first.
        int older = rowOf(activity, "Lovely moves!");
        int newer = rowOf(activity, "This song is on repeat");
        assertTrue(newer >= 0 && newer < older);
        // The header counts the adapter's rows, so two rows show Comments(2).
        int count = ((RecyclerView) activity.findViewById(R.id.recyclers)).getAdapter().getItemCount();
        assertEquals("Comments(" + count + ")", text(activity, R.id.t_comments));

        // The server row of that comment gives the expected names of its author and of its first
        // reply's author.
        JSONObject stored = stored("1", "Lovely moves!");
        View row = row(activity, older);
        assertEquals(stored.getString("nickname"), text(row, R.id.profile_name));
        assertTrue(text(row, R.id.times).matches(AT_TIME));
        // The first reply preview shows its author followed by a colon, with the reply text in
        // sub_comment_1; the second preview slot stays hidden.
        assertEquals(stored.getJSONArray("child").getJSONObject(0).getString("nickname") + ":", text(row, R.id.sub_profile_1));
        assertEquals("Thank you Ravi", text(row, R.id.sub_comment_1));
        assertEquals(View.GONE, row.findViewById(R.id.sub_com2).getVisibility());
        // A comment without replies hides its whole reply block.
        assertEquals(View.GONE, row(activity, newer).findViewById(R.id.sub_layout).getVisibility());

        // Closing returns RESULT_OK with the comment count as a string in the Comm extra.
        activity.findViewById(R.id.close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("" + count, shadowOf(activity).getResultIntent().getStringExtra("Comm"));
    }

    @Test
    public void commentAndReplyArePostedShownAndStored() throws Exception {
        // Posts go to clip 13, which no other test here opens.
        CommentActivity activity = open(CommentActivity.class, "13");
        EditText edit = activity.findViewById(R.id.edit_comment);
        View send = activity.findViewById(R.id.reply);
        // nanoTime makes the text unique, so rowOf and stored find this run's comment and not one
        // left by an earlier run.
        String comment = "Great clip " + System.nanoTime();
        edit.setText(comment);
        // Non-blank text lights the send button to full alpha.
        assertEquals(1.0f, send.getAlpha(), 0);
        send.performClick();
        // The wait ends when loading is over and the new comment sits at row 0, the newest
        // position.
        Api.await(() -> activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE
                && rowOf(activity, comment) == 0);

        // Tapping a row's comment button sets the reply target: the tag shows "@nickname : " and
        // send dims to 0.3 while the field is empty of new text.
        row(activity, 0).findViewById(R.id.comment).performClick();
        assertEquals("@" + stored("13", comment).getString("nickname") + " : ", text(activity, R.id.tag_text));
        assertEquals(0.3f, send.getAlpha(), 0);
        String reply = "Thanks " + System.nanoTime();
        edit.setText(reply);
        send.performClick();
        // The reply must show as the comment's first preview once the reload ends, with the
        // comment still at row 0.
        Api.await(() -> activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE
                && rowOf(activity, comment) == 0 && text(row(activity, 0), R.id.sub_comment_1).equals(reply));
        // After the reply is posted, the tag is hidden and the row's own count shows its one
        // reply.
        assertEquals("Comments(1)", text(row(activity, 0), R.id.total_comment));
        assertEquals(View.GONE, activity.findViewById(R.id.tag_text).getVisibility());

        // The comment and the reply are both stored under user "1", the reply as the comment's
        // first child with its text in commen.
        JSONObject stored = stored("13", comment);
        assertEquals("1", stored.getString("userid"));
        JSONObject child = stored.getJSONArray("child").getJSONObject(0);
        assertEquals(reply, child.getString("commen"));
        assertEquals("1", child.getString("userid"));
    }

    @Test
    public void blankTextKeepsSendDimAndSendsNothing() {
        CommentActivity activity = open(CommentActivity.class, "2");
        EditText edit = activity.findViewById(R.id.edit_comment);
        // Whitespace alone counts as blank: send stays dim, the tap starts no load, and the text
        // stays in the field.
        edit.setText("   ");
        View send = activity.findViewById(R.id.reply);
        assertEquals(0.3f, send.getAlpha(), 0);
        send.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
        assertEquals("   ", edit.getText().toString());
    }

    @Test
    public void replyBlockOpensRepliesAndPictureOpensProfile() throws Exception {
        CommentActivity activity = open(CommentActivity.class, "1");
        // One row serves both taps: its reply block and its author picture.
        View row = row(activity, rowOf(activity, "Lovely moves!"));
        row.findViewById(R.id.sub_layout).performClick();
        Intent replies = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubCommentActivity.class.getName(), replies.getComponent().getClassName());
        // The replies screen receives the parent's author, text and formatted time as the NICK,
        // COMM and TIME extras.
        assertEquals(stored("1", "Lovely moves!").getString("nickname"), replies.getStringExtra("NICK"));
        assertEquals("Lovely moves!", replies.getStringExtra("COMM"));
        assertTrue(replies.getStringExtra("TIME").matches(AT_TIME));
        // Built from that same intent, the replies screen lists the stored reply first.
        SubCommentActivity screen = Robolectric.buildActivity(SubCommentActivity.class, replies).setup().get();
        assertEquals("Thank you Ravi", text(row(screen, 0), R.id.comment_main));

        row.findViewById(R.id.profile_image).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewProfieActivity.class.getName(), profile.getComponent().getClassName());
        // UID is the comment author's user id, "2" for this comment.
        assertEquals("2", profile.getStringExtra("UID"));
        // Neither tap started any further screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void repliesScreenShowsTwoRepliesWithTheirTimes() {
        // The replies and the parent's header are passed directly, in the same SUB, COMM, TIME and
        // NICK extras the comment screen sends.
        ArrayList<SubComment> subs = new ArrayList<>();
        subs.add(new SubComment("2", "31", "Ravi Kumar", "First reply", AppConfig.USER_PIC_URL + "avatar2.png", "1714607200"));
        subs.add(new SubComment("3", "32", "Meera Nair", "Second reply", AppConfig.USER_PIC_URL + "avatar3.png", "1714610800"));
        Intent intent = new Intent(context, SubCommentActivity.class)
                .putExtra("SUB", subs).putExtra("COMM", "Lovely moves!")
                .putExtra("TIME", "02 May at 04:26 AM").putExtra("NICK", "Asha Verma");
        SubCommentActivity screen = Robolectric.buildActivity(SubCommentActivity.class, intent).setup().get();
        // The header shows NICK and TIME as given, with no reformatting.
        assertEquals("Asha Verma", text(screen, R.id.profile_name));
        assertEquals("02 May at 04:26 AM", text(screen, R.id.timings));

        // One row per SubComment; each row's name, text and formatted time are checked in list
        // order.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclers)).getAdapter().getItemCount());
        String[][] expected = {{"Ravi Kumar", "First reply"}, {"Meera Nair", "Second reply"}};
        for (int i = 0; i < 2; i++) {
            View row = row(screen, i);
            assertEquals(expected[i][0], text(row, R.id.profile_name));
            assertEquals(expected[i][1], text(row, R.id.comment_main));
            assertTrue(text(row, R.id.timings).matches(AT_TIME));
        }
    }

    @Test
    public void listScrolledBetweenAPostAndItsReloadStaysWhole() throws Exception {
        // Both screens must keep the list whole when a scroll lands between a post and the reload
        // of the comments.
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = open(screen, "1");
            RecyclerView list = activity.findViewById(R.id.recyclers);
            list.getLayoutParams().height = 10; // one row shows, the next binds on a scroll
            // Laid out 10 px high so only the first row is bound and the later scroll has rows
            // left to bind.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 10);
            String comment = "Once more " + System.nanoTime();
            ((EditText) activity.findViewById(R.id.edit_comment)).setText(comment);
            activity.findViewById(R.id.reply).performClick();
            // One main-thread task at a time, so that the reload's answer can't come before the scroll.
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            // The loop stops as soon as the adapter is empty, the moment between the post and the
            // reload; on idle turns it sleeps 20 ms so background answers can arrive, and after 10
            // s the assert fails the test.
            for (long end = System.currentTimeMillis() + 10_000; list.getAdapter().getItemCount() != 0; ) {
                assertTrue("post not answered in 10 s", System.currentTimeMillis() < end);
                if (main.isIdle()) Thread.sleep(20); else main.runOneTask();
            }
            // A scroll in that empty moment must not stop the reload from ending with the new
            // comment at row 0.
            list.scrollBy(0, 400);
            Api.await(() -> rowOf(activity, comment) == 0);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCommentWithoutANumericTimeOpensItsRepliesWithNoTime() throws Exception {
        ArrayList<SubComment> subs = new ArrayList<>();
        // The reply's time string is empty, as is the comment's below.
        subs.add(new SubComment("2", "31", "Ravi Kumar", "First reply", AppConfig.USER_PIC_URL + "avatar2.png", ""));
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = open(screen, "2");
            // comments is the screen's private list behind the adapter; a row is added at its head
            // and the adapter notified, so no server row with an empty time is needed.
            Field field = screen.getDeclaredField("comments");
            field.setAccessible(true);
            ((List<CommentModel>) field.get(activity)).add(0, new CommentModel("3", "30", "Meera Nair", "Undated",
                    AppConfig.USER_PIC_URL + "avatar3.png", "", subs));
            ((RecyclerView) activity.findViewById(R.id.recyclers)).getAdapter().notifyDataSetChanged();
            View row = row(activity, 0);
            // Without a numeric time the row keeps the space of its time view but hides it.
            assertEquals(View.INVISIBLE, row.findViewById(R.id.times).getVisibility());
            row.findViewById(R.id.sub_layout).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("Undated", intent.getStringExtra("COMM"));
            SubCommentActivity replies = Robolectric.buildActivity(SubCommentActivity.class, intent).setup().get();
            // The replies header gets an empty TIME, and the reply row hides its time as well.
            assertEquals("", text(replies, R.id.timings));
            assertEquals("First reply", text(row(replies, 0), R.id.comment_main));
            assertEquals(View.INVISIBLE, row(replies, 0).findViewById(R.id.timings).getVisibility());
        }
    }

    /** The comment row with this text as the stand-in lists it. */
    private static JSONObject stored(String vid, String comment) throws Exception {
        // Reads the comments as user 1; the answer is null when no row's commen text equals the
        // one asked for.
        JSONArray list = Api.post("task=comments_list&userid=1&vid=" + vid).getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("commen").equals(comment)) return list.getJSONObject(i);
        }
        return null;
    }
}
