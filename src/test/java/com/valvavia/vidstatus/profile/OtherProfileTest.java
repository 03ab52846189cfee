/*
 * Drives another user's profile screen under Robolectric, creating two fresh users so the follow
 * and view counts start from known values. The test signs in as one user, opens the other's
 * ViewProfieActivity and toggles follow three times. It then checks the following list and a
 * profile that has photos. Signed in as the followed user, it checks the viewers and followers
 * lists. Each screen is built first and then waited on with Api.await, because its content arrives
 * from the server after setup.
 */
package com.valvavia.vidstatus.profile;

import static com.valvavia.vidstatus.profile.Profiles.row;
import static com.valvavia.vidstatus.profile.Profiles.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Another user's profile, follow toggles, views, and the three lists. */
@RunWith(RobolectricTestRunner.class)
public class OtherProfileTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Api.start();
    }

    /**
     * Builds a user-list screen and waits until its recycler has at least one row. Callers read
     * row 0 right after this, and that row does not exist while the first page is still loading.
     */
    private <T extends UserListActivity<?>> T list(Class<T> type) {
        T list = Robolectric.buildActivity(type).setup().get();
        Api.await(() -> ((RecyclerView) list.findViewById(R.id.list_recycler)).getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * FOLLOW is "0" in every call here. The wait ends once the name view is filled, which shows
     * that the profile request has been answered.
     */
    private ViewProfieActivity viewProfile(String uid, String follow) {
        Intent intent = new Intent(context, ViewProfieActivity.class).putExtra("UID", uid).putExtra("FOLLOW", follow);
        ViewProfieActivity profile = Robolectric.buildActivity(ViewProfieActivity.class, intent).setup().get();
        Api.await(() -> !text(profile, R.id.profile_name).isEmpty());
        return profile;
    }

    @Test
    public void followingFlipsTheButtonAndCountAndTheViewShowsInTheViewersList() throws Exception {
        String watcher = Profiles.newUser("Watcher");
        String star = Profiles.newUser("Star");
        Profiles.signIn(context, watcher);
        ViewProfieActivity profile = viewProfile(star, "0");
        assertEquals("Star", text(profile, R.id.profile_name));
        assertEquals("Follow", text(profile, R.id.foll_txt));
        // Opening the profile counted as the new user's only view, so viewcount reads "1".
        // Profiles.profile reads the row without adding a view of its own.
        assertEquals("1", Profiles.profile(star).getString("viewcount"));

        // Three clicks: follow (Following, 1 follower), unfollow (Follow, 0), follow again. The
        // relation therefore exists when the lists are read below.
        profile.findViewById(R.id.follow_me).performClick();
        Api.await(() -> text(profile, R.id.foll_txt).equals("Following"));
        assertEquals("1", Profiles.profile(star).getString("folower"));
        profile.findViewById(R.id.follow_me).performClick();
        Api.await(() -> text(profile, R.id.foll_txt).equals("Follow"));
        assertEquals("0", Profiles.profile(star).getString("folower"));
        profile.findViewById(R.id.follow_me).performClick();
        Api.await(() -> text(profile, R.id.foll_txt).equals("Following"));

        // Watcher is new and follows only Star, so Star is row 0 of the following list.
        FollowingActivity following = list(FollowingActivity.class);
        assertEquals("Star", text(row(following.findViewById(R.id.list_recycler), 0), R.id.row_name));
        // A profile with photos shows their heading.
        ViewProfieActivity withPhotos = viewProfile("1", "0");
        // The heading is checked only after it turns visible, because it shows once photos have
        // loaded rather than with the name.
        Api.await(() -> withPhotos.findViewById(R.id.ppts).getVisibility() == View.VISIBLE);
        assertEquals("Photos", text(withPhotos, R.id.ppts));

        // Switching the signed-in id to Star makes the lists load Star's data. There, Watcher's
        // visit is the only view and Watcher is the only follower.
        Profiles.signIn(context, star);
        ViewerActivity viewers = list(ViewerActivity.class);
        View viewer = row(viewers.findViewById(R.id.list_recycler), 0);
        assertEquals("Watcher", text(viewer, R.id.row_name));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.row_date).getVisibility());

        FollowerActivity followers = list(FollowerActivity.class);
        // A follower row opens that user's profile, passing Watcher's uid and FOLLOW "0".
        row(followers.findViewById(R.id.list_recycler), 0).performClick();
        Intent back = shadowOf(followers).getNextStartedActivity();
        assertEquals(ViewProfieActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(watcher, back.getStringExtra("UID"));
        assertEquals("0", back.getStringExtra("FOLLOW"));
    }
}
