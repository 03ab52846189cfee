/*
 * Plays one video opened from a notification. onCreate reads the video id and a type flag from the
 * launching intent, wires the player and the buttons, then calls getVideoData, which posts to the
 * server and builds feeds_data from the reply. feeds_data is the state every handler shares: it
 * stays null until a reply parses, so like, comment, download and share taps do nothing before
 * then. Liking changes the view and the stored count at once and then posts through setLikes.
 * Leaving by the back arrow or the back key opens either the dashboard or the splash screen,
 * depending on the user's active flag.
 */
package com.valvavia.vidstatus.notidata;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.AppController;
import com.valvavia.vidstatus.app.SplashActivity;
import com.valvavia.vidstatus.download.DownloadActivity;
import com.valvavia.vidstatus.model.FeedData;
import com.valvavia.vidstatus.utils.AppUtils;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.videoplay.CommentActivity;
import com.valvavia.vidstatus.welcome.DashBoardActivity;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiVideoActivity extends AppCompatActivity {
    ImageView pause_play,blur_image,back_img,follow_image;
    TextView follow_name,comment,fb_share,whats_share,downloads;
    ProgressBar progressBar;
    LinearLayout lays,like_lay;
    ToggleButton likes;
    /**
     * Both start empty and are overwritten in onCreate from the "FEED" and "TYPE" extras; a type
     * of "C" in any case makes the loaded video open its comments right away.
     */
    String videoId = "",type="";
    /**
     * Null until getVideoData parses a reply whose status is "true"; every click handler checks it
     * first, so a tap before loading or after a failed load has no effect.
     */
    FeedData feeds_data;
    UserDetails userDetails;
    VideoView video_view;
    /**
     * Progress dialog shown for the whole getVideoData request and dismissed on success, on a JSON
     * error and on a network error.
     */
    SpotsDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_video);
        getSupportActionBar().hide();
        // The launching intent must carry extras with "FEED", which is posted as vid, and "TYPE";
        // type is later compared with equalsIgnoreCase, so it must not be null.
        videoId = getIntent().getExtras().getString("FEED");
        type = getIntent().getExtras().getString("TYPE");
        userDetails = new UserDetails(getApplicationContext());
        video_view = findViewById(R.id.video_view);
        back_img = findViewById(R.id.back_img);
        pause_play = findViewById(R.id.pause_play);
        progressBar = findViewById(R.id.progressBar);
        // Hidden until getVideoData starts playback; after that the info listener and the tap
        // handler toggle it.
        progressBar.setVisibility(View.GONE);
        lays = findViewById(R.id.lays);
        follow_image = findViewById(R.id.follow_image);
        follow_name = findViewById(R.id.follow_name);
        comment = findViewById(R.id.comment);
        likes = findViewById(R.id.likes);
        fb_share = findViewById(R.id.fb_share);
        whats_share = findViewById(R.id.whats_share);
        downloads = findViewById(R.id.downloads);
        like_lay = findViewById(R.id.like_lay);
        blur_image = findViewById(R.id.blur_image);
        pd = new SpotsDialog(this,"Loading");
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any active value other than "0" (compared ignoring case) goes to the dashboard,
                // and "0" goes to the splash screen; finish() takes this screen off the back stack
                // either way.
                if(!userDetails.getIsActive().equalsIgnoreCase("0")) {
                    Intent intent = new Intent(getApplicationContext(),DashBoardActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(getApplicationContext(),SplashActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Registered before any URI is set, so buffering and first-frame events from the very
        // first load reach the listener.
        video_view.setOnInfoListener(onInfoToPlayStateListener);
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion loops the video for as long as the screen is open.
                video_view.start();
            }
        });
        like_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shown count is the stored count plus one when liking and minus one when
                // unliking; the button's state and the stored count follow, so the next tap
                // undoes this one.
                if(!likes.isChecked()) {
                    if(feeds_data != null){
                        // getLikeCount must hold a plain integer string, since Integer.parseInt
                        // throws otherwise; a stored "12" becomes 13 and is shown and stored as
                        // "13".
                        int like_count = Integer.parseInt(feeds_data.getLikeCount());
                        like_count=like_count + 1;
                        likes.setChecked(true);
                        feeds_data.setLikeCount(""+like_count);
                        likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like2, 0, 0);
                        likes.setTextColor(Color.parseColor("#ED3A38"));
                        likes.setText(""+like_count);
                        setLikes(feeds_data.getId(),false,likes,feeds_data.getLikeCount());
                    }
                }
                else{
                    if(feeds_data != null){
                        int like_count = Integer.parseInt(feeds_data.getLikeCount());
                        like_count=like_count - 1;
                        likes.setChecked(false);
                        feeds_data.setLikeCount(""+like_count);
                        likes.setText(""+like_count);
                        likes.setTextColor(Color.parseColor("#FFFFFF"));
                        likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like1, 0, 0);
                        setLikes(feeds_data.getId(),true,likes,feeds_data.getLikeCount());
                    }
                }

            }
        });
        lays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting playback shows the spinner until the info listener sees rendering or
                // buffering end; pausing hides it and shows the pause_play icon.
                if(!video_view.isPlaying()){
                    progressBar.setVisibility(View.VISIBLE);
                    video_view.start();
                    pause_play.setVisibility(View.INVISIBLE);
                }else {
                    progressBar.setVisibility(View.INVISIBLE);
                    video_view.pause();
                    pause_play.setVisibility(View.VISIBLE);
                }

            }
        });
        downloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(feeds_data != null){
                    // The download button and both share buttons hand fileShareUrl to
                    // DownloadActivity under "FILE"; only ACT differs, and it is "DOWN" here.
                    Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                    Bundle b = new Bundle();
                    b.putString("FILE",feeds_data.getFileShareUrl());
                    b.putString("ACT","DOWN");
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });
        fb_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(feeds_data != null){
                    Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                    Bundle b = new Bundle();
                    b.putString("FILE",feeds_data.getFileShareUrl());
                    b.putString("ACT","SHARE");
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });
        whats_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(feeds_data != null){
                    // Same extras as fb_share, so both share buttons launch an identical "SHARE"
                    // request.
                    Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                    Bundle b = new Bundle();
                    b.putString("FILE",feeds_data.getFileShareUrl());
                    b.putString("ACT","SHARE");
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(feeds_data != null){
                    // Opens comments for this video id with a slide-in transition; getVideoData
                    // makes the same launch on its own when type is "C".
                    Intent cIntent = new Intent(getApplicationContext(), CommentActivity.class);
                    Bundle b = new Bundle();
                    b.putString("VID",feeds_data.getId());
                    cIntent.putExtras(b);
                    startActivity(cIntent);
                    overridePendingTransition(R.anim.translate, R.anim.stay);
                }
            }
        });
        getVideoData();
    }
    // set likes
    public void setLikes(final String vid, boolean unlike, ToggleButton likes,String likeCount) {
        // Posts task "like" for vid with the user id from UserDetails; the click handler has
        // already changed the view and the stored count before this call, and neither listener
        // here changes them.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    if (status.equalsIgnoreCase("true")) {

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "like");
                params.put("vid",vid);
                params.put("mode","1");
                params.put("userid", userDetails.getId());
                // Builds a query-string form of the params for the log only, so {task=like, vid=7}
                // becomes task=like&vid=7; spaces inside values are removed too, and HashMap gives
                // no fixed key order.
                Log.d("payurl",AppConfig.URL + "?" + params.toString().replace("{","").replace("}","").replace(",","&").replace(" ","").trim() );
                return params;
            }
        };
        // Queued on the app-wide queue under the tag "Feeds", the same tag getVideoData uses.
        AppController.getInstance().addToRequestQueue(strReq, "Feeds");
    }
    /**
     * Being a field initializer, it exists before onCreate registers it; it reads progressBar and
     * blur_image only when an event arrives, by which time onCreate has assigned them.
     */
    final MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                // While buffering, the spinner and the blurred thumbnail cover the video.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    progressBar.setVisibility(View.VISIBLE);
                    blur_image.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // falls through: rendering start hides the loading views like buffering end
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    progressBar.setVisibility(View.INVISIBLE);
                    blur_image.setVisibility(View.INVISIBLE);
                    break;
                default:
                    // Other codes are reported as not handled; the true below marks the three
                    // handled ones.
                    return false;

            }
            return true;
        }
    };
    @Override
    public void onBackPressed() {
        // Same choice as the back arrow in onCreate: instead of a plain return, it jumps to the
        // dashboard or the splash screen and closes this one.
        if(!userDetails.getIsActive().equalsIgnoreCase("0")) {
            Intent i = new Intent(getApplicationContext(), DashBoardActivity.class);
            startActivity(i);
            finish();
        }else {
            Intent i = new Intent(getApplicationContext(), SplashActivity.class);
            startActivity(i);
            finish();
        }
    }
    public void getVideoData() {
        // Shown before the request is queued; each of the three outcome paths below dismisses it.
        pd.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pd.dismiss();
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        // Only the first element of the data array is used; if any listed key is
                        // missing, getString throws JSONException, control goes to the catch and
                        // feeds_data is never assigned.
                        JSONObject jData = jObj.getJSONArray("data").getJSONObject(0);
                        // The profile picture is kept as AppConfig.USER_PIC_URL followed by the
                        // returned profilepic value, and every other field is copied as a string.
                        feeds_data =  new FeedData(jData.getString("id"),
                                jData.getString("commentCount"),
                                jData.getString("createTime"), jData.getString("description"),
                                jData.getString("dislikeCount"), jData.getString("downloadCount"),
                                jData.getString("duration"), jData.getString("facebookShareCount"),
                                jData.getString("fileShareUrl"), jData.getString("fileUrl"),
                                jData.getString("height"), jData.getString("likeCount"),
                                jData.getString("pid"), jData.getString("playCount"),
                                jData.getString("publishState"), jData.getString("publishTime"),
                                jData.getString("score"), jData.getString("thumbUrl"),
                                jData.getString("title"), jData.getString("traceId"),
                                jData.getString("uid"), jData.getString("whatsappShareCount"),
                                jData.getString("width"),
                                AppConfig.USER_PIC_URL + jData.getString("profilepic"),
                                jData.getString("profilename"),
                                jData.getString("userlike"), jData.getString("isfollow"));
                    }
                    // Also reached when status is not "true"; this check then leaves the views
                    // empty.
                    if(feeds_data != null) {
                        // set user details
                        follow_name.setText(feeds_data.getProfileName());
                        // start() below is called right after the URI is set, and VideoView begins
                        // playing once the source is prepared; the spinner and blurred thumbnail
                        // stay until the info listener reports rendering.
                        video_view.setVideoURI(Uri.parse(feeds_data.getFileUrl()));
                        AppUtils.showRealImage(blur_image, feeds_data.getThumbUrl(),NotiVideoActivity.this);
                        AppUtils.showUserImage(follow_image,feeds_data.getProfilePic(),NotiVideoActivity.this);
                        downloads.setText(feeds_data.getDownloadCount());
                        fb_share.setText(feeds_data.getFacebookShareCount());
                        whats_share.setText(feeds_data.getWhatsappShareCount());
                        likes.setText(feeds_data.getLikeCount());
                        comment.setText(feeds_data.getCommentCount());
                        video_view.start();
                        pause_play.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        // A userlike of "1" in any case means this user already liked the video,
                        // so the toggle starts checked and red; this is the state the like click
                        // handler later flips.
                        if (feeds_data.getUserLike().equalsIgnoreCase("1")) {
                            likes.setTextColor(Color.parseColor("#ED3A38"));
                            likes.setChecked(true);
                            likes.setText(feeds_data.getLikeCount());
                            likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like2, 0, 0);

                        } else {
                            likes.setChecked(false);
                            likes.setText(feeds_data.getLikeCount());
                            likes.setTextColor(Color.parseColor("#ffffff"));
                            likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like1, 0, 0);
                        }
                        // The comments screen opens on top of this one once the video data is in
                        // place.
                        if(type.equalsIgnoreCase("C") && feeds_data != null){
                            Intent cIntent = new Intent(getApplicationContext(), CommentActivity.class);
                            Bundle b = new Bundle();
                            b.putString("VID",feeds_data.getId());
                            cIntent.putExtras(b);
                            startActivity(cIntent);
                            overridePendingTransition(R.anim.translate, R.anim.stay);
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error also closes the dialog, and the screen stays without data.
                    pd.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "getvedio");
                params.put("vid",videoId);
                params.put("userid", userDetails.getId());
                Log.d("payurl",AppConfig.URL + "?" + params.toString().replace("{","").replace("}","").replace(",","&").replace(" ","").trim() );
                return params;
            }
        };
        // Allows 120000 ms (two minutes) per attempt, with Volley's default retry count and
        // backoff multiplier; setLikes keeps Volley's default policy.
        strReq.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "Feeds");
    }
}
