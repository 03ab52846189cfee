/*
 * Walks the search screen from home through several queries. It checks the mixed results list (a
 * users row followed by clips), the full users page and the videos page, along with their paging
 * and refresh. Four users with a unique tag in their nicknames are created first, so the tag query
 * has exactly known user results. The queries "moon" and "c" rely on clips already on the server.
 * Each new query brings new fragments, so the waits compare against earlier instances to tell when
 * fresh results are in.
 */
package com.valvavia.vidstatus.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.model.MixedData;
import com.valvavia.vidstatus.profile.ViewProfieActivity;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.welcome.DashBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search from home; users row, "see more" users page, videos page, a new query, refresh. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Answers the first fragment of the type that has a view, or null. A fragment the manager
     * knows but which has no view is skipped.
     */
    private static <T extends Fragment> T page(SearchActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sets the static search box and fires the same action as the keyboard's search key.
     */
    private static void search(String query) {
        SearchActivity.search_edit.setText(query);
        SearchActivity.search_edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> ids(List<? extends MixedData> feeds) {
        List<String> ids = new ArrayList<>();
        // A null loading row stays null, so lists can be compared with that row still visible.
        for (MixedData f : feeds) ids.add(f == null ? null : f.getId());
        return ids;
    }

    @Test
    public void searchShowsUsersSeeMoreAllUsersAndVideosAndANewQueryReloads() throws Exception {
        Api.start();
        // The base-36 nanoTime suffix makes the tag unique to this run, so only the four users
        // created here match it.
        String tag = "zq" + Long.toString(System.nanoTime(), 36);
        List<String> ids = new ArrayList<>();
        // Users are named tag 1 to tag 4 in creation order, so ids.get(3) belongs to tag 4.
        for (int i = 1; i <= 4; i++) {
            String id = TopicFeedTest.login();
            Api.post("task=save_profile&userid=" + id + "&nickName=" + URLEncoder.encode(tag + " " + i, "UTF-8"));
            ids.add(id);
        }
        UserDetails user = new UserDetails(RuntimeEnvironment.getApplication());
        // The signed-in user is a fifth, separate user whose nickname does not carry the tag.
        user.setId(TopicFeedTest.login());
        user.setIsActive("1");

        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        home.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        search("  ");
        // A blank query searches nothing: the pager gets no adapter and the topics view stays
        // shown.
        assertNull(SearchActivity.viewPager.getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topics).getVisibility());

        search(tag);
        Api.await(() -> page(activity, MixedFragment.class) != null && page(activity, MixedFragment.class).mixedData.size() > 0);
        MixedFragment mixed = page(activity, MixedFragment.class);
        // Row 0 of the mixed list is the users row, which shows user names in its slots and a
        // see-more link.
        View users = TopicFeedTest.row(mixed.recyclerView, 0);
        assertEquals(tag + " 1", text(users, R.id.user_name1));
        assertEquals(tag + " 3", text(users, R.id.user_name3));
        assertEquals(View.VISIBLE, users.findViewById(R.id.see_more).getVisibility());
        users.findViewById(R.id.see_more).performClick();
        // See more switches the pager to page 1, the users page.
        assertEquals(1, SearchActivity.viewPager.getCurrentItem());

        // The users page lists all four matches, in creation order.
        Api.await(() -> page(activity, UsersFragment.class) != null && page(activity, UsersFragment.class).users.size() == 4);
        UsersFragment all = page(activity, UsersFragment.class);
        for (int i = 0; i < 4; i++) {
            assertEquals(tag + " " + (i + 1), text(TopicFeedTest.row(all.recyclerView, i), R.id.row_name));
        }
        TopicFeedTest.row(all.recyclerView, 3).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewProfieActivity.class.getName(), profile.getComponent().getClassName());
        // The fourth row opens that user's profile with FOLLOW "0".
        assertEquals(ids.get(3), profile.getStringExtra("UID"));
        assertEquals("0", profile.getStringExtra("FOLLOW"));

        // before keeps the old videos page so the wait can see it replaced.
        VideoFragment before = page(activity, VideoFragment.class);
        search("moon");
        Api.await(() -> page(activity, MixedFragment.class) != null && page(activity, MixedFragment.class) != mixed
                && page(activity, MixedFragment.class).mixedData.size() >= 2 && page(activity, VideoFragment.class) != null
                && page(activity, VideoFragment.class) != before && page(activity, VideoFragment.class).feeds.size() > 0);
        MixedFragment again = page(activity, MixedFragment.class);
        // "moon" matches no users, so the users row is empty and clip 12 comes next.
        assertEquals(0, again.mixedData.get(0).getUserModels().size());
        assertEquals("12", again.mixedData.get(1).getId());
        assertNotSame(all, page(activity, UsersFragment.class));
        // The player's copy leaves out the empty users row: clip 12 at POS 0.
        TopicFeedTest.row(again.recyclerView, 1).findViewById(R.id.frames).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("0", play.getStringExtra("POS"));
        assertEquals("12", ((ArrayList<MixedData>) play.getSerializableExtra("QuestionListExtra")).get(0).getId());
        VideoFragment videos = page(activity, VideoFragment.class);
        // The list asks for page 2 once laid out; that page is empty.
        Api.await(() -> videos.index == 2 && ids(videos.feeds).equals(Arrays.asList("12")));

        TopicFeedTest.pullToRefresh(videos.mSwipeRefreshLayout);
        Api.await(() -> !videos.mSwipeRefreshLayout.isRefreshing());
        // A refresh reloads page 1 and still yields only clip 12.
        assertEquals(Arrays.asList("12"), ids(videos.feeds));

        // A row first bound for clip 7 (description "0") shows the text when bound for another clip.
        search("c");
        Api.await(() -> page(activity, MixedFragment.class) != null && page(activity, MixedFragment.class) != again
                && page(activity, MixedFragment.class).mixedData.size() >= 7);
        MixedFragment mixedC = page(activity, MixedFragment.class);
        assertEquals("7", mixedC.mixedData.get(6).getId());
        // One holder is bound twice by hand, as recycling would do: first for position 6 (clip 7),
        // then for position 1. The status text must show again after the second bind.
        RecyclerView.ViewHolder reused = mixedC.adapter.createViewHolder(mixedC.recyclerView, 0);
        mixedC.adapter.bindViewHolder(reused, 6);
        mixedC.adapter.bindViewHolder(reused, 1);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.status_text).getVisibility());

        // Pages: 1, 2, 3, 5, 6, 7, then 11. Offline, page 3 fails to come: its loading row goes,
        // and back online a scroll asks for page 3 again.
        VideoFragment videosC = page(activity, VideoFragment.class);
        List<String> c = Arrays.asList("1", "2", "3", "5", "6", "7", "11");
        List<String> mixedIds = new ArrayList<>(c);
        // The users row heads the mixed list, so its id is put ahead of the clip ids.
        mixedIds.add(0, "");
        Api.await(() -> ids(videosC.feeds).equals(c) && ids(mixedC.mixedData).equals(mixedIds));
        Api.offline(true);
        try {
            // Laying out both lists while offline triggers the request for page 3, so both indexes
            // read 3 at once.
            TopicFeedTest.row(mixedC.recyclerView, 0);
            TopicFeedTest.row(videosC.recyclerView, 0);
            assertEquals(3, mixedC.index);
            assertEquals(3, videosC.index);
            // When that request fails, each index drops back to 2 and the lists return to the same
            // ids with the loading row removed.
            Api.await(() -> mixedC.index == 2 && videosC.index == 2 && ids(videosC.feeds).equals(c) && ids(mixedC.mixedData).equals(mixedIds));
        } finally {
            // Going back online inside finally keeps an assertion failure from leaving later tests
            // offline.
            Api.offline(false);
        }
        mixedC.recyclerView.scrollBy(0, 10);
        videosC.recyclerView.scrollBy(0, 10);
        // Back online, a small scroll asks for page 3 again. Once it is answered, both indexes
        // stay at 3 and no loading row remains.
        Api.await(() -> mixedC.index == 3 && videosC.index == 3 && !mixedC.mixedData.contains(null) && !videosC.feeds.contains(null));

        // A refresh keeps the list until page 1 comes and replaces it; paging then starts again.
        TopicFeedTest.pullToRefresh(mixedC.mSwipeRefreshLayout);
        // Right after the pull, the old items are still in place.
        assertEquals(mixedIds, ids(mixedC.mixedData));
        // Once page 1 has replaced the list, index is back to 1. A scroll then fetches page 2
        // again, which leaves the same ids.
        Api.await(() -> mixedC.index == 1 && !mixedC.mSwipeRefreshLayout.isRefreshing());
        mixedC.recyclerView.scrollBy(0, 10);
        Api.await(() -> mixedC.index == 2 && ids(mixedC.mixedData).equals(mixedIds));
    }
}
