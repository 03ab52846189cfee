/*
 * Tests MixedVideoActivity, the paged full-screen player, opened exactly as the home hot feed
 * opens it. playerPage signs a user in, taps the second hot row, builds the player from the intent
 * that tap started, and answers the view of the player's page 1. opened and player keep that
 * intent and activity for the helpers below and are reassigned on each playerPage call. One test
 * toggles a like twice and then checks the download, share and comment buttons. Another drives the
 * buffering callbacks and a list ending in a loading row. The last checks that a signed-out user
 * is sent to login.
 */
package com.valvavia.vidstatus.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.download.DownloadActivity;
import com.valvavia.vidstatus.model.MixedData;
import com.valvavia.vidstatus.signup.LoginActivity;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.videoplay.CommentActivity;
import com.valvavia.vidstatus.welcome.DashBoardActivity;
import com.sprylab.android.widget.TextureVideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The full-screen player, opened from the hot feed as the feed opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null until playerPage runs, so next and openedClip work only after it.
     */
    private Intent opened;
    private MixedVideoActivity player;

    @Before
    public void setUp() {
        Api.start();
    }

    /** The stand-in's row for clip vid as userid sees it (task getvedio). */
    public static JSONObject clip(String vid, String userid) {
        try {
            return Api.post("task=getvedio&vid=" + vid + "&userid=" + userid).getJSONArray("data").getJSONObject(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Home for user uid, a tap on the second hot clip, and the player started with that intent; its page 1. */
    private View playerPage(String uid, String active) {
        UserDetails user = new UserDetails(context);
        user.setId(uid);
        user.setIsActive(active);
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        RecyclerView hot = dash.findViewById(R.id.recycler);
        Api.await(() -> hot.findViewHolderForAdapterPosition(1) != null);
        hot.findViewHolderForAdapterPosition(1).itemView.performClick();
        opened = shadowOf(dash).getNextStartedActivity();
        player = Robolectric.buildActivity(MixedVideoActivity.class, opened).setup().get();
        RecyclerView pages = player.findViewById(R.id.recyclers);
        // The player's recycler loads on its own, so page 1 is awaited before it is returned.
        Api.await(() -> pages.findViewHolderForAdapterPosition(1) != null);
        return pages.findViewHolderForAdapterPosition(1).itemView;
    }

    private MixedData openedClip() {
        // Item 1 of the handed list is the clip that was tapped in the feed.
        return ((ArrayList<MixedData>) opened.getSerializableExtra("QuestionListExtra")).get(1);
    }

    private Intent next() {
        // Each call consumes one started intent, so successive calls match successive clicks.
        return shadowOf(player).getNextStartedActivity();
    }

    @Test
    public void likeTogglesOnTheServerAndButtonsOpenDownloadShareAndComments() throws Exception {
        View page = playerPage("2", "1");
        MixedData shown = openedClip();
        String liked = clip(shown.getId(), "2").getString("userlike");
        int count = Integer.parseInt(shown.getLikeCount());
        // liked is the server's state before any tap. afterTap follows the feed's flag: a clip
        // shown as liked (userLike "1") loses one on a tap, otherwise it gains one, e.g. 10
        // becomes 9 or 11.
        int afterTap = shown.getUserLike().equals("1") ? count - 1 : count + 1;

        page.findViewById(R.id.like_lay).performClick();
        // Waits until the server reports the opposite like state before reading the shown count.
        Api.await(() -> !clip(shown.getId(), "2").optString("userlike").equals(liked));
        assertEquals("" + afterTap, ((TextView) page.findViewById(R.id.likes)).getText().toString());
        page.findViewById(R.id.like_lay).performClick();
        // The second tap restores both the server flag and the original count, leaving the clip as
        // other tests expect it.
        Api.await(() -> clip(shown.getId(), "2").optString("userlike").equals(liked));
        assertEquals("" + count, ((TextView) page.findViewById(R.id.likes)).getText().toString());

        page.findViewById(R.id.downloads).performClick();
        Intent download = next();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(shown.getFileShareUrl(), download.getStringExtra("FILE"));
        // Download starts DownloadActivity with the clip's share url and ACT "NONE". The share
        // button's intent below carries ACT "SHARE" instead.
        assertEquals("NONE", download.getStringExtra("ACT"));
        page.findViewById(R.id.whats_share).performClick();
        assertEquals("SHARE", next().getStringExtra("ACT"));
        page.findViewById(R.id.comment).performClick();
        Intent comments = next();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(shown.getId(), comments.getStringExtra("VID"));
    }

    @Test
    public void bufferingEndUncoversTheClipAndALoadingRowIsNoPage() throws Exception {
        View page = playerPage("2", "1");
        Field info = TextureVideoView.class.getDeclaredField("onInfoListener");
        info.setAccessible(true);
        // The page's info listener is read from TextureVideoView's private onInfoListener field by
        // reflection, then called as the media player would call it.
        MediaPlayer.OnInfoListener listener = (MediaPlayer.OnInfoListener) info.get(page.findViewById(R.id.video_view));
        // A null player is passed, so this works only while the listener ignores that argument.
        listener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        listener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        // After buffering ends, both the spinner and the blurred cover must be hidden.
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.progressBar).getVisibility());
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.blur_image).getVisibility());

        // A list handed over while its next page loads ends with the loading row (null).
        ArrayList<MixedData> list = new ArrayList<>((ArrayList<MixedData>) opened.getSerializableExtra("QuestionListExtra"));
        int clips = list.size();
        list.add(null);
        MixedVideoActivity loading = Robolectric.buildActivity(MixedVideoActivity.class,
                new Intent(opened).putExtra("QuestionListExtra", list)).setup().get();
        // The trailing null must not become a page. For example, 10 clips plus the null give 10
        // pages.
        assertEquals(clips, ((RecyclerView) loading.findViewById(R.id.recyclers)).getAdapter().getItemCount());
    }

    @Test
    public void aLoggedOutUserIsSentToLoginInsteadOfLiking() {
        // User 3 is stored inactive, so the like tap must not reach the server.
        View page = playerPage("3", "0");

        page.findViewById(R.id.like_lay).performClick();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("You are not logged in.", ShadowToast.getTextOfLatestToast());
        // Instead of liking, the player toasts, starts LoginActivity and finishes itself.
        assertTrue(player.isFinishing());
    }
}
