/*
 * Shows one category's clips in a paged, pull-to-refresh list and sends like and counter updates
 * for them to the API. onCreateView builds the list and asks for page 1. When the end of the list
 * nears, the adapter's scroll listener calls onLoadMore, which appends a null row, raises index
 * and calls getFeeds for that page. getFeeds' reply fills or extends feeds, the list both the
 * fragment and FeedAdapter read, then reopens paging through setLoaded. Row buttons lead to
 * setLikes, or to Share, which opens DownloadActivity and calls setCount; both post through send
 * and patch the row in feeds by its position.
 */
package com.valvavia.vidstatus.category;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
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
import com.valvavia.vidstatus.search.MixedVideoActivity;
import com.valvavia.vidstatus.search.SearchTopics;
import com.valvavia.vidstatus.utils.AppUtils;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.videoplay.CommentActivity;
import com.valvavia.vidstatus.welcome.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category tab: the category's clips from task status_feed, page by page. Pull to refresh
 * asks for page 1 again, which replaces the list when it comes (emptying the list first would
 * let the scroll listener ask for a next page meanwhile). A null entry is the loading row.
 */
public class StatusFollowFragment extends Fragment {
    RecyclerView recyclerView;
    LinearLayoutManager manager;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing list read by the adapter and changed by every response handler; clip rows, plus a
     * null loading row that onLoadMore appends at the end.
     */
    ArrayList<FeedData> feeds;
    FeedAdapter adapter;
    UserDetails userDetails;
    /**
     * Category id from the CATID argument, sent as catid with every status_feed request.
     */
    String catid;
    /**
     * Number of the last page asked for: onRefresh resets it to 1, onLoadMore raises it before
     * asking, and a failed later page lowers it again.
     */
    int index = 1;

    /**
     * Factory that stores the category id in the arguments bundle, so onCreateView can read it
     * back under CATID.
     */
    public static StatusFollowFragment init(String catid) {
        StatusFollowFragment fragment = new StatusFollowFragment();
        Bundle args = new Bundle();
        args.putString("CATID", catid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        // Requires the fragment to be made through init; without arguments, getArguments() is null
        // and this line throws.
        catid = getArguments().getString("CATID");
        userDetails = new UserDetails(getActivity());
        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        recyclerView = view.findViewById(R.id.recycler);
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        feeds = new ArrayList<>();
        // Reset because onCreateView can run again on the same fragment object, which would still
        // hold an older page number.
        index = 1;
        // FeedAdapter's constructor adds its scroll listener to recyclerView and reads manager, so
        // both must be set before this line.
        adapter = new FeedAdapter();
        recyclerView.setAdapter(adapter);
        // Spinner for the first load; onResponse and onErrorResponse both turn it off.
        mSwipeRefreshLayout.setRefreshing(true);
        getFeeds(index + "");
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                index = 1;
                getFeeds(index + "");
            }
        });
        // Called by the scroll listener, which then sets isLoading, so no other page is asked for
        // until setLoaded.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry makes getItemViewType choose the progress layout; size - 1 is its
                // new position, e.g. 20 rows become 21 and position 20 is inserted.
                feeds.add(null);
                adapter.notifyItemInserted(feeds.size() - 1);
                // Raised before the call so the request carries the next page, e.g. index 2 after
                // page 1.
                index++;
                getFeeds(index + "");
            }
        });
        return view;
    }

    /**
     * Loads one page. Page 1 replaces the list; a later page takes the loading row's place.
     */
    public void getFeeds(final String ind) {
        // Volley runs both listeners on the main thread, so they can touch feeds and the views
        // directly.
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject object = new JSONObject(response);
                    // A status other than "true" (case ignored) changes neither feeds nor
                    // isLoading.
                    if (object.getString("status").equalsIgnoreCase("true")) {
                        // ind is the text form of index, so page 1 arrives as "1".
                        if (ind.equals("1")) {
                            feeds.clear();
                        } else if (feeds.size() > 0 && feeds.get(feeds.size() - 1) == null) {
                            // Removes the loading row before appending, so new clips follow the
                            // last clip; the null check keeps a real clip from being removed when
                            // no loading row is there.
                            feeds.remove(feeds.size() - 1);
                        }
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            // Every field is read with getString, so a single missing key throws
                            // JSONException. profilepic comes as a bare name and gets USER_PIC_URL
                            // put in front.
                            feeds.add(new FeedData(o.getString("id"), o.getString("commentCount"), o.getString("createTime"),
                                    o.getString("description"), o.getString("dislikeCount"), o.getString("downloadCount"),
                                    o.getString("duration"), o.getString("facebookShareCount"), o.getString("fileShareUrl"),
                                    o.getString("fileUrl"), o.getString("height"), o.getString("likeCount"), o.getString("pid"),
                                    o.getString("playCount"), o.getString("publishState"), o.getString("publishTime"),
                                    o.getString("score"), o.getString("thumbUrl"), o.getString("title"), o.getString("traceId"),
                                    o.getString("uid"), o.getString("whatsappShareCount"), o.getString("width"),
                                    AppConfig.USER_PIC_URL + o.getString("profilepic"), o.getString("profilename"),
                                    o.getString("userlike"), o.getString("isfollow")));
                        }
                        // A full refresh rather than ranged notices, since page 1 replaces every
                        // row and a later page both removes the loading row and appends.
                        adapter.notifyDataSetChanged();
                        // After an empty page paging stays off.
                        if (data.length() > 0) {
                            adapter.setLoaded();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key is only logged.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
                // A later page that did not come gives back its loading row and is asked for
                // again on the next scroll.
                if (!ind.equals("1") && feeds.size() > 0 && feeds.get(feeds.size() - 1) == null) {
                    feeds.remove(feeds.size() - 1);
                    // The new size equals the removed row's old position, e.g. 21 rows become 20
                    // and position 20 is reported removed.
                    adapter.notifyItemRemoved(feeds.size());
                    // Undoes onLoadMore's raise, so the next try asks for the same page number.
                    index--;
                    adapter.setLoaded();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so userDetails.getId() is read
                // at send time, not when the request is made.
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "status_feed");
                params.put("catid", catid);
                params.put("index", ind);
                params.put("userid", userDetails.getId());
                // Logs the call as a query string made by stripping braces, commas and spaces from
                // the map's toString; spaces inside values vanish from the log too.
                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }
        };
        // The "Feeds" tag is shared with send, so every request from this fragment carries the
        // same tag.
        AppController.getInstance().addToRequestQueue(request, "Feeds");
    }

    /**
     * Task like: like is "1" to like and "0" to unlike; count is the row's new total, kept once
     * the server answers status "true".
     */
    public void setLikes(final String vid, final String like, final int pos, final String count) {
        send("like", vid, "1", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    if (new JSONObject(s).getString("status").equalsIgnoreCase("true")) {
                        // pos is the adapter position captured when the row was bound; the row at
                        // that index is patched only after the server confirms.
                        feeds.get(pos).setUserLike(like);
                        feeds.get(pos).setLikeCount(count);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Task count: mode names the counter. On any answer the row's counter rises by one when it
     * is a number.
     */
    public void setCount(final String vid, final int pos, final String mode) {
        // The counter name goes to the server as mode, e.g. whatsappShareCount.
        send("count", vid, mode, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                FeedData feed = feeds.get(pos);
                if (mode.equals("whatsappShareCount")) {
                    feed.setWhatsappShareCount(raise(feed.getWhatsappShareCount()));
                } else if (mode.equals("facebookShareCount")) {
                    feed.setFacebookShareCount(raise(feed.getFacebookShareCount()));
                } else {
                    // Any mode other than the two share names, here downloadCount from the
                    // downloads button, raises the download count.
                    feed.setDownloadCount(raise(feed.getDownloadCount()));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds one to a count kept as text, e.g. "41" gives "42"; text that is not an int, such as "",
     * null or "1.2k", comes back unchanged.
     */
    static String raise(String count) {
        try {
            return "" + (Integer.parseInt(count) + 1);
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /**
     * Shared sender for like and count: posts task, vid, mode and userid, passes the reply to
     * listener and only logs failures.
     */
    void send(final String task, final String vid, final String mode, Response.Listener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", task);
                params.put("vid", vid);
                params.put("mode", mode);
                params.put("userid", userDetails.getId());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request, "Feeds");
    }

    /**
     * Adapter over feeds with two view types, clip rows and the null loading row; it also owns the
     * paging trigger isLoading, which the fragment clears through setLoaded.
     */
    class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private boolean isLoading;
        /**
         * Paging starts once the last visible row is within 10 rows of the end.
         */
        private int visibleThreshold = 10;
        private OnLoadMoreListener onLoadMoreListener;

        public FeedAdapter() {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Example: with 30 items and row 20 last visible, 30 <= 20 + 10 holds and a
                    // page is asked for; isLoading then blocks the scroll events that follow.
                    if (!isLoading && manager.getItemCount() <= manager.findLastVisibleItemPosition() + visibleThreshold) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is attached, so paging then stays off until
                        // setLoaded.
                        isLoading = true;
                    }
                }
            });
        }

        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        public void setLoaded() {
            isLoading = false;
        }

        @Override
        public int getItemCount() {
            return feeds.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is the loading row; every other entry is a clip row.
            return feeds.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_LOADING) {
                // The loading row binds no data, so an anonymous holder is enough;
                // onBindViewHolder returns early for it.
                return new RecyclerView.ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.progress_item, parent, false)) {
                };
            }
            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.feed_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (!(viewHolder instanceof MyViewHolder)) {
                return;
            }
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            FeedData feed = feeds.get(position);
            // The height field becomes the frame's layout height in pixels; a value that is not an
            // int throws NumberFormatException here.
            holder.frames.getLayoutParams().height = Integer.parseInt(feed.getHeight());
            holder.follow_name.setText(feed.getProfileName());
            AppUtils.showUserImage(holder.follow_image, feed.getProfilePic(), getActivity());
            holder.follow_icon.setVisibility(View.GONE);
            // publishTime must parse as a long, else NumberFormatException; the pattern is passed
            // on to SearchTopics.getDate.
            holder.text_date.setText(SearchTopics.getDate(Long.parseLong(feed.getPublishTime()), "dd MMMM 'at' hh:mm a"));
            // A description of "0" means the clip has no text.
            if (!feed.getDescription().equalsIgnoreCase("0")) {
                holder.status_text.setVisibility(View.VISIBLE);
                holder.status_text.setText(feed.getDescription());
            } else {
                holder.status_text.setVisibility(View.GONE);
            }
            AppUtils.showRealImage(holder.status_image, feed.getThumbUrl(), getActivity());
            AppUtils.showBlurImage(holder.bck_image, feed.getThumbUrl(), getActivity());
            // userLike "1" (case ignored) checks the toggle, and the checked state then picks
            // like2 over like as the top drawable.
            holder.likes.setChecked(feed.getUserLike().equalsIgnoreCase("1"));
            holder.likes.setText(feed.getLikeCount());
            holder.likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, holder.likes.isChecked() ? R.drawable.like2 : R.drawable.like, 0, 0);
            holder.comment.setText(feed.getCommentCount());
            holder.fb_share.setText(feed.getFacebookShareCount());
            holder.whats_share.setText(feed.getWhatsappShareCount());
            holder.downloads.setText(feed.getDownloadCount());
            // Listeners are rebuilt on every bind and capture this position, not the row object.
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    Bundle bundle = new Bundle();
                    // The clip id is read from feeds at click time, at the position fixed when the
                    // row was bound.
                    bundle.putString("VID", feeds.get(position).getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.translate, R.anim.stay);
                }
            });
            holder.frames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MixedVideoActivity.class);
                    // Passes the whole list and the tapped position as text; FeedData rows travel
                    // as serializable MixedData.
                    intent.putExtra("QuestionListExtra", feeds);
                    intent.putExtra("POS", "" + position);
                    startActivity(intent);
                }
            });
            holder.like_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A liked row unlikes with the count minus one, any other row likes with it plus one.
                    boolean liked = holder.likes.isChecked();
                    // Example: a liked row with 12 likes sends like "0" and count 11, an unliked
                    // one sends "1" and 13; the count must parse as an int.
                    int cont = Integer.parseInt(feeds.get(position).getLikeCount()) + (liked ? -1 : 1);
                    setLikes(feeds.get(position).getId(), liked ? "0" : "1", position, "" + cont);
                }
            });
            // The WhatsApp and Facebook buttons open the download screen with ACT "SHARE", the
            // downloads button with "NONE".
            holder.whats_share.setOnClickListener(new Share(position, "SHARE", "whatsappShareCount"));
            holder.fb_share.setOnClickListener(new Share(position, "SHARE", "facebookShareCount"));
            holder.downloads.setOnClickListener(new Share(position, "NONE", "downloadCount"));
        }

        /**
         * Opens DownloadActivity for the row's clip with ACT "SHARE" or "NONE" and counts it under mode.
         */
        class Share implements View.OnClickListener {
            final int position;
            final String act, mode;

            Share(int position, String act, String mode) {
                this.position = position;
                this.act = act;
                this.mode = mode;
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FILE", feeds.get(position).getFileShareUrl());
                bundle.putString("ACT", act);
                intent.putExtras(bundle);
                startActivity(intent);
                // The counter request goes out right after the screen is started, whatever the
                // user then does there.
                setCount(feeds.get(position).getId(), position, mode);
            }
        }

        /**
         * Holds the views of feed_item, looked up once per holder and reused across binds.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            FrameLayout frames;
            ImageView follow_image, follow_icon, bck_image, status_image;
            TextView follow_name, text_date, status_text, comment, fb_share, whats_share, downloads;
            ToggleButton likes;
            LinearLayout like_lay;

            MyViewHolder(View itemView) {
                super(itemView);
                frames = itemView.findViewById(R.id.frames);
                follow_image = itemView.findViewById(R.id.follow_image);
                follow_icon = itemView.findViewById(R.id.follow_icon);
                bck_image = itemView.findViewById(R.id.bck_image);
                status_image = itemView.findViewById(R.id.status_image);
                follow_name = itemView.findViewById(R.id.follow_name);
                text_date = itemView.findViewById(R.id.text_date);
                status_text = itemView.findViewById(R.id.status_text);
                comment = itemView.findViewById(R.id.comment);
                likes = itemView.findViewById(R.id.likes);
                like_lay = itemView.findViewById(R.id.like_lay);
                fb_share = itemView.findViewById(R.id.fb_share);
                whats_share = itemView.findViewById(R.id.whats_share);
                downloads = itemView.findViewById(R.id.downloads);
            }
        }
    }
}
