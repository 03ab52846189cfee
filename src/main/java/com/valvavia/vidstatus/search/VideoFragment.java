/*
 * Shows the search results for the text in SearchActivity's search box as a paged, scrolling list
 * of video cards, fetched by POST requests to AppConfig.URL through the app's Volley queue.
 * onCreateView builds the list and asks for page 1 through getAllVideos, whose reply replaces
 * everything in feeds. FeedAdapter's scroll listener calls onLoadMore, which appends a null
 * loading row, raises index and calls getMoreVideos; that reply swaps the row for the new items
 * through dropLoadingRow. feeds and index are shared by all these callbacks, and the adapter's
 * isLoading flag stops the listener from asking for another page until setLoaded clears it. Taps
 * on a card open other activities and report likes, plays, shares and downloads back to the
 * server.
 */
package com.valvavia.vidstatus.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class VideoFragment extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager manager;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows behind the adapter. A null entry is the loading row kept at the end while a later page
     * is on its way, and getItemViewType maps it to the progress layout.
     */
    ArrayList<FeedData> feeds;
    FeedAdapter adapter;
    /**
     * Number of the last page asked for, sent as the "index" param. onLoadMore raises it, a
     * refresh or a page-1 reply sets it back to 1, and a failed later page lowers it again.
     */
    int index = 1;
    View view;
    /**
     * Supplies the user id sent with search and like requests.
     */
    UserDetails userDetails;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        userDetails = new UserDetails(getActivity());

        view = inflater.inflate(R.layout.fragment_feed, container, false);

        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);

        recyclerView = view.findViewById(R.id.recycler);

        // Vertical, not reversed; the scroll listener reads positions from this manager.
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(manager);

        // feeds must exist before the adapter is attached, since getItemCount and getItemViewType
        // read it.
        feeds = new ArrayList<>();


        index = 1;

        // The FeedAdapter constructor adds its scroll listener to recyclerView and reads manager,
        // so both must be assigned above this line or the constructor would hit null fields.
        adapter = new FeedAdapter();
        recyclerView.setAdapter(adapter);

        // The spinner is shown for the first load; getAllVideos hides it again when its reply or
        // error arrives.
        mSwipeRefreshLayout.setRefreshing(true);

        // The page number travels as a string, so page 1 is sent as "1".
        getAllVideos(index + "");


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh starts again from page 1. A later page still in flight then no
                // longer matches index, so dropLoadingRow ignores its reply.
                index = 1;
                getAllVideos(index + "");
            }
        });


        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Placeholder item shows the loading row until the next page arrives
                feeds.add(null);
                // The placeholder goes in before the page request is sent, so getMoreVideos can
                // rely on it being the last element when it removes it.
                adapter.notifyItemInserted(feeds.size() - 1);

                // Page numbers count up from 1. The first page is always loaded by getAllVideos,
                // and every later page by getMoreVideos.
                index = index + 1;
                getMoreVideos(index + "");

            }
        });


        return view;
    }


    /**
     * Loads page 1 for the current search text; its items replace feeds. The refresh spinner is
     * cleared on both success and error.
     */
    public void getAllVideos(final String ind) {
        // Volley sends the map from getParams below as the form body of this POST.
        StringRequest re = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                // The spinner is hidden for every reply, whatever its status or content.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                try {
                    JSONObject json = new JSONObject(response);

                    // Only a status of "true", in any letter case, changes the list; any other
                    // status leaves the old items in place.
                    if (json.getString("status").equalsIgnoreCase("true")) {


                        // The first page lists its items under "feed", while later pages in
                        // getMoreVideos use "data".
                        JSONArray arr = json.getJSONArray("feed");
                        // Old rows go before the new page is added, including a loading row left
                        // by a pending getMoreVideos call.
                        feeds.clear();
                        adapter.notifyDataSetChanged();
                        // The list holds page 1 alone now, and paging starts again after it.
                        index = 1;
                        // Clearing isLoading lets scrolling ask for page 2 of the refreshed
                        // results.
                        adapter.setLoaded();

                        // Unlike getMoreVideos, items are not checked for keys here: getString
                        // throws JSONException on a missing key, which ends the loop with the
                        // items before it kept.
                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject jsonObject = arr.getJSONObject(i);

                            // The stored profile picture is AppConfig.USER_PIC_URL followed by the
                            // item's profilepic value.
                            feeds.add(new FeedData(
                                    jsonObject.getString("id"),
                                    jsonObject.getString("commentCount"),
                                    jsonObject.getString("createTime"),
                                    jsonObject.getString("description"),
                                    jsonObject.getString("dislikeCount"),
                                    jsonObject.getString("downloadCount"),
                                    jsonObject.getString("duration"),
                                    jsonObject.getString("facebookShareCount"),
                                    jsonObject.getString("fileShareUrl"),
                                    jsonObject.getString("fileUrl"),
                                    jsonObject.getString("height"),
                                    jsonObject.getString("likeCount"),
                                    jsonObject.getString("pid"),
                                    jsonObject.getString("playCount"),
                                    jsonObject.getString("publishState"),
                                    jsonObject.getString("publishTime"),
                                    jsonObject.getString("score"),
                                    jsonObject.getString("thumbUrl"),
                                    jsonObject.getString("title"),
                                    jsonObject.getString("traceId"),
                                    jsonObject.getString("uid"),
                                    jsonObject.getString("whatsappShareCount"),
                                    jsonObject.getString("width"),
                                    AppConfig.USER_PIC_URL + jsonObject.getString("profilepic"),
                                    jsonObject.getString("profilename"),
                                    jsonObject.getString("userlike"),
                                    jsonObject.getString("isfollow")
                            ));

                            adapter.notifyDataSetChanged();

                        }


                    }


                } catch (JSONException e) {
                    // Parse errors are only printed; the list keeps whatever was added before the
                    // error.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list is left as it was and only the spinner is cleared.
                error.printStackTrace();
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("task", "search");
                // The query is read from SearchActivity's static search box when Volley asks for
                // the params, with outer spaces trimmed.
                map.put("query", SearchActivity.search_edit.getText().toString().trim());
                map.put("index", ind);
                map.put("userid", userDetails.getId());

                // Logging only: map.toString such as {task=search, index=1} becomes
                // task=search&index=1. All spaces are dropped, including those inside the query,
                // and HashMap gives no fixed key order; the map itself is what goes to Volley.
                Log.d("payurl", AppConfig.URL + "?" + map.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());

                return map;
            }
        };
        // Every request in this class is queued under the tag "Feeds".
        AppController.getInstance().addToRequestQueue(re, "Feeds");
    }

    /**
     * Loads a later page ind for the same search and appends its items where onLoadMore put the
     * loading row. It sends the same params as getAllVideos but reads the "data" array, and a
     * reply for a page that is no longer current leaves the list untouched.
     */
    public void getMoreVideos(final String ind) {
        StringRequest re = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {
                    JSONObject json = new JSONObject(response);

                    // The page takes the place of the loading placeholder added in onLoadMore.
                    if (json.getString("status").equalsIgnoreCase("true") && dropLoadingRow(ind, false)) {

                        JSONArray arr = json.getJSONArray("data");

                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject jsonObject = arr.getJSONObject(i);

                            // An item missing any key read below is skipped, so one incomplete
                            // item does not stop the rest of the page.
                            if (jsonObject.has("id")
                                    && jsonObject.has("commentCount")
                                    && jsonObject.has("createTime")
                                    && jsonObject.has("description")
                                    && jsonObject.has("dislikeCount")
                                    && jsonObject.has("downloadCount")
                                    && jsonObject.has("duration")
                                    && jsonObject.has("facebookShareCount")
                                    && jsonObject.has("fileShareUrl")
                                    && jsonObject.has("fileUrl")
                                    && jsonObject.has("height")
                                    && jsonObject.has("likeCount")
                                    && jsonObject.has("pid")
                                    && jsonObject.has("playCount")
                                    && jsonObject.has("publishState")
                                    && jsonObject.has("publishTime")
                                    && jsonObject.has("score")
                                    && jsonObject.has("thumbUrl")
                                    && jsonObject.has("title")
                                    && jsonObject.has("traceId")
                                    && jsonObject.has("uid")
                                    && jsonObject.has("whatsappShareCount")
                                    && jsonObject.has("width")
                                    && jsonObject.has("profilepic")
                                    && jsonObject.has("profilename")
                                    && jsonObject.has("userlike")
                                    && jsonObject.has("isfollow")) {


                                feeds.add(new FeedData(
                                        jsonObject.getString("id"),
                                        jsonObject.getString("commentCount"),
                                        jsonObject.getString("createTime"),
                                        jsonObject.getString("description"),
                                        jsonObject.getString("dislikeCount"),
                                        jsonObject.getString("downloadCount"),
                                        jsonObject.getString("duration"),
                                        jsonObject.getString("facebookShareCount"),
                                        jsonObject.getString("fileShareUrl"),
                                        jsonObject.getString("fileUrl"),
                                        jsonObject.getString("height"),
                                        jsonObject.getString("likeCount"),
                                        jsonObject.getString("pid"),
                                        jsonObject.getString("playCount"),
                                        jsonObject.getString("publishState"),
                                        jsonObject.getString("publishTime"),
                                        jsonObject.getString("score"),
                                        jsonObject.getString("thumbUrl"),
                                        jsonObject.getString("title"),
                                        jsonObject.getString("traceId"),
                                        jsonObject.getString("uid"),
                                        jsonObject.getString("whatsappShareCount"),
                                        jsonObject.getString("width"),
                                        AppConfig.USER_PIC_URL + jsonObject.getString("profilepic"),
                                        jsonObject.getString("profilename"),
                                        jsonObject.getString("userlike"),
                                        jsonObject.getString("isfollow")
                                ));
                            }

                        }

                        // One refresh after the loop covers every appended row.
                        adapter.notifyDataSetChanged();
                        // Clearing the loading flag here lets the scroll listener ask for the next
                        // page again.
                        adapter.setLoaded();


                    } else {
                        // Runs when the status is not "true" or the page is no longer current. For
                        // the current page dropLoadingRow removes the row and winds index back;
                        // for a stale page it finds nothing to do.
                        dropLoadingRow(ind, true);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network error is handled like a failed page, so the same page is asked for
                // again on a later scroll.
                dropLoadingRow(ind, true);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("task", "search");
                map.put("query", SearchActivity.search_edit.getText().toString().trim());
                map.put("index", ind);
                map.put("userid", userDetails.getId());


                Log.d("payurl", AppConfig.URL + "?" + map.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(re, "Feeds");

    }


    /**
     * Takes away the loading row of page ind when ind is still the page last asked for and the
     * row is still last; a page answered after a refresh finds neither and is left out. A page
     * that did not come (failed) is asked for again on the next scroll.
     */
    boolean dropLoadingRow(String ind, boolean failed) {
        // ind is compared with index as text. For example, ind "3" after a refresh has set index
        // to 1 fails the check. An empty list, or a last row that is not null because a refresh
        // cleared it, also returns false.
        if (!ind.equals("" + index) || feeds.isEmpty() || feeds.get(feeds.size() - 1) != null) {
            return false;
        }
        feeds.remove(feeds.size() - 1);
        // After the removal, feeds.size() equals the old last position: with 21 rows, row 20 is
        // removed, size becomes 20 and position 20 is reported.
        adapter.notifyItemRemoved(feeds.size());
        if (failed) {
            // Example: index goes from 3 to 2, so the next onLoadMore raises it to 3 and asks for
            // the same page.
            index--;
            adapter.setLoaded();
        }
        return true;
    }


    /**
     * Sends task=playcount with the video id. The reply is ignored and errors are only printed, so
     * the list's playCount does not change here.
     */
    public void increasePlayCount(final String vid) {
        StringRequest re = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("task", "playcount");
                map.put("vid", vid);

                Log.d("payurl", AppConfig.URL + "?" + map.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(re, "Feeds");
    }

    /**
     * Formats a time in milliseconds since the epoch with the given SimpleDateFormat pattern,
     * using the device's default locale and time zone. onBindViewHolder uses it for each card's
     * publish time.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


    /**
     * Sends a like request for vid. Only when the server answers with status "true" are like and
     * count, both worked out by the caller, stored at pos and the card redrawn, so the toggle
     * changes after the reply and not at the tap.
     */
    public void setLikes(final String vid, final String like, final int pos, final String count) {
        StringRequest re = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {
                    JSONObject json = new JSONObject(response);

                    if (json.getString("status").equalsIgnoreCase("true")) {

                        // pos is the feeds index passed in when the card was tapped.
                        feeds.get(pos).setUserLike(like);

                        feeds.get(pos).setLikeCount(count);

                        adapter.notifyDataSetChanged();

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
                Map<String, String> map = new HashMap<String, String>();
                map.put("task", "like");
                map.put("vid", vid);
                map.put("mode", "1");
                map.put("userid", userDetails.getId());

                Log.d("payurl", AppConfig.URL + "?" + map.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(re, "Feeds");
    }


    /**
     * Sends task=count with mode naming the counter. On any reply, without reading its status, the
     * matching counter of the item at pos is raised by one.
     */
    public void setCount(final String vid, final int pos, final String count, final String mode) {
        StringRequest re = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                String coun = count;

                // Example: "12" becomes "13". Text that does not parse as an int, such as "", is
                // stored unchanged.
                if (isParce(count)) {

                    coun = (Integer.parseInt(count) + 1) + "";
                }

                // mode is matched ignoring case against three field names. Any other mode updates
                // nothing but still redraws the list.
                if (mode.equalsIgnoreCase("whatsappShareCount")) {
                    feeds.get(pos).setWhatsappShareCount(coun);
                } else if (mode.equalsIgnoreCase("downloadCount")) {
                    feeds.get(pos).setDownloadCount(coun);
                } else if (mode.equalsIgnoreCase("facebookShareCount")) {
                    feeds.get(pos).setFacebookShareCount(coun);
                }

                adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("task", "count");
                map.put("vid", vid);
                map.put("mode", mode);

                Log.d("payurl", AppConfig.URL + "?" + map.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(re, "Feeds");
    }


    /**
     * Binds feeds to video cards and loading rows, and owns the scroll listener that asks for the
     * next page when the end of the list comes near.
     */
    class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private OnLoadMoreListener onLoadMoreListener;

        /**
         * True from a load-more trigger until setLoaded is called; while it is true, scrolling
         * asks for nothing.
         */
        private boolean isLoading;
        /**
         * The next page is asked for once the last visible position is within this many rows of
         * the item count.
         */
        private int visibleThreshold = 10;
        private int lastVisibleItem, totalItemCount;

        public FeedAdapter() {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The count includes the loading row when one is present.
                    totalItemCount = manager.getItemCount();

                    // Prints the last visible position from the previous scroll, because it is
                    // updated on the next line.
                    System.out.println("Last Visible  " + lastVisibleItem + "    TOTAL   " + totalItemCount + "   VISIBLE  " + visibleThreshold);

                    lastVisibleItem = manager.findLastVisibleItemPosition();

                    // Example: with 20 rows, a last visible position of 10 gives 20 <= 20 and
                    // triggers a load; a position of 9 gives 20 <= 19 and does not.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set after onLoadMore returns. It is cleared by setLoaded from a page-1
                        // reply, from a successful later page, or from dropLoadingRow when a page
                        // fails.
                        isLoading = true;
                    }
                }
            });
        }


        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

            if (viewHolder instanceof MyViewHolder) {
                final MyViewHolder holder = (MyViewHolder) viewHolder;

                // The height field is parsed as an int and used as the frame's layout height in
                // pixels; text that is not a plain integer throws NumberFormatException.
                holder.frames.getLayoutParams().height = Integer.parseInt(feeds.get(position).getHeight());

                holder.follow_name.setText(feeds.get(position).getProfileName());
                // A description of "0" means there is no text, so status_text is hidden.
                if (!feeds.get(position).getDescription().equalsIgnoreCase("0")) {

                    holder.status_text.setVisibility(View.VISIBLE);
                    holder.status_text.setText(feeds.get(position).getDescription());

                } else {
                    holder.status_text.setVisibility(View.GONE);
                }

                // The same thumbnail is shown sharp in the card and blurred behind it.
                AppUtils.showRealImage(holder.status_image, feeds.get(position).getThumbUrl(), getActivity());
                AppUtils.showBlurImage(holder.bck_image, feeds.get(position).getThumbUrl(), getActivity());

                holder.comment.setText(feeds.get(position).getCommentCount());
                holder.likes.setText(feeds.get(position).getLikeCount());
                holder.fb_share.setText(feeds.get(position).getFacebookShareCount());
                holder.whats_share.setText(feeds.get(position).getWhatsappShareCount());
                holder.downloads.setText(feeds.get(position).getDownloadCount());
                // The follow icon is hidden on every card in these results.
                holder.follow_icon.setVisibility(View.GONE);

                String dates = getDate(Long.parseLong(feeds.get(position).getPublishTime()), "dd MMMM - hh:mm a");
                // Both parts are cut from the same formatted text at its "-". For example, "05
                // March - 03:20 PM" splits into "05 March " and " 03:20 PM", which join as "05
                // March at 03:20 PM".
                dates = dates.split("-")[0] + "at" + getDate(Long.parseLong(feeds.get(position).getPublishTime()), "dd MMMM - hh:mm a").split("-")[1];
                holder.text_date.setText(dates);

                // A userlike of "1" marks the video as liked. The toggle's checked state set here
                // is what the like_lay click reads to decide between like and unlike.
                if (feeds.get(position).getUserLike().equalsIgnoreCase("1")) {
                    holder.likes.setTextColor(Color.parseColor("#ED3A38"));
                    holder.likes.setChecked(true);
                    holder.likes.setText(feeds.get(position).getLikeCount());
                    holder.likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like2, 0, 0);
                } else {
                    holder.likes.setChecked(false);
                    holder.likes.setText(feeds.get(position).getLikeCount());
                    holder.likes.setTextColor(Color.parseColor("#969696"));
                    holder.likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like, 0, 0);
                }

                AppUtils.showUserImage(holder.follow_image, feeds.get(position).getProfilePic(), getActivity());


                // Every click listener below reads feeds at the position passed to this bind.
                holder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), CommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("VID", feeds.get(position).getId());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.translate, R.anim.stay);
                    }
                });


                holder.frames.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getActivity(), MixedVideoActivity.class);

                        // The whole list goes along with the tapped position as a string. A play
                        // is counted after the activity is started.
                        intent.putExtra("QuestionListExtra", feeds);
                        intent.putExtra("POS", position + "");
                        startActivity(intent);

                        increasePlayCount(feeds.get(position).getId());
                    }
                });

                holder.whats_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The WhatsApp and Facebook buttons start DownloadActivity with the same
                        // extras, FILE as fileShareUrl and ACT as SHARE; they differ only in the
                        // counter that setCount raises.
                        Intent intent = new Intent(getActivity(), DownloadActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("FILE", feeds.get(position).getFileShareUrl());
                        bundle.putString("ACT", "SHARE");
                        intent.putExtras(bundle);
                        startActivity(intent);

                        // The current count is passed so that setCount can add one to it when the
                        // reply comes.
                        setCount(feeds.get(position).getId(), position, feeds.get(position).getWhatsappShareCount(), "whatsappShareCount");

                    }
                });


                holder.fb_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getActivity(), DownloadActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("FILE", feeds.get(position).getFileShareUrl());
                        bundle.putString("ACT", "SHARE");
                        intent.putExtras(bundle);
                        startActivity(intent);

                        setCount(feeds.get(position).getId(), position, feeds.get(position).getFacebookShareCount(), "facebookShareCount");

                    }
                });

                holder.downloads.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getActivity(), DownloadActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("FILE", feeds.get(position).getFileShareUrl());
                        // ACT "NONE" is used for a plain download, unlike the SHARE used by both
                        // share buttons.
                        bundle.putString("ACT", "NONE");
                        intent.putExtras(bundle);
                        startActivity(intent);

                        setCount(feeds.get(position).getId(), position, feeds.get(position).getDownloadCount(), "downloadCount");

                    }
                });


                holder.like_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Example: with likeCount "7", an unchecked toggle sends like "1" with
                        // count "8", and a checked one sends "0" with "6".
                        if (!holder.likes.isChecked()) {

                            int counts = Integer.parseInt(feeds.get(position).getLikeCount()) + 1;
                            setLikes(feeds.get(position).getId(), "1", position, counts + "");

                        } else {
                            int counts = Integer.parseInt(feeds.get(position).getLikeCount()) - 1;
                            setLikes(feeds.get(position).getId(), "0", position, counts + "");
                        }
                    }
                });

            } else if (viewHolder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
                // The loading row only shows an indeterminate spinner and has no data to bind.
                loadingViewHolder.progressBar.setIndeterminate(true);
            }


        }


        @Override
        public int getItemCount() {
            // Includes the null loading row, so the spinner gets a position of its own.
            return feeds.size();
        }

        @Override
        public int getItemViewType(int position) {
            return feeds.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        public void setLoaded() {
            isLoading = false;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Stays null only for a view type other than the two that getItemViewType returns.
            RecyclerView.ViewHolder vh = null;

            if (viewType == VIEW_TYPE_ITEM) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.feed_item, parent, false);
                vh = new FeedAdapter.MyViewHolder(itemView);

            } else if (viewType == VIEW_TYPE_LOADING) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_item, parent, false);

                vh = new FeedAdapter.LoadingViewHolder(itemView);
            }

            return vh;
        }

        /**
         * Holder for the progress_item layout that is shown for a null entry in feeds.
         */
        class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.more_progress);
            }
        }


        /**
         * Caches the views of one feed_item card so that onBindViewHolder does not look them up
         * again on every bind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {


            FrameLayout frames;
            ImageView follow_image, follow_icon, bck_image;
            TextView follow_name, status_text, comment, fb_share, whats_share, downloads, text_date
            ;
            ToggleButton likes;
            ImageView status_image;
            LinearLayout like_lay;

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
    }

    /**
     * True only when Integer.parseInt accepts the text. For example, "42" and "-3" pass, while "",
     * "4.5", null and "2147483648", which is beyond int range, are caught and give false.
     */
    public boolean isParce(String data) {
        try {
            Integer.parseInt(data);
            return true;

        } catch (Exception e) {

            return false;
        }
    }

}
