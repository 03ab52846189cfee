/*
 * Shows a list of video clips, handed over from another screen in the QuestionListExtra intent
 * extra, as a full-screen vertical pager that snaps one clip per screen and opens at the index
 * given in the POS extra. onCreate reads the list and the screen size, then MoviesAdapter binds
 * each page: it starts the clip looping, fills in the download, share, like and comment counts,
 * and wires taps to liking, pausing or opening other screens. Whenever a page is attached to the
 * window its clip is loaded and started again, and a play-count request is posted through
 * increasePlayCount; likes are posted through setLikes. The like handler rewrites the item in
 * feedData, so a page that is bound again shows the changed count. Every tap except back and pause
 * needs an active user; otherwise it opens LoginActivity and closes this screen.
 */
package com.valvavia.vidstatus.search;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.AppController;
import com.valvavia.vidstatus.download.DownloadActivity;
import com.valvavia.vidstatus.model.MixedData;
import com.valvavia.vidstatus.signup.LoginActivity;
import com.valvavia.vidstatus.utils.AppUtils;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.videoplay.CommentActivity;
import com.sprylab.android.widget.TextureVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the clip list and screen state that the inner adapter shares. feedData must be assigned
 * before the adapter is set, because getItemCount reads its size.
 */
public class MixedVideoActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ArrayList<MixedData> feedData;
    /**
     * Raw POS extra as a string; parsePosition turns it into the index to scroll to.
     */
    String pos;
    /**
     * Last start index that parsed successfully; it stays 0 when POS is missing or not a number.
     */
    int possi;
    UserDetails userDetails;
    /**
     * Screen size in pixels, read once in onCreate and applied to every page, so each page fills
     * the screen and the snap helper lands on whole clips.
     */
    int height, width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        possi = 0;
        // Keeps the display on while this screen is shown, so the screen timeout does not
        // interrupt looping playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics fills displayMetrics with the default display's size; height and width are
        // set only here.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        userDetails = new UserDetails(getApplicationContext());
        feedData = new ArrayList<>();
        // The cast requires the extra to be a serialized ArrayList of MixedData. If the extra is
        // absent, feedData is null and the remove call below throws. ArrayList.remove(Object)
        // drops only the first null entry.
        feedData = (ArrayList<MixedData>) getIntent().getSerializableExtra("QuestionListExtra");
        // A list handed over while its next page loads ends with the loading row, a null with no
        // clip to show.
        feedData.remove(null);
        // POS is read as a string from the extras bundle; parsePosition below converts it to an
        // index.
        pos = getIntent().getExtras().getString("POS");
        recyclerView = findViewById(R.id.recyclers);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // With full-screen items, the snap helper settles each fling on a single page, so a swipe
        // moves one clip.
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new MoviesAdapter());
        // The scroll comes after the adapter is set so the list opens on the clip picked on the
        // previous screen; for example, POS "3" opens the fourth clip.
        recyclerView.scrollToPosition(parsePosition());


    }


    /**
     * Parses POS into a list index. Any failure, including a null or non-numeric POS, returns 0,
     * so the list opens at the top. Example: "12" returns 12 and stores it in possi; "abc" returns
     * 0 and leaves possi as it was.
     */
    public int parsePosition() {
        try {
            possi = Integer.parseInt(pos);
            return possi;
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Posts a play-count hit for clip vid as a form POST to AppConfig.URL; the response body is
     * not read and errors are only printed. It is called on every attach of a page, so scrolling
     * back to a clip posts another hit.
     */
    public void increasePlayCount(final String vid) {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these entries as the POST form body: task selects the server action
                // and vid names the clip.
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "playcount");
                params.put("vid", vid);
                // Logs the params in query-string form: braces are removed, commas become & and
                // spaces are dropped, so {task=playcount, vid=42} becomes task=playcount&vid=42.
                // HashMap order decides the order of the fields.
                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());

                return params;
            }

        };

        // The request goes through the shared queue under the Feeds tag and runs asynchronously,
        // so this method returns at once.
        AppController.getInstance().addToRequestQueue(strReq, "Feeds");

    }


    /**
     * Posts task like with mode 1, the clip id and the user id from UserDetails. The caller has
     * already flipped the button and the count, so the screen does not wait on this reply.
     */
    public void setLikes(String vid, boolean status, final ToggleButton likes,final String likeCount) {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not JSON or lacks a status field throws JSONException, which
                    // is caught and printed, so a bad reply leaves the updated screen as it is.
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.getString("status").equalsIgnoreCase("true");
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "like");
                params.put("vid", vid);
                params.put("mode", "1");
                // The user id comes from the UserDetails created in onCreate; Volley calls
                // getParams when it sends the request, not when the request is built.
                params.put("userid", userDetails.getId());

                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());

                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, "Feeds");

    }


    /**
     * Adapter over feedData. Every page is inflated from preview_fragment and gets its views,
     * listeners and counts in onBindViewHolder; its clip is started again whenever the page is
     * attached to the window.
     */
    class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {


        @Override
        public MoviesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.preview_fragment, parent, false);

            // The holder looks up each child view once, so later binds and attaches reuse those
            // references.
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MoviesAdapter.MyViewHolder holder, final int position) {


            // Forcing the frame to the screen size makes each page fill the screen, which lets the
            // snap helper move one clip per swipe.
            holder.frames.getLayoutParams().height = height;
            holder.frames.getLayoutParams().width = width;
            // GONE here is replaced by VISIBLE when playback starts below, and the info listener
            // hides the spinner once frames render.
            holder.progressBar.setVisibility(View.GONE);

            holder.follow_name.setText(feedData.get(position).getProfileName());
            holder.blur_image.setVisibility(View.VISIBLE);
            // The blurred thumbnail covers the video view until the first frame renders, so a
            // still image shows while the clip loads.
            AppUtils.showBlurImage(holder.blur_image, feedData.get(holder.getLayoutPosition()).getThumbUrl(), MixedVideoActivity.this);
            AppUtils.showUserImage(holder.follow_image, feedData.get(holder.getLayoutPosition()).getProfilePic(), MixedVideoActivity.this);

            // The back arrow closes this screen without any login check.
            holder.back_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Buffering shows the spinner and the blurred thumbnail; the end of buffering and the
            // first rendered frame hide them.
            holder.video_view.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:

                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.blur_image.setVisibility(View.VISIBLE);
                            return true;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            holder.progressBar.setVisibility(View.INVISIBLE);
                            holder.blur_image.setVisibility(View.INVISIBLE);
                            return true;
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            holder.progressBar.setVisibility(View.INVISIBLE);
                            holder.blur_image.setVisibility(View.INVISIBLE);
                            return true;
                    }
                    return false;
                }
            });


            // setVideoURI followed by start begins loading at once; the spinner and blur stay up
            // until MEDIA_INFO_VIDEO_RENDERING_START or BUFFERING_END hides them.
            holder.video_view.setVideoURI(Uri.parse(feedData.get(position).getFileUrl()));
            holder.video_view.start();
            // pause_play marks the paused state, so it is hidden while the clip plays.
            holder.pause_play.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            // Restarting on completion loops the clip for as long as the page stays bound.
            holder.video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    holder.video_view.start();
                }
            });
            // The like handler uses the button's checked state, not getUserLike, to choose between
            // liking and unliking, and it edits the item at the position captured when the page
            // was bound.
            holder.like_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A getIsActive value of "0" is treated as not logged in; any other value
                    // allows the action.
                    if (!userDetails.getIsActive().equalsIgnoreCase("0")) {
                        if (!holder.likes.isChecked()) {

                            // The shown count is the stored count plus or minus one; the button's
                            // state and the stored like follow, so the next tap undoes this one.
                            int lk = Integer.parseInt(feedData.get(position).getLikeCount()) + 1;
                            // Example: a stored count of "41" on an unchecked button shows 42 in
                            // red with the like2 icon and stores "42" with userLike "1"; the next
                            // tap takes the count back to 41.
                            holder.likes.setChecked(true);
                            feedData.get(position).setLikeCount("" + lk);
                            feedData.get(position).setUserLike("1");
                            holder.likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like2, 0, 0);
                            holder.likes.setTextColor(Color.parseColor("#ED3A38"));
                            holder.likes.setText("" + lk);
                            setLikes(feedData.get(position).getId(), false, holder.likes, feedData.get(position).getLikeCount());
                        } else {
                            // The new count is set as plain digits, without the K/M suffix that
                            // numberCalculation adds when the page is bound.
                            int lk = Integer.parseInt(feedData.get(position).getLikeCount()) - 1;
                            holder.likes.setChecked(false);
                            feedData.get(position).setLikeCount("" + lk);
                            feedData.get(position).setUserLike("0");
                            holder.likes.setText("" + lk);
                            holder.likes.setTextColor(Color.parseColor("#FFFFFF"));
                            holder.likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like1, 0, 0);
                            setLikes(feedData.get(position).getId(), true, holder.likes, feedData.get(position).getLikeCount());
                        }
                    } else {
                        // Without a login, the tap shows a toast, opens LoginActivity and finishes
                        // this screen.
                        Toast.makeText(getApplicationContext(), "You are not logged in.", Toast.LENGTH_SHORT).show();
                        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }
                }
            });

            // Each count string must parse as a long; a null or non-numeric count throws
            // NumberFormatException during binding. numberCalculation then shortens values of 1000
            // and up.
            holder.downloads.setText(numberCalculation(Long.parseLong(feedData.get(position).getDownloadCount())));
            holder.fb_share.setText(numberCalculation(Long.parseLong(feedData.get(position).getFacebookShareCount())));
            holder.whats_share.setText(numberCalculation(Long.parseLong(feedData.get(position).getWhatsappShareCount())));
            holder.likes.setText(numberCalculation(Long.parseLong(feedData.get(position).getLikeCount())));

            // The stored userLike sets the starting state: "1" gives a checked toggle with a red
            // count and the like2 icon; any other value gives an unchecked toggle with a white
            // count and the like1 icon.
            if (feedData.get(position).getUserLike().equalsIgnoreCase("1")) {
                holder.likes.setTextColor(Color.parseColor("#ED3A38"));
                holder.likes.setChecked(true);
                holder.likes.setText(numberCalculation(Long.parseLong(feedData.get(position).getLikeCount())));
                holder.likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like2, 0, 0);
            } else {
                holder.likes.setChecked(false);
                holder.likes.setText(numberCalculation(Long.parseLong(feedData.get(position).getLikeCount())));
                holder.likes.setTextColor(Color.parseColor("#ffffff"));
                holder.likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like1, 0, 0);
            }
            holder.comment.setText(numberCalculation(Long.parseLong(feedData.get(position).getCommentCount())));

            // Download opens DownloadActivity with the clip's share URL and ACT set to NONE. Both
            // share buttons below send the same URL with ACT set to SHARE, so only ACT tells the
            // two uses apart.
            holder.downloads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!userDetails.getIsActive().equalsIgnoreCase("0")) {
                        Intent downlodActivity = new Intent(getApplicationContext(), DownloadActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("FILE", feedData.get(position).getFileShareUrl());
                        bundle.putString("ACT", "NONE");
                        downlodActivity.putExtras(bundle);
                        startActivity(downlodActivity);
                    } else {
                        Toast.makeText(getApplicationContext(), "You are not logged in.", Toast.LENGTH_SHORT).show();
                        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }
                }
            });
            // The Facebook share count opens the same DownloadActivity flow with ACT set to SHARE,
            // behind the same login check.
            holder.fb_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!userDetails.getIsActive().equalsIgnoreCase("0")) {
                        Intent downlodActivity = new Intent(getApplicationContext(), DownloadActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("FILE", feedData.get(position).getFileShareUrl());
                        bundle.putString("ACT", "SHARE");
                        downlodActivity.putExtras(bundle);
                        startActivity(downlodActivity);
                    } else {
                        Toast.makeText(getApplicationContext(), "You are not logged in.", Toast.LENGTH_SHORT).show();
                        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }
                }
            });
            // The WhatsApp share count sends exactly the same extras as the Facebook share button.
            holder.whats_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!userDetails.getIsActive().equalsIgnoreCase("0")) {
                        Intent downlodActivity = new Intent(getApplicationContext(), DownloadActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("FILE", feedData.get(position).getFileShareUrl());
                        bundle.putString("ACT", "SHARE");
                        downlodActivity.putExtras(bundle);
                        startActivity(downlodActivity);
                    } else {
                        Toast.makeText(getApplicationContext(), "You are not logged in.", Toast.LENGTH_SHORT).show();
                        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }
                }
            });
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!userDetails.getIsActive().equalsIgnoreCase("0")) {
                        // Opens the comments for this clip by its id, sliding the new screen in
                        // with the translate animation while this one stays in place.
                        Intent commentIntent = new Intent(getApplicationContext(), CommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("VID", feedData.get(position).getId());
                        commentIntent.putExtras(bundle);
                        startActivity(commentIntent);
                        overridePendingTransition(R.anim.translate, R.anim.stay);
                    } else {
                        Toast.makeText(getApplicationContext(), "You are not logged in.", Toast.LENGTH_SHORT).show();
                        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }
                }
            });
            // Tapping the page toggles playback: pausing shows pause_play, resuming hides it, and
            // the spinner is hidden either way.
            holder.lays.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!holder.video_view.isPlaying()) {

                        holder.progressBar.setVisibility(View.INVISIBLE);
                        holder.video_view.start();
                        holder.pause_play.setVisibility(View.INVISIBLE);
                    } else {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        holder.video_view.pause();
                        holder.pause_play.setVisibility(View.VISIBLE);

                    }
                }
            });

        }

        /**
         * Counts the items left in feedData after onCreate removed the null loading row.
         */
        @Override
        public int getItemCount() {
            return feedData.size();
        }

        /**
         * Runs each time a page comes on screen, including when the user scrolls back to it. It
         * re-reads the item at the page's layout position, posts a play count, and loads and
         * starts the clip again from its URI.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull MyViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            increasePlayCount(feedData.get(holder.getLayoutPosition()).getId());
            holder.frames.getLayoutParams().height = height;
            holder.frames.getLayoutParams().width = width;
            System.out.println("Attached" + holder.getLayoutPosition());
            holder.progressBar.setVisibility(View.GONE);

            holder.follow_name.setText(feedData.get(holder.getLayoutPosition()).getProfileName());


            AppUtils.showBlurImage(holder.blur_image, feedData.get(holder.getLayoutPosition()).getThumbUrl(), MixedVideoActivity.this);
            AppUtils.showUserImage(holder.follow_image, feedData.get(holder.getLayoutPosition()).getProfilePic(), MixedVideoActivity.this);


            // Setting the URI again reloads the clip, so a page that returns to the screen starts
            // its video anew.
            holder.video_view.setVideoURI(Uri.parse(feedData.get(holder.getLayoutPosition()).getFileUrl()));
            holder.video_view.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    System.out.println("Alex Example");
                    return false;
                }
            });
            // Buffering and first-frame events toggle the spinner and the blur the same way as in
            // onBindViewHolder.
            holder.video_view.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:

                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.blur_image.setVisibility(View.VISIBLE);
                            return true;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            holder.progressBar.setVisibility(View.INVISIBLE);
                            holder.blur_image.setVisibility(View.INVISIBLE);
                            return true;
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            holder.progressBar.setVisibility(View.INVISIBLE);
                            holder.blur_image.setVisibility(View.INVISIBLE);
                            return true;
                    }
                    return false;
                }
            });

            // The spinner shows from here until the first rendered frame or the end of buffering.
            holder.video_view.start();
            holder.pause_play.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            // The completion listener loops the clip again after each attach.
            holder.video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    holder.video_view.start();
                }
            });

        }


        /**
         * When the page leaves the screen the blur is shown again, so on return its thumbnail
         * covers the view until the reloaded clip renders.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull MyViewHolder holder) {
            super.onViewDetachedFromWindow(holder);


            holder.blur_image.setVisibility(View.VISIBLE);

            System.out.println("Detached" + holder.getLayoutPosition());


        }


        /**
         * Holds the page's views, looked up once in the constructor and reused by binding, attach
         * and detach.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextureVideoView video_view;
            ImageView pause_play, blur_image, follow_image, back_img;
            TextView follow_name, comment, fb_share, whats_share, downloads;
            LinearLayout like_lay;
            ToggleButton likes;
            RelativeLayout frames;
            ProgressBar progressBar;
            /**
             * lays is the tap target for pause and resume; like_lay receives the like taps.
             */
            LinearLayout lays;


            public MyViewHolder(View view) {
                super(view);
                video_view = view.findViewById(R.id.video_view);
                pause_play = view.findViewById(R.id.pause_play);
                blur_image = view.findViewById(R.id.blur_image);
                follow_image = view.findViewById(R.id.follow_image);
                follow_name = view.findViewById(R.id.follow_name);
                like_lay = view.findViewById(R.id.like_lay);
                comment = view.findViewById(R.id.comment);
                likes = view.findViewById(R.id.likes);
                fb_share = view.findViewById(R.id.fb_share);
                frames = view.findViewById(R.id.frames);
                whats_share = view.findViewById(R.id.whats_share);
                downloads = view.findViewById(R.id.downloads);
                progressBar = view.findViewById(R.id.progressBar);
                back_img = view.findViewById(R.id.back_img);
                lays = view.findViewById(R.id.lays);

            }
        }

    }

    // Formats counts of 1000 and more with a K/M/G/T/P/E suffix
    private String numberCalculation(long value) {
        // Values below 1000, including negatives, are printed as they are. Otherwise the exponent
        // is floor(log base 1000 of value), which both scales the number and picks the suffix
        // letter. Example: 1500 gives exponent 1, 1500/1000 = 1.5 and letter K, so "1.5 K";
        // 2500000 gives exponent 2 and "2.5 M". Note the space before the letter.
        return value < 1000 ? "" + value :
                String.format("%.1f %c",
                        value / Math.pow(1000, (int) (Math.log(value) / Math.log(1000))),
                        "KMGTPE".charAt((int) (Math.log(value) / Math.log(1000)) - 1));
    }

}
