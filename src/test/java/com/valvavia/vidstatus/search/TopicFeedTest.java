/*
 * Drives the search screen's topic list and the topic feed screen it opens under Robolectric, and
 * checks what the screen shows against the status_feed task read back through Api.post. setUp logs
 * in a fresh user for each test, so likes and shares start from that user's own state. stored
 * reads the server's copy of a clip, and ids turns the feed into id lists that can be compared.
 * row and pullToRefresh drive layout and the refresh listener by hand. The first test follows a
 * topic tap through a like, an unlike, row rebinding and a share; the second checks that refresh
 * and paging rebuild the same list, also after an offline failure.
 */
package com.valvavia.vidstatus.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.download.DownloadActivity;
import com.valvavia.vidstatus.model.FeedData;
import com.valvavia.vidstatus.utils.UserDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** A topic feed opened from the search screen's topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicFeedTest {
    /**
     * Id of the user made in setUp; stored passes it, so the server answers with this user's
     * userlike flags.
     */
    private String userid;

    @Before
    public void setUp() throws Exception {
        Api.start();
        // Logs in before saving the id, so UserDetails holds a user the server already knows.
        userid = login();
        UserDetails user = new UserDetails(RuntimeEnvironment.getApplication());
        user.setId(userid);
        user.setIsActive("1");
    }

    /** A new user, made by logging in with a fresh number; answers its id. */
    static String login() throws Exception {
        // Ten digits: "7" followed by nanoTime modulo 10^9, zero-padded to nine digits, so a
        // nanoTime ending in 000000042 gives 7000000042 and repeated runs rarely reuse a number.
        String mobile = "7" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
        // The new user's id is read from the first object of the reply's data array.
        return Api.post("task=login&mobile=" + mobile).getJSONArray("data").getJSONObject(0).getString("id");
    }

    /**
     * Lays the list out at exactly 1080 by 8000 px so the adapter binds every row that fits, then
     * answers that row's view; a position left unbound after layout gives a null holder, and the
     * itemView read throws.
     */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls to refresh: the gesture shows the spinner and calls the listener. */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // setRefreshing(true) shows the spinner but does not call the listener, so the listener is
        // read from the private mListener field and called directly, as a finished pull gesture
        // does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private JSONObject stored(String catid, String vid) throws Exception {
        // Only page 1 (index=1) is searched, so the clip must be on the category's first page;
        // when it is not, the AssertionError names both the clip and the category.
        JSONArray data = Api.post("task=status_feed&index=1&catid=" + catid + "&userid=" + userid).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if (data.getJSONObject(i).getString("id").equals(vid)) return data.getJSONObject(i);
        }
        throw new AssertionError("clip " + vid + " not in category " + catid);
    }

    private static List<String> ids(ArrayList<FeedData> feeds) {
        List<String> ids = new ArrayList<>();
        // Null entries stay null and keep their place, so callers can spot a loading row and
        // indexOf positions match the adapter's.
        for (FeedData f : feeds) ids.add(f == null ? null : f.getId());
        return ids;
    }

    @Test
    public void topicFromSearchLikesUnlikesAndCountsAShare() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView topics = search.findViewById(R.id.topics);
        // The topic list fills asynchronously; reading its count before an adapter is set would
        // throw.
        Api.await(() -> topics.getAdapter() != null);
        int funny = -1;
        // The last matching position is kept; with no match, funny stays -1.
        for (int i = 0; i < topics.getAdapter().getCount(); i++) {
            if (topics.getAdapter().getItem(i).equals("# Funny")) funny = i;
        }
        topics.performItemClick(null, funny, 0);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchTopics.class.getName(), intent.getComponent().getClassName());
        // The Funny topic carries category id "2", which the later stored calls pass as catid.
        assertEquals("2", intent.getStringExtra("CATID"));

        SearchTopics topic = Robolectric.buildActivity(SearchTopics.class, intent).setup().get();
        assertEquals("# Funny", topic.getSupportActionBar().getTitle());
        // Clip "2" sits in category "2"; its feed position is the adapter position used for every
        // row lookup below.
        Api.await(() -> ids(topic.feeds).contains("2"));
        int pos = ids(topic.feeds).indexOf("2");
        // Baselines are read before any tap: a like must raise the count by one and an unlike must
        // bring it back, so 5 becomes 6 and then 5 again.
        int likes = Integer.parseInt(stored("2", "2").getString("likeCount"));
        int shares = Integer.parseInt(stored("2", "2").getString("whatsappShareCount"));

        // like_lay is the tap area; once the model's userLike turns "1", the checked state and the
        // count are read from the likes ToggleButton of a freshly laid-out row.
        row(topic.recyclerView, pos).findViewById(R.id.like_lay).performClick();
        Api.await(() -> topic.feeds.get(pos).getUserLike().equals("1"));
        ToggleButton toggle = row(topic.recyclerView, pos).findViewById(R.id.likes);
        assertTrue(toggle.isChecked());
        assertEquals("" + (likes + 1), toggle.getText().toString());
        assertEquals("1", stored("2", "2").getString("userlike"));
        assertEquals("" + (likes + 1), stored("2", "2").getString("likeCount"));

        // A second tap on the same row undoes the like, both on screen and in the server's
        // userlike and likeCount.
        row(topic.recyclerView, pos).findViewById(R.id.like_lay).performClick();
        Api.await(() -> topic.feeds.get(pos).getUserLike().equals("0"));
        assertEquals("" + likes, ((TextView) row(topic.recyclerView, pos).findViewById(R.id.likes)).getText().toString());
        assertEquals("0", stored("2", "2").getString("userlike"));
        assertEquals("" + likes, stored("2", "2").getString("likeCount"));

        // A row first bound for clip 7 (description "0") shows the text when bound for clip 2.
        RecyclerView.ViewHolder reused = topic.recyclerView.getAdapter().createViewHolder(topic.recyclerView, 0);
        topic.recyclerView.getAdapter().bindViewHolder(reused, ids(topic.feeds).indexOf("7"));
        topic.recyclerView.getAdapter().bindViewHolder(reused, pos);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.status_text).getVisibility());

        // The share tap starts DownloadActivity with ACT "SHARE" and also raises
        // whatsappShareCount by one, both in the model and on the server.
        row(topic.recyclerView, pos).findViewById(R.id.whats_share).performClick();
        Intent share = shadowOf(topic).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("SHARE", share.getStringExtra("ACT"));
        Api.await(() -> topic.feeds.get(pos).getWhatsappShareCount().equals("" + (shares + 1)));
        assertEquals("" + (shares + 1), stored("2", "2").getString("whatsappShareCount"));
    }

    @Test
    public void refreshShowsTheFirstPageOnceAndPagesAgain() throws Exception {
        // Opens the topic directly with the extras the search screen sends, here for category 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTopics.class)
                .putExtra("CATID", "1").putExtra("CATNAME", "Love");
        SearchTopics topic = Robolectric.buildActivity(SearchTopics.class, intent).setup().get();
        SwipeRefreshLayout swipe = topic.findViewById(R.id.swipeToRefresh);
        // Laid out once page 1 is in, the list pages to its end: page 3 is empty.
        Api.await(() -> !topic.feeds.isEmpty() && row(topic.recyclerView, 0) != null && topic.index == 3 && !ids(topic.feeds).contains(null));
        List<String> all = ids(topic.feeds);
        // Pages 1 and 2 together hold eight distinct clips; all keeps their order for the final
        // comparison.
        assertEquals(8, new HashSet<>(all).size());

        // Page 1 replaces the list. Offline, page 2 fails to come and leaves no loading row; back
        // online, a scroll asks for it again and paging runs to the end.
        pullToRefresh(swipe);
        // The refresh's page 1 must finish before going offline, so only the page 2 request meets
        // the failure.
        Api.await(() -> !swipe.isRefreshing());
        Api.offline(true);
        try {
            // Laying out the refreshed list reaches its end and starts the page 2 load, which
            // raises index from 1 to 2 at once.
            row(topic.recyclerView, 0);
            assertEquals(2, topic.index);
            // The failed load puts index back to 1 and leaves exactly the six page 1 clips, with
            // no null loading row.
            Api.await(() -> topic.index == 1 && ids(topic.feeds).equals(all.subList(0, 6)));
        } finally {
            // Restored in finally, so the scroll below and any failing path run with the network
            // back.
            Api.offline(false);
        }
        // The scroll asks for page 2 again, and paging then runs on to the empty page 3 as before.
        topic.recyclerView.scrollBy(0, 10);
        Api.await(() -> !topic.feeds.isEmpty() && row(topic.recyclerView, 0) != null && topic.index == 3 && !ids(topic.feeds).contains(null));
        // The list rebuilt by refresh and retry must equal the first load, in the same order.
        assertEquals(all, ids(topic.feeds));
    }
}
