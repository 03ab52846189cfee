/*
 * Shows search results as one scrolling list whose first row lists matching users and whose other
 * rows are video feed items, loaded page by page through Volley POST requests to AppConfig.URL.
 * onCreateView and pull-to-refresh request page 1 through getAllMixed, which rebuilds mixedData.
 * The adapter's scroll listener calls onLoadMore, which appends a null placeholder row, raises
 * index and calls getMoreMixed for the next page. mixedData, index and the adapter's isLoading
 * flag are shared state: dropLoadingRow checks a page answer against index and the trailing null
 * before the page is added, and setLoaded reopens paging. Feed rows open comments, playback,
 * sharing and downloads in other activities. Like, share and download taps are reported through
 * setLikes and setCount, which then update the row's counters in place.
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
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.AppController;
import com.valvavia.vidstatus.download.DownloadActivity;
import com.valvavia.vidstatus.model.MixedData;
import com.valvavia.vidstatus.model.UserModel;
import com.valvavia.vidstatus.utils.AppUtils;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.videoplay.CommentActivity;
import com.valvavia.vidstatus.welcome.OnLoadMoreListener;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads SearchActivity's static search_edit in every search request and its viewPager when see
 * more is tapped, so both must be set by the time these run.
 */
public class MixedFragment extends Fragment {

    View view;

    RecyclerView recyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    MixedAdapter adapter;
    /**
     * Page number of the latest search request. It is 1 after onCreateView, a refresh or a page-1
     * answer, is raised by onLoadMore and is lowered again by dropLoadingRow when that page fails.
     * It is sent as the index field and is also what stale page answers are compared against.
     */
    int index = 1;
    LinearLayoutManager manager;
    UserDetails userDetails;
    /**
     * Rows backing the adapter, in display order. After a successful page-1 answer the user row
     * sits at position 0, followed by feed items with null user lists, plus one trailing null
     * placeholder while a further page is in flight.
     */
    ArrayList<MixedData> mixedData;
    /**
     * Users parsed from the latest page-1 answer; the user row holds this same list object, so
     * each reload assigns a new list instead of clearing it.
     */
    ArrayList<UserModel> userModels;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        view = inflater.inflate(R.layout.fragment_mixed, container, false);
        // Supplies the userid field sent with the search and like requests.
        userDetails = new UserDetails(getActivity());
        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        recyclerView = view.findViewById(R.id.recycler);
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        mixedData = new ArrayList<>();
        // Reset here too because a recreated view starts a fresh list, while the fragment instance
        // and its fields may have survived.
        index = 1;

        // The adapter's constructor registers its scroll listener on recyclerView and reads
        // manager, so both must be assigned before this line.
        adapter = new MixedAdapter();
        recyclerView.setAdapter(adapter);
        // The spinner is shown before the first request; both the success and the error callback
        // of getAllMixed hide it.
        mSwipeRefreshLayout.setRefreshing(true);
        getAllMixed(index + "");

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1; getAllMixed's answer replaces the list, with the
                // user row back at position 0.
                index = 1;
                getAllMixed(index + "");
            }
        });

        // Runs once for each scroll that passes the adapter's near-end test; the adapter then sets
        // isLoading, which stays set until getMoreMixed, dropLoadingRow or getAllMixed calls
        // setLoaded.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry is the loading placeholder. getMoreMixed removes it by taking the
                // last position, so it must still be the last row when that response arrives.
                mixedData.add(null);
                adapter.notifyItemInserted(mixedData.size() - 1);
                // Raised before the request, so the value sent and the value dropLoadingRow later
                // compares are the same. For example, from 1 the request asks for index 2.
                index++;
                getMoreMixed(index + "");
            }
        });


        return view;
    }

    /**
     * Loads page 1. Its user row and then its feed items replace mixedData.
     */
    public void getAllMixed(String ind) {

        // Page-1 request with form fields task, query, index and userid. The answer is a JSON
        // object with status, user and feed.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Stopped before parsing, so the spinner does not stay up after any
                        // response, even one that fails to parse.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        try {

                            JSONObject jObj = new JSONObject(response);
                            // status is compared as text, ignoring case. Any other value leaves
                            // the current list unchanged, and a missing key throws into the catch
                            // below.
                            if (jObj.getString("status").equalsIgnoreCase("true")) {
                                //user
                                JSONArray userArray = jObj.getJSONArray("user");
                                userModels = new ArrayList<>();
                                for (int i = 0; i < userArray.length(); i++) {
                                    JSONObject user_obj = userArray.getJSONObject(i);
                                    // Avatar paths are prefixed with AppConfig.USER_PIC_URL. A
                                    // user object missing any of the five keys throws here, before
                                    // mixedData has been touched, so the old rows stay.
                                    userModels.add(new UserModel(user_obj.getString("id"), AppConfig.USER_PIC_URL + user_obj.getString("avatarUrl"),
                                            user_obj.getString("nickName"), user_obj.getString("uid"), user_obj.getString("isfollow")));
                                }
                                // Cleared and announced before new rows are added, so RecyclerView
                                // drops every old position, including any trailing loading
                                // placeholder.
                                mixedData.clear();
                                adapter.notifyDataSetChanged();
                                // The list holds page 1 alone now, and paging starts again after it.
                                index = 1;
                                // Reopens paging in case a page load was in flight when this
                                // refresh began, since that load's placeholder has just been
                                // cleared away.
                                adapter.setLoaded();
                                // The user row has empty strings in every text field plus the
                                // parsed user list. getItemViewType tells it apart from feed rows,
                                // whose list is null.
                                mixedData.add(new MixedData("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", userModels));
                                //feed
                                JSONArray dataArray = jObj.getJSONArray("feed");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject data_obj = dataArray.getJSONObject(i);
                                    // No key check is made here: a feed object missing any key
                                    // throws out of the loop into the catch below, so the items
                                    // after it are not added.
                                    mixedData.add(new MixedData(data_obj.getString("id"), data_obj.getString("commentCount"), data_obj.getString("createTime"), data_obj.getString("description"), data_obj.getString("dislikeCount"), data_obj.getString("downloadCount"), data_obj.getString("duration"), data_obj.getString("facebookShareCount"), data_obj.getString("fileShareUrl"), data_obj.getString("fileUrl"), data_obj.getString("height"), data_obj.getString("likeCount"), data_obj.getString("pid"), data_obj.getString("playCount"), data_obj.getString("publishState"), data_obj.getString("publishTime"), data_obj.getString("score"), data_obj.getString("thumbUrl"), data_obj.getString("title"), data_obj.getString("traceId"), data_obj.getString("uid"), data_obj.getString("whatsappShareCount"), data_obj.getString("width"), AppConfig.USER_PIC_URL + data_obj.getString("profilepic"), data_obj.getString("profilename"), data_obj.getString("userlike"), data_obj.getString("isfollow"), null));
                                }

                                // One full notify after every row is in, so the user row and the
                                // page are bound together.
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            // A malformed answer is only logged; mixedData keeps whatever state it
                            // had reached.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list is left as it was and only the spinner is stopped.
                error.printStackTrace();
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "search");
                // Volley calls getParams when it builds the request body, so the query is read
                // from SearchActivity's search box at that moment and trimmed.
                params.put("query", SearchActivity.search_edit.getText().toString().trim());
                params.put("index", ind);
                params.put("userid", userDetails.getId());

                // Logs the fields in URL-query form by editing the map's toString: {task=search,
                // index=1} becomes task=search&index=1. Spaces are removed, so a multi-word query
                // appears joined, and field order follows HashMap iteration.
                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }
        };

        // Allows 120000 ms per attempt for page 1, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the tag Feeds, which every request in this fragment shares.
        AppController.getInstance().addToRequestQueue(stringRequest, "Feeds");
    }


    /**
     * Loads page ind and appends its feed items after the existing rows. It expects onLoadMore to
     * have added the trailing null and set index to ind before calling.
     */
    public void getMoreMixed(String ind) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jObj = new JSONObject(response);
                            // The page takes the place of the placeholder added by onLoadMore.
                            if (jObj.getString("status").equalsIgnoreCase("true") && dropLoadingRow(ind, false)) {
                                //feed
                                JSONArray dataArray = jObj.getJSONArray("feed");
                                // Reached only when dropLoadingRow removed this page's own
                                // placeholder, so the items land directly after the previous page.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject data_obj = dataArray.getJSONObject(i);

                                    // An item missing any field is skipped by itself rather than
                                    // ending the page, unlike the page-1 parse.
                                    if (data_obj.has("id") && data_obj.has("commentCount") && data_obj.has("createTime")
                                            && data_obj.has("description") && data_obj.has("dislikeCount") && data_obj.has("downloadCount")
                                            && data_obj.has("duration") && data_obj.has("facebookShareCount") && data_obj.has("fileShareUrl")
                                            && data_obj.has("fileUrl") && data_obj.has("height") && data_obj.has("likeCount")
                                            && data_obj.has("pid") && data_obj.has("playCount") && data_obj.has("publishState")
                                            && data_obj.has("publishTime") && data_obj.has("score") && data_obj.has("thumbUrl")
                                            && data_obj.has("title") && data_obj.has("traceId") && data_obj.has("uid")
                                            && data_obj.has("whatsappShareCount") && data_obj.has("width") && data_obj.has("profilepic")
                                            && data_obj.has("profilename") && data_obj.has("userlike") && data_obj.has("isfollow")) {
                                        // Built the same way as a page-1 feed item, with a null
                                        // user list marking it as a feed row.
                                        mixedData.add(new MixedData(data_obj.getString("id"), data_obj.getString("commentCount"), data_obj.getString("createTime"), data_obj.getString("description"), data_obj.getString("dislikeCount"), data_obj.getString("downloadCount"), data_obj.getString("duration"), data_obj.getString("facebookShareCount"), data_obj.getString("fileShareUrl"), data_obj.getString("fileUrl"), data_obj.getString("height"), data_obj.getString("likeCount"), data_obj.getString("pid"), data_obj.getString("playCount"), data_obj.getString("publishState"), data_obj.getString("publishTime"), data_obj.getString("score"), data_obj.getString("thumbUrl"), data_obj.getString("title"), data_obj.getString("traceId"), data_obj.getString("uid"), data_obj.getString("whatsappShareCount"), data_obj.getString("width"), AppConfig.USER_PIC_URL + data_obj.getString("profilepic"), data_obj.getString("profilename"), data_obj.getString("userlike"), data_obj.getString("isfollow"), null));
                                    }

                                }
                                // A full notify after the loop; the placeholder's removal was
                                // already announced inside dropLoadingRow.
                                adapter.notifyDataSetChanged();
                                // isLoading is cleared here, or when the page did not come. Until
                                // then the scroll listener will not request another page.
                                adapter.setLoaded();
                            } else {
                                // Reached both when status is not true and when a true answer was
                                // stale. In the stale case the same checks fail again and nothing
                                // changes. A real failure removes the placeholder, lowers index
                                // and reopens paging.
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
                dropLoadingRow(ind, true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "search");
                params.put("query", SearchActivity.search_edit.getText().toString().trim());
                params.put("index", ind);
                params.put("userid", userDetails.getId());

                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }
        };


        // No retry policy is set, so Volley's default timeout and retries apply to further pages.
        AppController.getInstance().addToRequestQueue(stringRequest, "Feeds");
    }

    /**
     * Takes away the loading row of page ind when ind is still the page last asked for and the
     * row is still last; a page answered after a refresh finds neither and is left out. A page
     * that did not come (failed) is asked for again on the next scroll.
     */
    boolean dropLoadingRow(String ind, boolean failed) {
        // Worked case: onLoadMore for page 3 sets index to 3 and appends null, then a refresh sets
        // index to 1. The late page-3 answer compares "3" with "1" and returns false. The isEmpty
        // test guards get(size - 1) on a list that getAllMixed has just cleared.
        if (!ind.equals("" + index) || mixedData.isEmpty() || mixedData.get(mixedData.size() - 1) != null) {
            return false;
        }
        mixedData.remove(mixedData.size() - 1);
        // After the removal, size equals the removed row's old position. For example, 21 rows with
        // the null at 20 become 20 rows, and position 20 is reported removed.
        adapter.notifyItemRemoved(mixedData.size());
        if (failed) {
            // Undoes onLoadMore's increment so the next load asks for the same page again: index 3
            // drops back to 2, and the next onLoadMore raises it to 3.
            index--;
            adapter.setLoaded();
        }
        return true;
    }

    /**
     * Formats a millisecond epoch time with the given SimpleDateFormat pattern, using the device's
     * default time zone and locale.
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
     * Sends a like for video vid with the user id and a fixed mode of 1. like and count are not
     * sent; once the server answers with status true, they are stored in row pos and the list is
     * rebound, so the toggle's look only changes after that answer.
     */
    public void setLikes(String vid, String like, int pos, String count) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            if (jObj.getString("status").equalsIgnoreCase("true")) {
                                // pos is the adapter position captured when the tapped row was
                                // bound.
                                mixedData.get(pos).setUserLike(like);
                                mixedData.get(pos).setLikeCount(count);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "like");
                params.put("vid", vid);
                params.put("mode", "1");
                params.put("userid", userDetails.getId());

                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "Feeds");
    }

    /**
     * Reports a share or download of vid under mode, which names both the server counter and the
     * MixedData field to update. No user id is sent. The local count is raised on any response
     * without reading its body.
     */
    public void setCount(String vid, int pos, String count, String mode) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Worked case: count "41" becomes "42". A value that is not a plain
                        // integer, such as "1.2k" or "", is stored back unchanged.
                        String newCount = count;
                        if (isParce(newCount)) {
                            newCount = (Integer.parseInt(count) + 1) + "";
                        }
                        // mode must be one of the three field names below; any other value changes
                        // no field but still refreshes the list.
                        if (mode.equalsIgnoreCase("whatsappShareCount")) {
                            mixedData.get(pos).setWhatsappShareCount(newCount);
                        } else if (mode.equalsIgnoreCase("downloadCount")) {
                            mixedData.get(pos).setDownloadCount(newCount);
                        } else if (mode.equalsIgnoreCase("facebookShareCount")) {
                            mixedData.get(pos).setFacebookShareCount(newCount);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "count");
                params.put("vid", vid);
                params.put("mode", mode);
                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "Feeds");
    }

    /**
     * True only when the whole string parses as an int. "42" and "-3" pass, while "", "4.0" and
     * "2147483648" (beyond Integer.MAX_VALUE) do not.
     */
    public boolean isParce(String textString) {
        boolean value = false;
        try {
            Integer.parseInt(textString);
            value = true;
        } catch (Exception e) {
            // not a number
        }
        return value;
    }

    /**
     * Binds mixedData to three row layouts chosen by getItemViewType, and watches scrolling to ask
     * the fragment for the next page through onLoadMoreListener. It reads the fragment's
     * recyclerView, manager and mixedData directly.
     */
    class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * View type codes returned by getItemViewType and turned into layouts by
         * onCreateViewHolder.
         */
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private final int VIEW_TYPE_USER = 2;

        private OnLoadMoreListener onLoadMoreListener;
        /**
         * True from the scroll that started a load until setLoaded is called; while set, no
         * further onLoadMore calls are made.
         */
        private boolean isLoading;
        /**
         * How close, in rows, the last visible row may come to the end before the next page is
         * requested.
         */
        private int visibleThreshold = 10;
        private int lastVisibleItem, totalItemCount;


        public MixedAdapter() {


            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = manager.getItemCount();
                    System.out.println("Last Visible  " + lastVisibleItem + "    TOTAL   " + totalItemCount + "   VISIBLE  " + visibleThreshold);
                    lastVisibleItem = manager.findLastVisibleItemPosition();
                    // Worked case: with 25 rows and row 15 the last one visible, 25 <= 15 + 10 and
                    // a load starts; at row 14 it does not. A short list, such as 5 rows with row
                    // 4 visible, always meets the test.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Near the end of the list: load the next page
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so paging then stays blocked
                        // until setLoaded is called.
                        isLoading = true;
                    }
                }
            });
        }

        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        @Override
        public int getItemCount() {
            // The user row and any loading placeholder count as items, so positions include them.
            return mixedData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Worked cases: null is the loading placeholder, and a null user list is a feed item.
            // The page-1 user row with at least one user gets the user layout, while a user row
            // whose list is empty falls back to the loading layout.
            if (mixedData.get(position) == null) {
                return VIEW_TYPE_LOADING;
            } else if (mixedData.get(position).getUserModels() == null) {
                return VIEW_TYPE_ITEM;
            } else if (mixedData.get(position).getUserModels().size() > 0) {
                return VIEW_TYPE_USER;
            } else {
                return VIEW_TYPE_LOADING;
            }
        }

        /**
         * Clears the flag set by the scroll listener, so the next near-end scroll can request a
         * page.
         */
        public void setLoaded() {
            isLoading = false;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // Feed rows bind text, images and click handlers, and user rows bind up to three
            // users; loading rows need no binding.
            if (holder instanceof MyViewHolder) {
                System.out.println("Anim User");
                final MyViewHolder myHolder = (MyViewHolder) holder;
                // height is parsed from the item's text and set as the frame's layout height in
                // pixels; a height that is not an integer throws here.
                myHolder.frames.getLayoutParams().height = Integer.parseInt(mixedData.get(position).getHeight());
                myHolder.follow_name.setText(mixedData.get(position).getProfileName());
                // A description of exactly "0" counts as no text and hides the caption.
                if (!mixedData.get(position).getDescription().equalsIgnoreCase("0")) {
                    myHolder.status_text.setVisibility(View.VISIBLE);
                    myHolder.status_text.setText(mixedData.get(position).getDescription());
                } else {
                    myHolder.status_text.setVisibility(View.GONE);
                }
                AppUtils.showRealImage(myHolder.status_image, mixedData.get(position).getThumbUrl(), getActivity());
                AppUtils.showBlurImage(myHolder.bck_image, mixedData.get(position).getThumbUrl(), getActivity());
                myHolder.comment.setText(mixedData.get(position).getCommentCount());
                myHolder.comment.setText(mixedData.get(position).getCommentCount());
                myHolder.likes.setText(mixedData.get(position).getLikeCount());
                myHolder.fb_share.setText(mixedData.get(position).getFacebookShareCount());
                myHolder.whats_share.setText(mixedData.get(position).getWhatsappShareCount());
                myHolder.downloads.setText(mixedData.get(position).getDownloadCount());
                // The follow icon is hidden on every feed row in this list.
                myHolder.follow_icon.setVisibility(View.GONE);

                // Worked case: the pattern gives "05 March - 04:30 PM", and splitting on "-" then
                // joining the halves with "at" yields "05 March at 04:30 PM". publishTime must be
                // epoch milliseconds that parse as a long.
                String date = getDate(Long.parseLong(mixedData.get(position).getPublishTime()), "dd MMMM - hh:mm a").split("-")[0] + "at" + getDate(Long.parseLong(mixedData.get(position).getPublishTime()), "dd MMMM - hh:mm a").split("-")[1];
                myHolder.text_date.setText(date);

                // userlike "1" shows the liked state: red text, the like2 icon and the toggle
                // checked. Any other value shows the grey unliked state. The checked state is what
                // the like_lay handler reads.
                if (mixedData.get(position).getUserLike().equalsIgnoreCase("1")) {
                    myHolder.likes.setTextColor(Color.parseColor("#ED3A38"));
                    myHolder.likes.setChecked(true);
                    myHolder.likes.setText(mixedData.get(position).getLikeCount());
                    myHolder.likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like2, 0, 0);
                } else {
                    myHolder.likes.setChecked(false);
                    myHolder.likes.setText(mixedData.get(position).getLikeCount());
                    myHolder.likes.setTextColor(Color.parseColor("#969696"));
                    myHolder.likes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.like, 0, 0);
                }

                AppUtils.showUserImage(myHolder.follow_image, mixedData.get(position).getProfilePic(), getActivity());

                // Opens CommentActivity for this row's video id with a slide-in transition; like
                // every handler here, it uses the position captured at bind time.
                myHolder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), CommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("VID", mixedData.get(position).getId());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.translate, R.anim.stay);
                    }
                });

                // Starts MixedVideoActivity with a copy of the rows and the index of the tapped
                // row within that copy.
                myHolder.frames.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ArrayList<MixedData> videos;
                        int video_position = 0;
                        if (mixedData != null) {
                            videos = new ArrayList<>(mixedData);
                            // Drop the user row so the video positions line up
                            if (mixedData.get(0).getUserModels() != null) {
                                videos.remove(0);
                                // Worked case: with the user row at 0, tapping row 3 opens index 2
                                // of videos, which is the same item after the removal.
                                video_position = position - 1;
                            } else {
                                video_position = position;
                            }
                            Intent intent = new Intent(getActivity(), MixedVideoActivity.class);
                            // The list travels as a Serializable extra under QuestionListExtra,
                            // and POS is sent as a string.
                            intent.putExtra("QuestionListExtra", videos);
                            intent.putExtra("POS", video_position + "");
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "Videos are loading", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Both share buttons open DownloadActivity with ACT SHARE and the row's share URL,
                // then report the share through setCount with the row's current count.
                myHolder.whats_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DownloadActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("FILE", mixedData.get(position).getFileShareUrl());
                        bundle.putString("ACT", "SHARE");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        setCount(mixedData.get(position).getId(), position, mixedData.get(position).getWhatsappShareCount(), "whatsappShareCount");
                    }
                });

                myHolder.fb_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DownloadActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("FILE", mixedData.get(position).getFileShareUrl());
                        bundle.putString("ACT", "SHARE");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        setCount(mixedData.get(position).getId(), position, mixedData.get(position).getFacebookShareCount(), "facebookShareCount");
                    }
                });

                myHolder.downloads.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DownloadActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("FILE", mixedData.get(position).getFileShareUrl());
                        // The download button passes the same share URL but with ACT NONE.
                        bundle.putString("ACT", "NONE");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        setCount(mixedData.get(position).getId(), position, mixedData.get(position).getDownloadCount(), "downloadCount");
                    }
                });

                // Chooses like or unlike from the toggle's checked state. Unchecked with likeCount
                // "10" sends like "1" with count "11"; checked sends "0" with "9". likeCount must
                // be an integer string or parseInt throws.
                myHolder.like_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!myHolder.likes.isChecked()) {
                            int count = Integer.parseInt(mixedData.get(position).getLikeCount()) + 1;
                            setLikes(mixedData.get(position).getId(), "1", position, count + "");
                        } else {
                            int count = Integer.parseInt(mixedData.get(position).getLikeCount()) - 1;
                            setLikes(mixedData.get(position).getId(), "0", position, count + "");
                        }
                    }
                });
            } else if (holder instanceof UserViewHolder) {

                UserViewHolder userHolder = (UserViewHolder) holder;
                userHolder.see_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // see more switches SearchActivity's pager to page 1.
                        SearchActivity.viewPager.setCurrentItem(1);
                    }
                });

                if (mixedData.get(position).getUserModels().size() > 0) {
                    // All slots are made visible first because holders are reused; the size
                    // branches below then hide the slots they do not fill.
                    userHolder.user_row.setVisibility(View.VISIBLE);
                    userHolder.pr2.setVisibility(View.VISIBLE);
                    userHolder.pr3.setVisibility(View.VISIBLE);
                    if (mixedData.get(position).getUserModels().size() == 1) {

                        userHolder.see_more.setVisibility(View.GONE);
                        userHolder.pr2.setVisibility(View.GONE);
                        userHolder.pr3.setVisibility(View.GONE);
                        userHolder.user_name1.setText(mixedData.get(position).getUserModels().get(0).getNickName());
                        userHolder.user_uid1.setText(mixedData.get(position).getUserModels().get(0).getUid());

                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.drawable.man);
                        requestOptions.error(R.drawable.man);
                        // Each avatar is loaded through AppUtils.showUserImage only when its URL
                        // is non-null.
                        if (mixedData.get(position).getUserModels().get(0).getAvatarUrl() != null) {
                            AppUtils.showUserImage(userHolder.user_pr1, mixedData.get(position).getUserModels().get(0).getAvatarUrl(), getActivity());
                        }


                    } else if (mixedData.get(position).getUserModels().size() == 2) {

                        userHolder.see_more.setVisibility(View.GONE);
                        userHolder.pr3.setVisibility(View.GONE);
                        userHolder.user_name1.setText(mixedData.get(position).getUserModels().get(0).getNickName());
                        userHolder.user_uid1.setText(mixedData.get(position).getUserModels().get(0).getUid());

                        userHolder.user_name2.setText(mixedData.get(position).getUserModels().get(1).getNickName());
                        userHolder.user_uid2.setText(mixedData.get(position).getUserModels().get(1).getUid());

                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.drawable.man);
                        requestOptions.error(R.drawable.man);
                        if (mixedData.get(position).getUserModels().get(0).getAvatarUrl() != null) {
                            AppUtils.showUserImage(userHolder.user_pr1, mixedData.get(position).getUserModels().get(0).getAvatarUrl(), getActivity());
                        }
                        if (mixedData.get(position).getUserModels().get(1).getAvatarUrl() != null) {
                            AppUtils.showUserImage(userHolder.user_pr2, mixedData.get(position).getUserModels().get(1).getAvatarUrl(), getActivity());
                        }


                    } else if (mixedData.get(position).getUserModels().size() == 3) {

                        // With exactly three users, every slot stays visible from above and only
                        // see more is hidden.
                        userHolder.see_more.setVisibility(View.GONE);

                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.drawable.man);
                        requestOptions.error(R.drawable.man);
                        userHolder.user_name1.setText(mixedData.get(position).getUserModels().get(0).getNickName());
                        userHolder.user_uid1.setText(mixedData.get(position).getUserModels().get(0).getUid());

                        userHolder.user_name2.setText(mixedData.get(position).getUserModels().get(1).getNickName());
                        userHolder.user_uid2.setText(mixedData.get(position).getUserModels().get(1).getUid());

                        userHolder.user_name3.setText(mixedData.get(position).getUserModels().get(2).getNickName());
                        userHolder.user_uid3.setText(mixedData.get(position).getUserModels().get(2).getUid());

                        if (mixedData.get(position).getUserModels().get(0).getAvatarUrl() != null) {
                            AppUtils.showUserImage(userHolder.user_pr1, mixedData.get(position).getUserModels().get(0).getAvatarUrl(), getActivity());
                        }
                        if (mixedData.get(position).getUserModels().get(1).getAvatarUrl() != null) {
                            AppUtils.showUserImage(userHolder.user_pr2, mixedData.get(position).getUserModels().get(1).getAvatarUrl(), getActivity());
                        }
                        if (mixedData.get(position).getUserModels().get(2).getAvatarUrl() != null) {
                            AppUtils.showUserImage(userHolder.user_pr3, mixedData.get(position).getUserModels().get(2).getAvatarUrl(), getActivity());
                        }


                    } else {

                        // With more than three users, the first three are shown and see more
                        // appears, leading to the users page through the pager.
                        userHolder.see_more.setVisibility(View.VISIBLE);
                        userHolder.user_name1.setText(mixedData.get(position).getUserModels().get(0).getNickName());
                        userHolder.user_uid1.setText(mixedData.get(position).getUserModels().get(0).getUid());

                        userHolder.user_name2.setText(mixedData.get(position).getUserModels().get(1).getNickName());
                        userHolder.user_uid2.setText(mixedData.get(position).getUserModels().get(1).getUid());

                        userHolder.user_name3.setText(mixedData.get(position).getUserModels().get(2).getNickName());
                        userHolder.user_uid3.setText(mixedData.get(position).getUserModels().get(2).getUid());

                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.drawable.man);
                        requestOptions.error(R.drawable.man);

                        if (mixedData.get(position).getUserModels().get(0).getAvatarUrl() != null) {
                            AppUtils.showUserImage(userHolder.user_pr1, mixedData.get(position).getUserModels().get(0).getAvatarUrl(), getActivity());
                        }
                        if (mixedData.get(position).getUserModels().get(1).getAvatarUrl() != null) {
                            AppUtils.showUserImage(userHolder.user_pr2, mixedData.get(position).getUserModels().get(1).getAvatarUrl(), getActivity());
                        }
                        if (mixedData.get(position).getUserModels().get(2).getAvatarUrl() != null) {
                            AppUtils.showUserImage(userHolder.user_pr3, mixedData.get(position).getUserModels().get(2).getAvatarUrl(), getActivity());
                        }
                    }
                } else {
                    userHolder.user_row.setVisibility(View.GONE);
                }
            }

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates one layout per view type code. LoadingViewHolder gets the progress row used
            // both for the paging placeholder and for an empty user row.
            if (viewType == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.feed_item, parent, false);
                return new MyViewHolder(view);
            } else if (viewType == VIEW_TYPE_LOADING) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.progress_item, parent, false);
                return new LoadingViewHolder(view);
            } else if (viewType == VIEW_TYPE_USER) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_layout_row, parent, false);
                return new UserViewHolder(view);
            }
            return null;
        }

        class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.more_progress);

            }
        }


        /**
         * Holds the user row's views: three slots, each with a pr container, a user_pr avatar, a
         * name and a uid, plus the see more link.
         */
        class UserViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout see_more_layout, user_row, pr1, pr2, pr3;
            ImageView user_pr1, user_pr2, user_pr3, folls1, folls2, folls3;
            TextView user_name1, user_name2, user_name3, user_uid1, user_uid2, user_uid3, see_more;


            public UserViewHolder(View view) {

                super(view);
                see_more_layout = view.findViewById(R.id.see_more_layout);
                user_row = view.findViewById(R.id.user_row);

                pr1 = view.findViewById(R.id.pr1);
                pr2 = view.findViewById(R.id.pr2);
                pr3 = view.findViewById(R.id.pr3);

                folls1 = view.findViewById(R.id.folls1);
                folls2 = view.findViewById(R.id.folls2);
                folls3 = view.findViewById(R.id.folls_3);

                user_pr1 = view.findViewById(R.id.user_pr1);
                user_pr2 = view.findViewById(R.id.user_pr2);
                user_pr3 = view.findViewById(R.id.user_pr3);

                user_name1 = view.findViewById(R.id.user_name1);
                user_name2 = view.findViewById(R.id.user_name2);
                user_name3 = view.findViewById(R.id.user_name3);

                user_uid1 = view.findViewById(R.id.user_uid1);
                user_uid2 = view.findViewById(R.id.user_uid2);
                user_uid3 = view.findViewById(R.id.user_uid3);

                see_more = view.findViewById(R.id.see_more);

            }
        }


        /**
         * Holds one feed item's views. likes is a ToggleButton whose checked state, set in
         * onBindViewHolder, decides between like and unlike.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            FrameLayout frames;
            ImageView follow_image, follow_icon, bck_image, status_image;
            TextView follow_name, status_text, comment, fb_share, whats_share, downloads, text_date;
            ToggleButton likes;
            LinearLayout user_row, vid_row, like_lay;

            public MyViewHolder(View view) {
                super(view);

                frames = view.findViewById(R.id.frames);

                follow_image = view.findViewById(R.id.follow_image);
                follow_icon = view.findViewById(R.id.follow_icon);
                bck_image = view.findViewById(R.id.bck_image);
                status_image = view.findViewById(R.id.status_image);
                follow_name = view.findViewById(R.id.follow_name);
                status_text = view.findViewById(R.id.status_text);
                comment = view.findViewById(R.id.comment);
                likes = view.findViewById(R.id.likes);
                like_lay = view.findViewById(R.id.like_lay);
                fb_share = view.findViewById(R.id.fb_share);
                whats_share = view.findViewById(R.id.whats_share);
                downloads = view.findViewById(R.id.downloads);
                text_date = view.findViewById(R.id.text_date);
                user_row = view.findViewById(R.id.user_row);
                vid_row = view.findViewById(R.id.vid_row);

            }
        }
    }

}
