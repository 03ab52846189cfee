/*
 * Checks the signed-in user's own profile, reached by tapping the avatar on home, against user 1's
 * row read back from the server through Profiles.profile. One test compares counts, details and
 * the photo grid, then clicks each link and checks the activity it starts. It ends by feeding an
 * editor result back and watching the profile reload. The other test taps a grid photo, builds the
 * slide viewer from the started intent, and checks the position, the captions and the close
 * result.
 */
package com.valvavia.vidstatus.profile;

import static com.valvavia.vidstatus.profile.Profiles.open;
import static com.valvavia.vidstatus.profile.Profiles.row;
import static com.valvavia.vidstatus.profile.Profiles.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.model.BioPic;
import com.valvavia.vidstatus.welcome.DashBoardActivity;
import com.valvavia.vidstatus.welcome.SettingActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The own profile from home's avatar, its links, and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class OwnProfileTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Api.start();
        // Every test here runs as user 1, whose profile carries the pics, location and gender that
        // the assertions expect.
        Profiles.signIn(context, "1");
    }

    /**
     * Builds home, clicks the avatar and builds the SpecialProfileActivity that the click started.
     * Waiting for the expected name means the profile data has arrived.
     */
    private SpecialProfileActivity openFromHome() {
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        DashBoardActivity.profile_avatar.performClick();
        SpecialProfileActivity profile = open(home, SpecialProfileActivity.class);
        Api.await(() -> text(profile, R.id.profile_name).equals("Asha Verma"));
        return profile;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call answers the next started
     * activity. Clicks must therefore be checked in the order they were made.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void ownProfileShowsSeededDetailsCountsAndPhotosAndOpensItsScreens() throws Exception {
        SpecialProfileActivity profile = openFromHome();
        JSONObject row = Profiles.profile("1");
        // The shown counts must equal the server's strings exactly.
        assertEquals(row.getString("folower"), text(profile, R.id.follows));
        assertEquals(row.getString("following"), text(profile, R.id.followings));
        assertEquals(row.getString("viewcount"), text(profile, R.id.profile_view));
        assertEquals("Lives in Mumbai", text(profile, R.id.home_text));
        assertEquals("I am Female", text(profile, R.id.gender_text));
        RecyclerView grid = profile.findViewById(R.id.recycler_view);
        // The grid holds one cell per entry of pics.
        assertEquals(row.getJSONArray("pics").length(), grid.getAdapter().getItemCount());
        // Cells are numbered from 1, so the cell at position 1 reads "2".
        assertEquals("2", text(row(grid, 1), R.id.text_number));
        assertEquals("Photos", text(profile, R.id.ptps));

        profile.findViewById(R.id.profile_view).performClick();
        assertEquals(ViewerActivity.class.getName(), started(profile));
        profile.findViewById(R.id.follower_layout).performClick();
        assertEquals(FollowerActivity.class.getName(), started(profile));
        profile.findViewById(R.id.following_layout).performClick();
        assertEquals(FollowingActivity.class.getName(), started(profile));
        profile.findViewById(R.id.settings).performClick();
        assertEquals(SettingActivity.class.getName(), started(profile));

        profile.findViewById(R.id.edit_profile).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        // receiveResult below is matched to this same intent.
        assertEquals("1", edit.getStringExtra("UID"));
        // The editor's RESULT_OK reloads the profile.
        Profiles.post("task", "save_profile", "userid", "1", "location", "Pune");
        // The location was changed on the server first, so the reload triggered by RESULT_OK can
        // show Pune. The finally block writes Mumbai back even if the wait fails, so later tests
        // still read the original value.
        try {
            shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, new Intent());
            Api.await(() -> text(profile, R.id.home_text).equals("Lives in Pune"));
        } finally {
            Profiles.post("task", "save_profile", "userid", "1", "location", "Mumbai");
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gridPhotoOpensTheViewerAtItsPositionWithCaptions() {
        SpecialProfileActivity profile = openFromHome();
        RecyclerView grid = profile.findViewById(R.id.recycler_view);
        row(grid, 1).performClick();
        // peek leaves the intent queued, so open below can still take it and build the viewer from
        // it.
        Intent intent = shadowOf(profile).peekNextStartedActivity();
        // POS is the tapped position as a string, and PHOTOS is the list the viewer pages through.
        assertEquals("1", intent.getStringExtra("POS"));
        assertEquals("YES", intent.getStringExtra("TYPE"));
        ArrayList<BioPic> photos = (ArrayList<BioPic>) intent.getSerializableExtra("PHOTOS");

        SlideImageActivity viewer = open(profile, SlideImageActivity.class);
        ViewPager pager = viewer.findViewById(R.id.slide_pager);
        assertEquals(photos.size(), pager.getAdapter().getCount());
        // The viewer opens on the tapped photo, index 1.
        assertEquals(1, pager.getCurrentItem());
        List<String> captions = new ArrayList<>();
        // Only the pages the pager has attached as children are read, so the check asks that two
        // known captions are among them rather than for the full list.
        for (int i = 0; i < pager.getChildCount(); i++) captions.add(text(pager.getChildAt(i), R.id.slide_caption));
        assertTrue(captions.toString(), captions.containsAll(Arrays.asList("Beach day", "Rooftop")));

        viewer.findViewById(R.id.slide_close).performClick();
        // Closing finishes the viewer with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }
}
