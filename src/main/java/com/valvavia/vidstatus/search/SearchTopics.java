/*
 * Shows one category's feed of video posts in a pull-to-refresh list that loads more pages as the
 * user scrolls, and lets the user like, comment on, share, download and play each post. onCreate
 * reads the category from the launching intent, builds the list and asks for page 1. getAllFeeds
 * replaces the list with page 1, while the adapter's scroll listener fires onLoadMore, which
 * appends a null loading row, raises the page number and calls getMoreFeeds. The state they share
 * is the feeds list, where null entries are loading rows, the index field holding the last page
 * asked for, and the adapter's isLoading flag, which setLoaded clears so another page may be
 * requested. Every request is a Volley POST to AppConfig.URL, told apart by its task parameter.
 * Like and count requests change one FeedData in place and redraw the list when the server
 * answers.
 */
package com.valvavia.vidstatus.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.AppController;
import com.valvavia.vidstatus.download.DownloadActivity;
import com.valvavia.vidstatus.model.FeedData;
import com.valvavia.vidstatus.utils.AppUtils;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.videoplay.CommentActivity;
import com.valvavia.vidstatus.welcome.OnLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be started with an extras bundle holding CATID and CATNAME, since onCreate dereferences
 * getExtras() directly for both.
 */
public class SearchTopics extends AppCompatActivity {
    RecyclerView recyclerView;
    FeedAdapter adapter;
    /**
     * Backs the adapter. A null entry is the loading row at the end while a next page is awaited,
     * and every other entry is a post shown as a card. Network callbacks and click handlers both
     * change it, on the main thread where Volley delivers responses.
     */
    ArrayList<FeedData> feeds;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Number of the last page asked for, starting at 1. onLoadMore raises it before each request,
     * a refresh and page 1 set it back to 1, and dropLoadingRow lowers it after a failed page.
     * Answers compare their own page number with it to tell whether they are still current.
     */
    int index = 1;
    LinearLayoutManager manager;
    UserDetails userDetails;
    LinearLayout no_layout;
    /**
     * Category id taken from the CATID extra and sent as catid with every page request.
     */
    String catid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_topics);
        catid = getIntent().getExtras().getString("CATID");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The category name is shown with a leading hash, so CATNAME "funny" gives the title "#
        // funny".
        getSupportActionBar().setTitle("# " + getIntent().getExtras().getString("CATNAME"));
        // Supplies the userid sent with feed and like requests.
        userDetails = new UserDetails(getApplicationContext());
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        no_layout = findViewById(R.id.no_layout);
        no_layout.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler);
        // The same manager is read by the adapter's scroll listener to find the last visible
        // position.
        manager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        feeds = new ArrayList<>();
        index=1;
        // The adapter's constructor registers its scroll listener on recyclerView and reads
        // manager when scrolling, so both must exist before this line.
        adapter = new FeedAdapter();
        recyclerView.setAdapter(adapter);
        // The spinner is shown by hand for the first load. getAllFeeds turns it off on either a
        // response or an error.
        mSwipeRefreshLayout.setRefreshing(true);
        getAllFeeds(""+index);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks for page 1 again, and its items replace the list.
                index = 1;
                getAllFeeds(""+index);
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry stands for the loading row; getItemViewType maps null to
                // VIEW_TYPE_LOADING. The null must be added before the request, because
                // getMoreFeeds removes the last element when the page arrives.
                feeds.add(null);
                adapter.notifyItemInserted(feeds.size() - 1);
                // Pages are 1-based and move forward by one on each load-more. The incremented
                // value is what this request sends.
                index++;
                getMoreFeeds("" + index);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds feeds to post cards or a spinner row, and owns the infinite-scroll trigger. isLoading
     * keeps onLoadMore from firing again while a page is pending.
     */
    class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private boolean isLoading;
        /**
         * How close to the end, in positions, the last visible row may come before the next page
         * is asked for.
         */
        private int visibleThreshold = 10;
        private int lastVisibleItem, totalItemCount;
        private OnLoadMoreListener onLoadMoreListener;

        public FeedAdapter() {
            // Runs on every scroll step. Example: with 20 rows and last visible position 10, 20 <=
            // 10 + 10 holds, so onLoadMore fires once. isLoading then blocks further calls until
            // setLoaded or a failed page clears it.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = manager.getItemCount();
                    // This prints lastVisibleItem before the next line updates it, so the logged
                    // value comes from the previous scroll event.
                    System.out.println("Last Visible  " + lastVisibleItem + "    TOTAL   " + totalItemCount + "   VISIBLE  " + visibleThreshold);
                    lastVisibleItem = manager.findLastVisibleItemPosition();
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is attached.
                        isLoading = true;
                    }
                }
            });
        }

        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MyViewHolder) {
                final MyViewHolder myHolder = (MyViewHolder) holder;
                // The card's frame height is the post's height string read as pixels, so each card
                // takes the height the server reported. A non-numeric height throws
                // NumberFormatException here.
                myHolder.frames.getLayoutParams().height = Integer.parseInt(feeds.get(position).getHeight());
                myHolder.follow_name.setText(feeds.get(position).getProfileName());
                // A description of "0" means the post has no text, and the text view is hidden.
                // Both branches set visibility, because recycled views would otherwise keep the
                // previous card's state.
                if (!feeds.get(position).getDescription().equalsIgnoreCase("0")) {
                    myHolder.status_text.setVisibility(View.VISIBLE);
                    myHolder.status_text.setText(feeds.get(position).getDescription());
                } else {
                    myHolder.status_text.setVisibility(View.GONE);
                }

                // One thumbnail URL feeds both the sharp picture and the blurred backdrop behind
                // it.
                AppUtils.showRealImage(myHolder.status_image, feeds.get(position).getThumbUrl(), SearchTopics.this);
                AppUtils.showBlurImage(myHolder.bck_image, feeds.get(position).getThumbUrl(), SearchTopics.this);
                myHolder.comment.setText(feeds.get(position).getCommentCount());
                myHolder.likes.setText(feeds.get(position).getLikeCount());
                myHolder.fb_share.setText(feeds.get(position).getFacebookShareCount());
                myHolder.whats_share.setText(feeds.get(position).getWhatsappShareCount());
                myHolder.downloads.setText(feeds.get(position).getDownloadCount());
                // The follow icon is hidden on every card in this screen.
                myHolder.follow_icon.setVisibility(View.GONE);
                // publishTime is read as epoch milliseconds and formatted twice, then split on the
                // hyphen. Example: "05 March - 04:30 PM" splits into "05 March " and " 04:30 PM",
                // which join into "05 March at 04:30 PM".
                String date = getDate(Long.parseLong(feeds.get(position).getPublishTime()), "dd MMMM - hh:mm a").split("-")[0] + "at" + getDate(Long.parseLong(feeds.get(position).getPublishTime()), "dd MMMM - hh:mm a").split("-")[1];
                myHolder.text_date.setText(date);
                myHolder.text_date.setTextColor(Color.parseColor("#969696"));
                // A userLike of "1" shows the like as checked, with red text and the like2 icon.
                // Anything else shows it unchecked, grey, with the like icon. Both branches set
                // every property, because the holder may carry another post's state.
                if (feeds.get(position).getUserLike().equalsIgnoreCase("1")) {
                    myHolder.likes.setTextColor(Color.parseColor("#ED3A38"));
                    myHolder.likes.setChecked(true);
                    myHolder.likes.setText(feeds.get(position).getLikeCount());
                    myHolder.likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like2, 0, 0);
                } else {
                    myHolder.likes.setChecked(false);
                    myHolder.likes.setText(feeds.get(position).getLikeCount());
                    myHolder.likes.setTextColor(Color.parseColor("#969696"));
                    myHolder.likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like, 0, 0);
                }
                AppUtils.showUserImage(myHolder.follow_image, feeds.get(position).getProfilePic(), SearchTopics.this);
                // Each click handler keeps the position it was bound with and reads
                // feeds.get(position) only when tapped.
                myHolder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("VID", feeds.get(position).getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.translate, R.anim.stay);
                    }
                });
                myHolder.frames.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), MixedVideoActivity.class);
                        // The whole feeds list and the tapped position, as a string, go to the
                        // player, and a play is then reported to the server.
                        intent.putExtra("QuestionListExtra", feeds);
                        intent.putExtra("POS", "" + position);
                        startActivity(intent);
                        increasePlayCount(feeds.get(position).getId());
                    }
                });
                myHolder.whats_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("FILE", feeds.get(position).getFileShareUrl());
                        bundle.putString("ACT", "SHARE");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Sharing opens DownloadActivity with the share URL and ACT set to SHARE,
                        // then asks the server to add one share. The shown count changes only when
                        // setCount gets an answer.
                        setCount(feeds.get(position).getId(),position,feeds.get(position).getWhatsappShareCount(),"whatsappShareCount");

                    }
                });
                myHolder.fb_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("FILE", feeds.get(position).getFileShareUrl());
                        bundle.putString("ACT", "SHARE");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        setCount(feeds.get(position).getId(),position,feeds.get(position).getFacebookShareCount(),"facebookShareCount");
                    }
                });
                myHolder.downloads.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("FILE", feeds.get(position).getFileShareUrl());
                        // ACT is NONE here, which sets a plain download apart from the share
                        // buttons.
                        bundle.putString("ACT", "NONE");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        setCount(feeds.get(position).getId(),position,feeds.get(position).getDownloadCount(),"downloadCount");
                    }
                });
                myHolder.like_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An unchecked like sends "1" with the count plus one, and a checked one
                        // sends "0" with the count minus one. With likeCount "5", a like sends
                        // count "6" and an unlike sends "4". The checked state comes from userLike
                        // at bind time.
                        if (!myHolder.likes.isChecked()) {
                            int cont = Integer.parseInt(feeds.get(position).getLikeCount()) + 1;
                            setLikes(feeds.get(position).getId(), "1", position, "" + cont);
                        } else {
                            int cont = Integer.parseInt(feeds.get(position).getLikeCount()) - 1;
                            setLikes(feeds.get(position).getId(), "0", position, "" + cont);
                        }
                    }
                });
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                // The loading row only needs its bar spinning indefinitely.
                loadingViewHolder.progressBar.setIndeterminate(true);
            }

        }

        /**
         * Reports a play of post vid to the server. The answer is ignored and errors are only
         * printed, so no count on screen changes here.
         */
        public void increasePlayCount(final String vid) {
            StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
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
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("task", "playcount");
                    params.put("vid", vid);
                    // Logs the parameters as a query string. A map printed as {task=playcount,
                    // vid=42} becomes task=playcount&vid=42.
                    Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                    return params;
                }

            };
            // Every request in this screen is queued under the tag Feeds.
            AppController.getInstance().addToRequestQueue(request, "Feeds");
        }

        @Override
        public int getItemCount() {
            return feeds.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is the placeholder onLoadMore appends, so it gets the spinner layout.
            return feeds.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        /**
         * Called by getAllFeeds and getMoreFeeds after a non-empty page so the scroll listener may
         * request the next page.
         */
        public void setLoaded() {
            isLoading = false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each view type gets its own layout: feed_item for posts and progress_item for the
            // loading row.
            if (viewType == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.feed_item, parent, false);
                return new MyViewHolder(view);
            } else if (viewType == VIEW_TYPE_LOADING) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.progress_item, parent, false);
                return new LoadingViewHolder(view);
            }

            return null;
        }


        /**
         * Looks up every view of a post card once, when the card is inflated.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            FrameLayout frames;
            ImageView follow_image, follow_icon, bck_image, status_image;
            TextView follow_name, status_text, comment;
            ToggleButton likes;
            LinearLayout like_lay;
            TextView fb_share, whats_share, downloads, text_date;

            public MyViewHolder(View itemView) {
                super(itemView);
                frames = itemView.findViewById(R.id.frames);
                follow_image = itemView.findViewById(R.id.follow_image);
                follow_icon = itemView.findViewById(R.id.follow_icon);
                bck_image = itemView.findViewById(R.id.bck_image);
                status_image = itemView.findViewById(R.id.status_image);
                follow_name = itemView.findViewById(R.id.follow_name);
                status_text = itemView.findViewById(R.id.status_text);
                comment = itemView.findViewById(R.id.comment);
                likes = itemView.findViewById(R.id.likes);
                like_lay = itemView.findViewById(R.id.like_lay);
                fb_share = itemView.findViewById(R.id.fb_share);
                whats_share = itemView.findViewById(R.id.whats_share);
                downloads = itemView.findViewById(R.id.downloads);
                text_date = itemView.findViewById(R.id.text_date);
            }
        }

        /**
         * Holds the spinner of the loading row.
         */
        class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.more_progress);
            }
        }
    }


    /**
     * Loads page 1 of the category's feed; its items replace feeds. It also drives the
     * pull-to-refresh spinner and the empty-state view.
     */
    public void getAllFeeds(final String ind) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is stopped before parsing, so it also stops when the body is not
                // valid JSON.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // When status is not "true", the list, the page number and the empty-state
                    // view stay as they were.
                    if (object.getString("status").equalsIgnoreCase("true")) {
                        JSONArray data = object.getJSONArray("data");
                        // The old list is cleared and redrawn before any item is added, and the
                        // adapter is notified again after each added item.
                        feeds.clear();
                        adapter.notifyDataSetChanged();
                        // The list holds page 1 alone now.
                        index = 1;
                        // Unlike getMoreFeeds, this loop does not check keys. A missing key throws
                        // JSONException, which ends the loop in the catch block. Items added
                        // before it stay, but setLoaded and the empty-state update are skipped.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object1 = data.getJSONObject(i);
                            // profilepic arrives as a name relative to AppConfig.USER_PIC_URL and
                            // is joined to it here.
                            feeds.add(new FeedData(object1.getString("id"),
                                    object1.getString("commentCount"), object1.getString("createTime"),
                                    object1.getString("description"), object1.getString("dislikeCount"),
                                    object1.getString("downloadCount"), object1.getString("duration"),
                                    object1.getString("facebookShareCount"), object1.getString("fileShareUrl"),
                                    object1.getString("fileUrl"), object1.getString("height"),
                                    object1.getString("likeCount"), object1.getString("pid"),
                                    object1.getString("playCount"), object1.getString("publishState"),
                                    object1.getString("publishTime"), object1.getString("score"),
                                    object1.getString("thumbUrl"), object1.getString("title"),
                                    object1.getString("traceId"), object1.getString("uid"),
                                    object1.getString("whatsappShareCount"), object1.getString("width"),
                                    (AppConfig.USER_PIC_URL + object1.getString("profilepic")), object1.getString("profilename"), object1.getString("userlike"), object1.getString("isfollow")
                            ));
                            adapter.notifyDataSetChanged();
                        }
                        // Page 1 re-arms paging when it held items, as getMoreFeeds does.
                        if (data.length() > 0) {
                            adapter.setLoaded();
                        }
                        // The empty-state view shows only when page 1 brought no items.
                        if (feeds.size()<=0){
                            no_layout.setVisibility(View.VISIBLE);
                        }else {
                            no_layout.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On error the spinner still stops, and the list keeps what it showed before.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Page requests send the page number as index, the category as catid and the
                // user's id as userid.
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "status_feed");
                params.put("index", ind);
                params.put("catid",catid);
                params.put("userid", userDetails.getId());
                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(request, "Feeds");
    }

    /**
     * Fetches page ind and appends it in place of the loading row. The page number travels with
     * the callback, so dropLoadingRow can tell a late answer from the current one.
     */
    public void getMoreFeeds(final String ind) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The page takes the place of the null loading row added in onLoadMore.
                    if (object.getString("status").equalsIgnoreCase("true") && dropLoadingRow(ind, false)) {
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object1 = data.getJSONObject(i);
                            // An item is skipped unless it carries every key read below, so one
                            // incomplete item does not cut the page short.
                            if(object1.has("id") && object1.has("commentCount") && object1.has("createTime") && object1.has("description")
                                    && object1.has("dislikeCount") && object1.has("downloadCount") && object1.has("duration") && object1.has("facebookShareCount")
                                    && object1.has("fileShareUrl") && object1.has("fileUrl") && object1.has("height") && object1.has("likeCount") && object1.has("pid")
                                    && object1.has("playCount") && object1.has("publishState") && object1.has("publishTime") && object1.has("score") && object1.has("thumbUrl") &&
                                    object1.has("title") && object1.has("traceId") && object1.has("uid") && object1.has("whatsappShareCount") && object1.has("width") && object1.has("profilepic")
                                    && object1.has("profilename") && object1.has("userlike") && object1.has("isfollow")) {
                                feeds.add(new FeedData(object1.getString("id"),
                                        object1.getString("commentCount"), object1.getString("createTime"),
                                        object1.getString("description"), object1.getString("dislikeCount"),
                                        object1.getString("downloadCount"), object1.getString("duration"),
                                        object1.getString("facebookShareCount"), object1.getString("fileShareUrl"),
                                        object1.getString("fileUrl"), object1.getString("height"),
                                        object1.getString("likeCount"), object1.getString("pid"),
                                        object1.getString("playCount"), object1.getString("publishState"),
                                        object1.getString("publishTime"), object1.getString("score"),
                                        object1.getString("thumbUrl"), object1.getString("title"),
                                        object1.getString("traceId"), object1.getString("uid"),
                                        object1.getString("whatsappShareCount"), object1.getString("width"),
                                        (AppConfig.USER_PIC_URL + object1.getString("profilepic")), object1.getString("profilename"), object1.getString("userlike"), object1.getString("isfollow")

                                ));
                            }
                        }
                        // The whole page is redrawn once, after the loop.
                        adapter.notifyDataSetChanged();
                        // An empty page has already had its loading row dropped, but isLoading
                        // stays set. Scrolling then asks for no more pages until a refresh brings
                        // a non-empty page 1.
                        if (data.length() > 0) {
                            adapter.setLoaded();
                        }
                    } else {
                        // A status other than "true" counts as a failed page, so index goes back
                        // and paging is re-armed. If the first dropLoadingRow call returned false
                        // because the answer was stale, this call also returns false and changes
                        // nothing.
                        dropLoadingRow(ind, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network error is treated like a failed page: the row goes, the page number
                // goes back, and the next scroll retries.
                dropLoadingRow(ind, true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "status_feed");
                params.put("index", ind);
                params.put("catid",catid);
                params.put("userid", userDetails.getId());
                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(request, "Feeds");
    }

    /**
     * Takes away the loading row of page ind when ind is still the page last asked for and the
     * row is still last; a page answered after a refresh finds neither and is left out. A page
     * that did not come (failed) is asked for again on the next scroll.
     */
    boolean dropLoadingRow(String ind, boolean failed) {
        // All three checks must pass: this answer is for the latest page asked for, the list is
        // not empty, and its last entry is the loading row. Example: page 3 is loading, then a
        // refresh sets index to 1 and page 1 clears the list. The late page 3 answer sees "3"
        // against "1" and returns false.
        if (!ind.equals("" + index) || feeds.isEmpty() || feeds.get(feeds.size() - 1) != null) {
            return false;
        }
        feeds.remove(feeds.size() - 1);
        // After the removal, size equals the removed row's old position. With 21 entries and the
        // null at 20, size becomes 20.
        adapter.notifyItemRemoved(feeds.size());
        if (failed) {
            // Example: page 3 fails and index drops to 2, so the next onLoadMore raises it to 3
            // and asks for the same page again.
            index--;
            adapter.setLoaded();
        }
        return true;
    }

    /**
     * Formats epoch milliseconds with the given pattern, in the device's default time zone and
     * locale.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return simpleDateFormat.format(calendar.getTime());
    }


    /**
     * Sends a like or unlike for post vid. The card changes only when the server answers with
     * status "true", and then takes the like flag and the count the caller worked out.
     */
    public void setLikes(final String vid, final String like, final int pos, final String count) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        // pos is the position captured when the like was tapped.
                        feeds.get(pos).setUserLike(like);
                        feeds.get(pos).setLikeCount(count);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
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
                params.put("userid", userDetails.getId());
                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(request, "Feeds");
    }
    /**
     * Asks the server to add one to the counter named by mode for post vid, then raises the local
     * copy once any answer arrives.
     */
    public void setCount(final String vid, final int pos, final String count, final String mode) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The body is not inspected. A count of "7" becomes "8", while a value that is not
                // a plain integer, such as "1.5k", is kept unchanged.
                String cn = count;

                if(isParce(cn)){
                    cn=""+(Integer.parseInt(count)+1);
                }
                // mode picks which field of the post takes the new value. Any other mode changes
                // no field but still redraws the list.
                if(mode.equalsIgnoreCase("whatsappShareCount")){
                    feeds.get(pos).setWhatsappShareCount(cn);
                }else if(mode.equalsIgnoreCase("downloadCount")){
                    feeds.get(pos).setDownloadCount(cn);
                }else if(mode.equalsIgnoreCase("facebookShareCount")){
                    feeds.get(pos).setFacebookShareCount(cn);
                }
                adapter.notifyDataSetChanged();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "count");
                params.put("vid", vid);
                params.put("mode", mode);
                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(request, "Feeds");
    }
    /**
     * Returns true only when Integer.parseInt accepts the whole string. "12" gives true, while
     * "12.0" and values above Integer.MAX_VALUE give false.
     */
    public boolean isParce(String cn) {
        try {
            Integer.parseInt(cn);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
