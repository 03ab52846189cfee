/*
 * Shows a two-column grid of videos fetched page by page from a server with Volley POST requests,
 * above a horizontal strip of video files found in a local statuses folder. onCreateView binds the
 * views, builds the strip, and asks for page 1. Pull-to-refresh resets the page index and replaces
 * hot_list. Scrolling near the end makes the adapter's listener raise the index and append the
 * next page. The fields index, hot_list and the adapter's isLoading guard are shared by both fetch
 * methods and the adapter, and every load-more answer must call setLoaded or paging stops. Tapping
 * a clip opens a player with the whole list and reports one play, which bumps the count shown
 * locally.
 */
package com.valvavia.vidstatus.welcome;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.AppController;
import com.valvavia.vidstatus.model.FeedData;
import com.valvavia.vidstatus.model.RoundModel;
import com.valvavia.vidstatus.saver.OpenWhatsApp;
import com.valvavia.vidstatus.saver.StatusSaverActivity;
import com.valvavia.vidstatus.status_video.StatusVideoActivity;
import com.valvavia.vidstatus.utils.AppUtils;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.search.MixedVideoActivity;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in fields that the request callbacks and both inner adapters read
 * directly; the views are bound in onCreateView, so the methods that touch them need it to have
 * run first.
 */
public class HotFragment extends Fragment {

    View view;
    RecyclerView recyclerView;
    FeedAdapter adapter;
    StaggeredGridLayoutManager manager;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Backing list of FeedAdapter, read through this field on every call. Reassigning it and then
     * calling notifyDataSetChanged is enough to swap the data. getAllHot replaces it, getMoreHot
     * appends to it, and increasePlayCount edits items in place.
     */
    ArrayList<FeedData> hot_list;

    /**
     * Page number sent as the index parameter, starting at 1. Load-more raises it before the
     * request, and the failure paths of getMoreHot lower it again, so it names the last page
     * obtained or being fetched.
     */
    int index=1;
    RecyclerView status_recycler;
    FrameLayout recc;
    TextView scans;
    ImageView imm;
    LinearLayout slide_up;

    LinearLayout conn;
    LinearLayout connection_layout;



    StatusAdapter statusAdapter;
    UserDetails userDetails;

    /**
     * Items of the status strip; once any file is found, entry 0 is the WH placeholder and each
     * later entry is a VID path.
     */
    ArrayList<RoundModel> round_data;
    DisplayMetrics displayMetrics;

    /**
     * Arrow rotation in degrees, kept at 0 or 180. Each toggle animates from it to it plus 180 and
     * then reduces mod 360; for example 180 animates to 360 and is stored as 0.
     */
    int rotationAngle = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_hot,container,false);

        userDetails = new UserDetails(getActivity());

        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        recc=view.findViewById(R.id.recc);
        recyclerView=view.findViewById(R.id.recycler);
        scans=view.findViewById(R.id.scans);
        conn=view.findViewById(R.id.conn);
        connection_layout=view.findViewById(R.id.connection_layout);
        status_recycler=view.findViewById(R.id.status_recycler);
        imm=view.findViewById(R.id.imm);
        slide_up=view.findViewById(R.id.slide_up);

        status_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // getStatuses only needs the strip views and conn bound above, so it can run before the
        // feed is set up.
        getStatuses();


        // The adapter's scroll listener reads manager, so it must be assigned before the adapter
        // is built below.
        manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        hot_list = new ArrayList<>();

        index = 1;


        displayMetrics = new DisplayMetrics();
        // Fills the screen size that onBindViewHolder uses for cell heights, so this must happen
        // before any item is bound.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        // The constructor adds the load-more scroll listener to recyclerView, so recyclerView and
        // manager must both be set already.
        adapter = new FeedAdapter();
        recyclerView.setAdapter(adapter);


        // Shows the spinner at once; both callbacks of getAllHot turn it off.
        mSwipeRefreshLayout.setRefreshing(true);
        getAllHot(index+"");

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so that getMoreHot's failure paths can lower it back.
                index++;
                getMoreHot(index+"");
            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting over at page 1 makes getAllHot discard every page appended so far.
                index = 1;
                getAllHot(index+"");
            }
        });


        slide_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both branches turn the arrow by 180 degrees, so the arrow direction follows the
                // panel's state.
                if (recc.getVisibility() == View.VISIBLE) {

                    recc.animate().alpha(0f).setDuration(500);
                    // The visibility change takes effect immediately, while the alpha animation
                    // runs alongside it.
                    recc.setVisibility(View.GONE);

                    ObjectAnimator animation = ObjectAnimator.ofFloat(imm, "rotation", rotationAngle, rotationAngle + 180);
                    animation.setDuration(300);
                    animation.start();

                    rotationAngle += 180;
                    rotationAngle = rotationAngle % 360;


                } else {
                    // Hiding animates alpha toward 0, so showing must animate it back to 1 or the
                    // panel would stay transparent.
                    recc.animate().alpha(1f).setDuration(500);
                    recc.setVisibility(View.VISIBLE);

                    ObjectAnimator animation = ObjectAnimator.ofFloat(imm, "rotation", rotationAngle, rotationAngle + 180);
                    animation.setDuration(300);
                    animation.start();

                    rotationAngle += 180;
                    rotationAngle = rotationAngle % 360;

                }

            }
        });

        scans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), OpenWhatsApp.class);
                startActivity(intent);

            }
        });


        // A second scroll listener besides the adapter's; this one only collapses the panel.
        recyclerView.addOnScrollListener(new CustomScrollListener());

        return view;
    }




    /**
     * Posts the hot_feed task with the page index and user id, then rebuilds hot_list from the
     * data array. Every item must carry all the keys read below; a missing one throws
     * JSONException, which ends the loop and leaves the items parsed so far on screen.
     */
    public void getAllHot(final String ind) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, AppConfig.URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Covers both the first load and a pull-to-refresh, since both turned the
                        // spinner on.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        try {
                            // A fresh list is made before parsing, so any failure below leaves the
                            // grid empty or partly filled rather than keeping the old items.
                            hot_list = new ArrayList<>();
                            JSONObject jObj = new JSONObject(response);
                            // getString throws if the key is absent, and the catch then leaves the
                            // new empty list in place.
                            String status = jObj.getString("status");

                            // Only the text true, in any letter case, counts as success; otherwise
                            // the list stays empty and the connection layout is left as it was.
                            if (status.equalsIgnoreCase("true")) {


                                JSONArray dataArray = jObj.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {

                                    JSONObject data_obj = dataArray.getJSONObject(i);


                                    // The profile picture name is joined onto
                                    // AppConfig.USER_PIC_URL to form a full image address.
                                    hot_list.add(new FeedData(data_obj.getString("id"), data_obj.getString("commentCount"), data_obj.getString("createTime"), data_obj.getString("description")
                                            , data_obj.getString("dislikeCount"), data_obj.getString("downloadCount"), data_obj.getString("duration"), data_obj.getString("facebookShareCount")
                                            , data_obj.getString("fileShareUrl"), data_obj.getString("fileUrl"), data_obj.getString("height"), data_obj.getString("likeCount")
                                            , data_obj.getString("pid"), data_obj.getString("playCount"), data_obj.getString("publishState"), data_obj.getString("publishTime")
                                            , data_obj.getString("score"), data_obj.getString("thumbUrl"), data_obj.getString("title"), data_obj.getString("traceId")
                                            , data_obj.getString("uid"), data_obj.getString("whatsappShareCount"), data_obj.getString("width"),
                                            AppConfig.USER_PIC_URL + data_obj.getString("profilepic"), data_obj.getString("profilename"), data_obj.getString("userlike"), data_obj.getString("isfollow")));


                                }


                                // Hides the error layout that an earlier failed request may have
                                // shown.
                                connection_layout.setVisibility(View.GONE);


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // hot_list was replaced above whatever the answer, so the adapter is told
                        // every time, an empty page, a false status or bad data included.
                        adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // On a network or HTTP error hot_list keeps its old contents and the connection
                // layout is shown.
                connection_layout.setVisibility(View.VISIBLE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields in the POST body.
                Map<String, String> params = new HashMap<>();

                params.put("task", "hot_feed");
                params.put("index", ind);
                params.put("userid", userDetails.getId());

                // Logs the params as a query string: a map printed as {task=hot_feed, index=1}
                // becomes task=hot_feed&index=1. HashMap order is not fixed, so the field order
                // may differ.
                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }
        };

        // Each attempt may wait up to 120000 ms, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the queue along with a unique string tag
        AppController.getInstance().addToRequestQueue(postRequest, "Feeds");
    }

    /**
     * Fetches the next page for load-more and appends it to hot_list. Unlike getAllHot, it skips
     * any item that lacks a required key, so one incomplete item does not cut the page short.
     * Every outcome ends in setLoaded, which releases the adapter's guard.
     */
    public void getMoreHot(final String ind) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, AppConfig.URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jObj = new JSONObject(response);
                            String status = jObj.getString("status");

                            if (status.equalsIgnoreCase("true")) {


                                JSONArray dataArray = jObj.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {

                                    JSONObject data_obj = dataArray.getJSONObject(i);


                                    // has is checked for every key that the constructor call below
                                    // reads.
                                    if (data_obj.has("id") && data_obj.has("commentCount") && data_obj.has("createTime") && data_obj.has("description")
                                            && data_obj.has("dislikeCount") && data_obj.has("downloadCount") && data_obj.has("duration") && data_obj.has("facebookShareCount")
                                            && data_obj.has("fileShareUrl") && data_obj.has("fileUrl") && data_obj.has("height") && data_obj.has("likeCount")
                                            && data_obj.has("pid") && data_obj.has("playCount") && data_obj.has("publishState") && data_obj.has("publishTime")
                                            && data_obj.has("score") && data_obj.has("thumbUrl") && data_obj.has("title") && data_obj.has("traceId")
                                            && data_obj.has("uid") && data_obj.has("whatsappShareCount") && data_obj.has("width") && data_obj.has("profilepic")
                                            && data_obj.has("profilename") && data_obj.has("userlike") && data_obj.has("isfollow")) {


                                        hot_list.add(new FeedData(data_obj.getString("id"), data_obj.getString("commentCount"), data_obj.getString("createTime"), data_obj.getString("description")
                                                , data_obj.getString("dislikeCount"), data_obj.getString("downloadCount"), data_obj.getString("duration"), data_obj.getString("facebookShareCount")
                                                , data_obj.getString("fileShareUrl"), data_obj.getString("fileUrl"), data_obj.getString("height"), data_obj.getString("likeCount")
                                                , data_obj.getString("pid"), data_obj.getString("playCount"), data_obj.getString("publishState"), data_obj.getString("publishTime")
                                                , data_obj.getString("score"), data_obj.getString("thumbUrl"), data_obj.getString("title"), data_obj.getString("traceId")
                                                , data_obj.getString("uid"), data_obj.getString("whatsappShareCount"), data_obj.getString("width"),
                                                AppConfig.USER_PIC_URL + data_obj.getString("profilepic"), data_obj.getString("profilename"), data_obj.getString("userlike"), data_obj.getString("isfollow")));
                                    }


                                }


                                // An empty data array leaves both the list and index unchanged, so
                                // the next load-more asks for the page after it.
                                if (dataArray.length() > 0) {
                                    adapter.notifyDataSetChanged();
                                }


                            } else {
                                // The page was not had: the next load-more asks for it again.
                                index--;
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Every answer releases the load-more guard, so a failed page does not
                        // stop paging.
                        adapter.setLoaded();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The page was not had: the next load-more asks for it again.
                index--;
                adapter.setLoaded();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("task", "hot_feed");
                params.put("index", ind);
                params.put("userid", userDetails.getId());

                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the queue along with a unique string tag
        AppController.getInstance().addToRequestQueue(postRequest, "Feeds");
    }




    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern, using the default locale
     * and time zone.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }






    /**
     * Posts the playcount task for a clip. On any successful response it adds one to the stored
     * count, so the grid shows the new figure without a reload; for example "41" becomes "42". No
     * retry policy is set, so Volley's defaults apply.
     */
    public void increasePlayCount(final String vid, final int position){
        StringRequest postRequest = new StringRequest(Request.Method.POST, AppConfig.URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The stored play count must be a decimal integer string, or parseInt
                        // throws inside the response callback. The position is the one captured
                        // when the request was made; a refresh since may have put another clip
                        // there, or none, and then nothing is raised.
                        if (position < hot_list.size() && hot_list.get(position).getId().equals(vid)) {
                            hot_list.get(position).setPlayCount(Integer.parseInt(hot_list.get(position).getPlayCount())+1+"");
                            adapter.notifyDataSetChanged();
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
                Map<String, String> params = new HashMap<>();

                params.put("task", "playcount");
                params.put("vid", vid);


                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }
        };


        // Adding the request to the queue along with a unique string tag
        AppController.getInstance().addToRequestQueue(postRequest, "Feeds");

    }








    /**
     * Adapts hot_list to the grid. Being an inner class, it reads the fragment's fields directly,
     * and it drives paging through its own scroll listener and the isLoading flag.
     */
    class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 2;

        private OnLoadMoreListener onLoadMoreListener;

        /**
         * Set true right after a load-more fires and cleared by setLoaded; while it is true,
         * scrolling fires nothing, so at most one page request is in flight.
         */
        private boolean isLoading;
        /**
         * Paging fires when the total count is at most the last visible position plus this value;
         * for example, with 20 items and last visible position 10, 20 <= 20 fires.
         */
        private int visibleThreshold = 10;
        private int totalItemCount;



        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        public FeedAdapter() {

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = manager.getItemCount();

                    // The array's length must be at least the span count of 2. Its two starting
                    // values are overwritten with each column's last visible position.
                    int[] lastVisibleItemPositions = manager.findLastVisibleItemPositions(new int[]{2, 5});
                    // The last column's position is used only in the log line below.
                    int lastVisibleItemPos = lastVisibleItemPositions[lastVisibleItemPositions.length - 1];

                    System.out.println("Last Visible  "+lastVisibleItemPos+"    TOTAL   "+totalItemCount+"   VISIBLE  "+visibleThreshold);

                    // Near the end of the list: ask for the next page once
                    if (!isLoading && (totalItemCount <= (manager.findLastVisibleItemPositions(new int[]{2, 5})[0] + visibleThreshold))) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set after the callback, which only queues an asynchronous request, so
                        // the guard is up before any answer can arrive.
                        isLoading = true;
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MyViewHolder) {
                final MyViewHolder viewHolder = (MyViewHolder) holder;

                // Height must be a decimal integer string, or parseInt throws. With a 1920-pixel
                // screen the threshold is 640: a clip 1280 high gives h=640 and a 640 cell, while
                // a clip 1920 high gives h=960 and a 960 cell.
                int h = Integer.parseInt(hot_list.get(position).getHeight()) / 2;

                if (h <= (displayMetrics.heightPixels / 3)) {
                    viewHolder.frames.getLayoutParams().height = displayMetrics.heightPixels / 3;
                } else {
                    viewHolder.frames.getLayoutParams().height = (displayMetrics.heightPixels / 2);
                }


                // Branches are tried in order, so position 0 takes the multiple-of-3 branch,
                // because 0 % 3 is 0. Position 12 also takes that branch, not the multiple-of-4
                // one.
                if (position == 1) {
                    viewHolder.frames.setBackgroundColor(Color.parseColor("#8cffd2"));
                } else if (position % 3 == 0) {
                    viewHolder.frames.setBackgroundColor(Color.parseColor("#ffdc73"));
                } else if (position % 4 == 0) {
                    viewHolder.frames.setBackgroundColor(Color.parseColor("#e1f7d5"));
                } else if (position % 5 == 0) {
                    viewHolder.frames.setBackgroundColor(Color.parseColor("#c9c9ff"));
                } else {
                    viewHolder.frames.setBackgroundColor(Color.parseColor("#f1cbff"));
                }


                AppUtils.showUserImage(viewHolder.follow_image, hot_list.get(position).getProfilePic(), getActivity());

                // The count must parse as a long; numberCalculation shortens it for display.
                viewHolder.view_count.setText(numberCalculation(Long.parseLong(hot_list.get(position).getPlayCount())));


                AppUtils.showRealImage(viewHolder.status_image, hot_list.get(position).getThumbUrl(), getActivity());


                viewHolder.frames.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The position was captured at bind time, and a refresh may since have
                        // shortened the list, so it is checked first.
                        if (position < hot_list.size()) {
                            Intent intent = new Intent(getActivity(), MixedVideoActivity.class);
                            // The list goes into the intent as a Serializable extra, so each
                            // FeedData must serialize.
                            intent.putExtra("QuestionListExtra", hot_list);
                            intent.putExtra("POS", position + "");
                            startActivity(intent);

                            // The play is reported after the player is launched, with the clip's
                            // id and its grid position.
                            increasePlayCount(hot_list.get(position).getId(), position);
                        }

                    }

                });

            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }

        @Override
        public int getItemCount() {
            return hot_list.size();
        }

        @Override
        public int getItemViewType(int position) {

            // A null entry stands for a loading row, and every non-null entry is a normal item.
            if (hot_list.get(position) == null) {
                return VIEW_TYPE_LOADING;
            }

            return VIEW_TYPE_ITEM;
        }


        /**
         * Called by getMoreHot on every outcome; without it load-more never fires again.
         */
        public void setLoaded() {
            isLoading = false;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.hot_item, viewGroup, false);
                return new MyViewHolder(view);

            } else if (viewType == VIEW_TYPE_LOADING) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.progress_item, viewGroup, false);
                return new LoadingViewHolder(view);
            }else if (viewType == NATIVE_EXPRESS_AD_VIEW_TYPE) {
                View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.card_native_express_ad_container, viewGroup, false);
                return new NativeExpressAdViewHolder(view);
            }
            return null;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            FrameLayout frames;
            ImageView follow_image, status_image, back_img;
            TextView view_count;

            public MyViewHolder(View itemView) {
                super(itemView);
                frames = itemView.findViewById(R.id.frames);
                follow_image = itemView.findViewById(R.id.profile_image);
                status_image = itemView.findViewById(R.id.status_image);
                view_count = itemView.findViewById(R.id.view_count);
                back_img = itemView.findViewById(R.id.bck_img);
            }
        }

        /**
         * Row for the loading indicator, used for null entries in hot_list.
         */
        class LoadingViewHolder extends RecyclerView.ViewHolder {

            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.more_progress);

            }
        }

        public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

            NativeExpressAdViewHolder(View view) {
                super(view);
            }

        }
    }






    /**
     * Judges only by the file name's extension. An unknown extension gives a null type and so
     * false.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }





    /**
     * Lists the statuses folder under external storage, sorts it newest first, and builds
     * round_data from the placeholder plus one entry per video file. The strip is shown only when
     * at least one video is found; otherwise conn or nothing is shown. listFiles returns null if
     * the folder is missing or unreadable.
     */
    public void getStatuses() {

        round_data = new ArrayList<>();

        File destDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "WhatsApp/Media/.Statuses" + File.separator);
        File list[] = destDir.listFiles();


        // With no files, round_data stays empty and only the strip is hidden; conn keeps its
        // layout visibility.
        if (list != null && list.length > 0) {


            // Sort a file list by date modified, newest first
            Arrays.sort(list, new Comparator() {
                // The Comparator is raw, so each File must be cast. The newer file sorts first, so
                // position 1 of the strip is the latest status.
                public int compare(Object o1, Object o2) {

                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });


            try {


                // The placeholder goes first, so the video at list index i ends up at strip
                // position i+1.
                round_data.add(new RoundModel("","WH"));

                for (int s = 0; s < list.length; s++) {
                    if (isVideoFile(list[s].getPath())) {
                        round_data.add(new RoundModel(list[s].getPath(),"VID"));
                    }
                }


                // A size above 1 means at least one video was found besides the placeholder.
                if (round_data.size()>1){

                    conn.setVisibility(View.GONE);
                    status_recycler.setVisibility(View.VISIBLE);


                    // A new adapter is built on every call and reads round_data directly.
                    statusAdapter=new StatusAdapter();
                    status_recycler.setAdapter(statusAdapter);


                }else {
                    status_recycler.setVisibility(View.GONE);
                    conn.setVisibility(View.VISIBLE);
                }

            } catch (NullPointerException e) {
                // Any NullPointerException in the block shows conn instead of the strip.
                conn.setVisibility(View.VISIBLE);
                status_recycler.setVisibility(View.GONE);
            }



        } else {
            status_recycler.setVisibility(View.GONE);
        }


        if (round_data.size()==1){


            status_recycler.setVisibility(View.GONE);
        }

    }



    /**
     * Binds round_data to the strip. The WH entry shows a plain icon that opens the saver, and VID
     * entries show a circular thumbnail that opens the status player.
     */
    class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


            StatusViewHolder viewHolder = (StatusViewHolder) holder;


            if (round_data.get(position).getType().equalsIgnoreCase("WH")){
                viewHolder.frame.setVisibility(View.INVISIBLE);
                viewHolder.simple.setVisibility(View.VISIBLE);
            }else if (round_data.get(position).getType().equalsIgnoreCase("VID")){
                viewHolder.frame.setVisibility(View.VISIBLE);
                viewHolder.simple.setVisibility(View.INVISIBLE);

                // The thumbnail is decoded on the main thread each time a row is bound, at the
                // small micro size.
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(round_data.get(position).getImage(), MediaStore.Video.Thumbnails.MICRO_KIND);
                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), thumb);
                roundDrawable.setCircular(true);
                viewHolder.status_img.setImageDrawable(roundDrawable);
            }

            viewHolder.frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 is the placeholder, whose frame is invisible, so it never opens
                    // the player.
                    if (position>0){

                        ArrayList<RoundModel> data = new ArrayList<>(round_data);
                        // The copy drops the placeholder, so player positions are strip positions
                        // minus one; tapping strip position 3 sends POS "2".
                        data.remove(0);

                        Intent intent = new Intent(getActivity(), StatusVideoActivity.class);
                        intent.putExtra("ROUND", data);
                        intent.putExtra("POS", (position-1)+"");
                        startActivity(intent);
                    }
                }
            });

            viewHolder.simple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the placeholder's icon opens the saver; on video rows this icon is
                    // invisible.
                    if (position==0){
                        Intent intent = new Intent(getActivity(), StatusSaverActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return round_data.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.status_row, viewGroup, false);
            return new StatusViewHolder(view);
        }

        public class StatusViewHolder extends RecyclerView.ViewHolder {

            public ImageView simple,status_img;
            public FrameLayout frame;

            public StatusViewHolder(View itemView) {
                super(itemView);
                simple = itemView.findViewById(R.id.simple);
                status_img = itemView.findViewById(R.id.status_img);
                frame = itemView.findViewById(R.id.frame);
            }
        }
    }

    /**
     * Collapses the panel when the grid is scrolled down; the state callback only logs.
     */
    class CustomScrollListener extends RecyclerView.OnScrollListener {
        public CustomScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    System.out.println("The RecyclerView is not scrolling");
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    System.out.println("Scrolling now");
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    System.out.println("Scroll Settling");
                    break;

            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // dy above 0 means the content moves up under a downward scroll. The panel is only
            // ever collapsed here; reopening happens through slide_up.
            if (dy > 0) {
                if (recc.getVisibility() == View.VISIBLE) {

                    recc.animate().alpha(0f).setDuration(500);
                    recc.setVisibility(View.GONE);

                    ObjectAnimator animation = ObjectAnimator.ofFloat(imm, "rotation", rotationAngle, rotationAngle + 180);
                    animation.setDuration(300);
                    animation.start();

                    rotationAngle += 180;
                    rotationAngle = rotationAngle % 360;

                }
            }

        }
    }



    /**
     * Shortens a count with a unit letter using base-1000 exponents: exp is the whole part of log
     * base 1000 of number. For example, 1500 gives exp 1 and "1.5 K", and 2500000 gives exp 2 and
     * "2.5 M". Values below 1000, negatives included, are returned as they are. The decimal
     * separator follows the default locale.
     */
    private String numberCalculation(long number){

        if(number<1000) return number+"";
        int exp = (int) (Math.log(number) / Math.log(1000));
        return String.format("%.1f %c", number / Math.pow(1000, exp), "KMGTPE".charAt(exp-1));

    }





}
