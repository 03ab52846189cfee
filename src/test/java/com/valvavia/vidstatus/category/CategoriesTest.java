/*
 * Exercises home's Categories page: tabs built from the category list, one StatusFollowFragment
 * per category with its feed, row taps that start the player, comments and download screens, a
 * page surviving detach and reattach, and paging after a network failure. home() signs in user 4
 * and moves home's pager to the Categories page. tab() finds a category's page by its CATID
 * argument among the activity's fragments and their children. Pages load asynchronously, so each
 * test waits on feeds and index through Api.await.
 */
package com.valvavia.vidstatus.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.download.DownloadActivity;
import com.valvavia.vidstatus.model.FeedData;
import com.valvavia.vidstatus.search.MixedVideoActivity;
import com.valvavia.vidstatus.search.TopicFeedTest;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.videoplay.CommentActivity;
import com.valvavia.vidstatus.welcome.DashBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Categories tab of home, one tab per category, each listing its clips. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /** The category page of this id, whichever fragment manager holds it. */
    private static StatusFollowFragment tab(DashBoardActivity home, String catid) {
        // The category pages sit in the Categories fragment's child manager, not the activity's,
        // so each top-level fragment's children are added; only one level down is searched.
        List<Fragment> all = new ArrayList<>(home.getSupportFragmentManager().getFragments());
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            all.addAll(page.getChildFragmentManager().getFragments());
        }
        for (Fragment f : all) {
            if (f instanceof StatusFollowFragment && catid.equals(f.getArguments().getString("CATID"))) {
                return (StatusFollowFragment) f;
            }
        }
        // Null when no page for the id exists yet, which callers wait out with a null check before
        // reading feeds.
        return null;
    }

    /** Home as user 4 sees it, on its Categories tab. */
    private static DashBoardActivity home() {
        Api.start();
        UserDetails user = new UserDetails(RuntimeEnvironment.getApplication());
        user.setId("4");
        user.setIsActive("1");
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        return home;
    }

    @Test
    public void categoriesTabShowsCategoryNamesAndATabListsItsClips() {
        DashBoardActivity home = home();

        TabLayout tabs = home.findViewById(R.id.tab_layout);
        Api.await(() -> tabs.getTabCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        assertTrue(names.containsAll(Arrays.asList("Love", "Funny", "Sad", "Festival")));

        Api.await(() -> tab(home, "1") != null && tab(home, "1").feeds.size() >= 3);
        StatusFollowFragment love = tab(home, "1");
        List<String> ids = new ArrayList<>();
        for (FeedData f : love.feeds) ids.add(f == null ? null : f.getId());
        // Clips 1, 3 and 5 must come first and clip 2 must be absent, so the page lists only clips
        // of its own category.
        assertEquals(Arrays.asList("1", "3", "5"), ids.subList(0, 3));
        assertFalse(ids.contains("2"));

        RecyclerView list = love.recyclerView;
        // Robolectric does no layout by itself, so the list is measured and laid out by hand, tall
        // enough for row 1 to get a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Meera Nair", ((TextView) row.findViewById(R.id.follow_name)).getText().toString());
        assertEquals("Two cups and a sunset", ((TextView) row.findViewById(R.id.status_text)).getText().toString());

        row.findViewById(R.id.frames).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(MixedVideoActivity.class.getName(), play.getComponent().getClassName());
        // POS is the tapped row's adapter position as a string, and the whole feed list goes
        // along, so item 1 of it is clip 3, the tapped clip.
        assertEquals("1", play.getStringExtra("POS"));
        assertEquals("3", ((ArrayList<FeedData>) play.getSerializableExtra("QuestionListExtra")).get(1).getId());

        row.findViewById(R.id.comment).performClick();
        Intent comments = shadowOf(home).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("3", comments.getStringExtra("VID"));

        // Counts are strings; after the like, the count must be the old one plus one, so "7" would
        // become "8", once userLike reads "1".
        String likes = love.feeds.get(1).getLikeCount(), downloads = love.feeds.get(1).getDownloadCount();
        row.findViewById(R.id.like_lay).performClick();
        Api.await(() -> love.feeds.get(1).getUserLike().equals("1"));
        assertEquals("" + (Integer.parseInt(likes) + 1), love.feeds.get(1).getLikeCount());
        // The like's answer rebinds the list, so the row is looked up again.
        TopicFeedTest.row(list, 1).findViewById(R.id.downloads).performClick();
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("NONE", download.getStringExtra("ACT"));
        // The download tap's count change comes later, so the test waits for the stored count to
        // reach the old value plus one.
        Api.await(() -> love.feeds.get(1).getDownloadCount().equals("" + (Integer.parseInt(downloads) + 1)));
    }

    @Test
    public void categoryPagesShowTheirClipsAgainWhenTheTabIsLeftAndReopened() {
        DashBoardActivity home = home();
        Api.await(() -> tab(home, "1") != null && tab(home, "1").feeds.size() >= 3);
        // What home's pager does to a page that goes out of reach and comes back.
        Fragment categories = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        // Detaching and reattaching destroys and rebuilds the page's view, so the inner pager and
        // its category pages must be set up again; the last assertion checks the Love page hangs
        // in the new pager, not an old one.
        home.getSupportFragmentManager().beginTransaction().detach(categories).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(categories).commitNow();
        ViewPager pages = categories.getView().findViewById(R.id.view_pager);
        Api.await(() -> pages.getAdapter() != null && tab(home, "1").feeds.size() >= 3);
        assertTrue(tab(home, "1").getView().getParent() == pages);
    }

    @Test
    public void aNextPageLostToANetworkErrorIsAskedForAgainOnTheNextScroll() {
        DashBoardActivity home = home();
        // Love's 8 clips come in pages 1 and 2; offline, page 3 fails to come.
        Api.await(() -> tab(home, "1") != null && tab(home, "1").feeds.size() == 8 && tab(home, "1").index == 2);
        StatusFollowFragment love = tab(home, "1");
        Api.offline(true);
        try {
            // Looking up row 0 makes the list ask for page 3: index is already 3 before any answer
            // comes.
            TopicFeedTest.row(love.recyclerView, 0);
            assertEquals(3, love.index);
            // Once page 3 fails, index must fall back to 2 and feeds must hold the same 8 clips
            // with no null entry left in it.
            Api.await(() -> love.index == 2 && love.feeds.size() == 8 && !love.feeds.contains(null));
        } finally {
            // Restored in finally so a failing assertion does not leave Api offline.
            Api.offline(false);
        }
        // Because index went back to 2, a small scroll asks for page 3 again; this time it is
        // answered, index reaches 3, and feeds stays at 8 as Love has no more clips.
        love.recyclerView.scrollBy(0, 10);
        Api.await(() -> love.index == 3 && love.feeds.size() == 8 && !love.feeds.contains(null));
    }
}
