/*
 * Opens the dashboard under Robolectric as user "1" and tests its first fragment, HotFragment,
 * through its hot_list, recyclerView, index and refresh layout. As the asserts expect, clips
 * arrive in pages of six up to 14 in all, and ids writes the list as one space-separated string so
 * order is compared in a single assert. The tests cover paging and refresh, a tap that opens the
 * player and raises a play count, and a load-more that fails offline and is asked for again.
 */
package com.valvavia.vidstatus.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.model.FeedData;
import com.valvavia.vidstatus.search.MixedVideoActivity;
import com.valvavia.vidstatus.search.PlayerTest;
import com.valvavia.vidstatus.utils.UserDetails;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hot feed, the first tab of home. */
@RunWith(RobolectricTestRunner.class)
public class HotFeedTest {
    /**
     * Kept so that a test can read which activity the dashboard started.
     */
    private DashBoardActivity dash;

    @Before
    public void setUp() {
        Api.start();
        UserDetails user = new UserDetails(RuntimeEnvironment.getApplication());
        user.setId("1");
        user.setIsActive("1");
    }

    private HotFragment openHot() {
        dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The hot tab is the first fragment; the wait ends once row 0 is bound.
        HotFragment hot = (HotFragment) dash.getSupportFragmentManager().getFragments().get(0);
        Api.await(() -> hot.recyclerView.findViewHolderForAdapterPosition(0) != null);
        return hot;
    }

    private static String ids(ArrayList<FeedData> list) {
        StringBuilder s = new StringBuilder();
        // Every element must be non-null; ids 1, 2 and 3 give "1 2 3".
        for (FeedData f : list) s.append(f.getId()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void pageOneThenNextPagesNearTheEndAndRefreshBackToPageOne() throws Exception {
        HotFragment hot = openHot();
        assertTrue(ids(hot.hot_list).startsWith("1 2 3 4 5 6"));

        // Each scroll near the end asks for one more page: 12 clips after the first scroll, 14
        // after the second.
        hot.recyclerView.scrollBy(0, 100);
        Api.await(() -> hot.hot_list.size() >= 12);
        hot.recyclerView.scrollBy(0, 100);
        Api.await(() -> hot.hot_list.size() == 14);
        assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 13 14", ids(hot.hot_list));

        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // As after a finished pull, the private listener is called by hand once the spinner is
        // shown.
        hot.mSwipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(hot.mSwipeRefreshLayout)).onRefresh();
        Api.await(() -> !hot.mSwipeRefreshLayout.isRefreshing());
        // Refresh replaces the list with page 1, so it is shorter than 14 and starts again at clip
        // 1.
        assertTrue(ids(hot.hot_list), hot.hot_list.size() < 14 && ids(hot.hot_list).startsWith("1 2 3 4 5 6"));
    }

    @Test
    public void aTapOpensThePlayerAtTheClipAndRaisesItsPlayCountShownInTheCell() {
        HotFragment hot = openHot();
        HotFragment.FeedAdapter.MyViewHolder cell = (HotFragment.FeedAdapter.MyViewHolder) hot.recyclerView.findViewHolderForAdapterPosition(0);
        String plays = hot.hot_list.get(0).getPlayCount();
        assertEquals(plays, cell.view_count.getText().toString());

        cell.frames.performClick();
        Intent player = shadowOf(dash).getNextStartedActivity();
        assertEquals(MixedVideoActivity.class.getName(), player.getComponent().getClassName());
        // POS is the tapped position as a string, and QuestionListExtra is the list the player
        // receives.
        assertEquals("0", player.getStringExtra("POS"));
        ArrayList<FeedData> list = (ArrayList<FeedData>) player.getSerializableExtra("QuestionListExtra");
        assertTrue(ids(list).startsWith("1 2 3 4 5 6"));

        String raised = "" + (Integer.parseInt(plays) + 1);
        // The raised count shows first in the model, then on the server, which may hold counts
        // from earlier runs (hence "at least"), then in the rebound cell.
        Api.await(() -> raised.equals(hot.hot_list.get(0).getPlayCount()));
        assertTrue(PlayerTest.clip("1", "1").optInt("playCount") >= Integer.parseInt(raised));
        Api.await(() -> raised.equals(((HotFragment.FeedAdapter.MyViewHolder) hot.recyclerView.findViewHolderForAdapterPosition(0)).view_count.getText().toString()));
    }

    @Test
    public void aLoadMoreLostToANetworkErrorIsAskedForAgainOnTheNextScroll() throws Exception {
        HotFragment hot = openHot();
        Api.await(() -> hot.hot_list.size() == 12);
        Api.offline(true);
        try {
            // With 12 clips index is 2; the scroll bumps it to 3 at once, and the failed load puts
            // it back to 2.
            hot.recyclerView.scrollBy(0, 100);
            assertEquals(3, hot.index);
            Api.await(() -> hot.index == 2);
        } finally {
            // Back online before the retry, even if an assert failed.
            Api.offline(false);
        }
        // Scrolling back up still asks for page 3 again, which brings the last two clips.
        hot.recyclerView.scrollBy(0, -100);
        Api.await(() -> hot.hot_list.size() == 14);
        assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 13 14", ids(hot.hot_list));
    }
}
