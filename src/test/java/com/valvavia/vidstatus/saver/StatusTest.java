/*
 * Exercises the status strip on home, which lists the video files found in a statuses folder on
 * external storage. It also covers the player and the saver that the strip opens, and the scans
 * button that opens OpenWhatsApp. openHomeWithStatuses plants two videos and a text file with set
 * modification times, builds home and waits for the strip to fill. The first test follows a tap
 * into StatusVideoActivity and advances playback time on the main looper. The second copies a file
 * through StatusSaverActivity, and the third builds home without planting any files.
 */
package com.valvavia.vidstatus.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.sprylab.android.widget.TextureVideoView;
import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.model.RoundModel;
import com.valvavia.vidstatus.status_video.StatusVideoActivity;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.welcome.DashBoardActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The WhatsApp status strip on Hot, its player, the saver and the WhatsApp button. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Files have to exist here before home is built, since the strip is filled while home loads.
     */
    private final File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    /**
     * Assigned by openHomeWithStatuses, or directly by the test that plants nothing.
     */
    private DashBoardActivity dash;
    private RecyclerView strip;

    @Before
    public void setUp() throws Exception {
        Api.start();
        UserDetails user = new UserDetails(context);
        user.setId("1");
        user.setIsActive("1");
    }

    /** Two videos and a text file in the statuses folder, then home. */
    private void openHomeWithStatuses() throws Exception {
        // mkdirs also creates the missing parent folders on the test's external storage.
        statuses.mkdirs();
        // The times order the files. new.mp4 is the newer video and is listed first. note.txt is
        // newest of all but is not a video, so it must be left out.
        write("old.mp4", 1_000_000L);
        write("new.mp4", 2_000_000L);
        write("note.txt", 3_000_000L);
        dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        strip = dash.findViewById(R.id.status_recycler);
        // Slot 2 is the last one, after the saver slot at 0 and the first video at 1. Its being
        // bound marks the strip as filled.
        Api.await(() -> strip.findViewHolderForAdapterPosition(2) != null);
    }

    private void write(String name, long modified) throws Exception {
        File f = new File(statuses, name);
        Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
        // setLastModified takes milliseconds, and these small values only need to differ.
        f.setLastModified(modified);
    }

    private View slot(int position, int view) {
        // The slot must already be bound, or findViewHolderForAdapterPosition answers null and
        // this throws.
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    @Test
    public void stripShowsTheTwoVideosAndPlaysFromTheTappedOneToTheNext() throws Exception {
        openHomeWithStatuses();
        assertEquals(View.VISIBLE, strip.getVisibility());
        // There are three slots: the saver slot plus the two videos. note.txt adds none.
        assertEquals(3, strip.getAdapter().getItemCount());

        slot(1, R.id.frame).performClick();
        Intent intent = shadowOf(dash).getNextStartedActivity();
        assertEquals(StatusVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The video slot at strip position 1 starts the player at POS "0". That is its index in
        // ROUND, which holds only the videos, newest first.
        assertEquals("0", intent.getStringExtra("POS"));
        ArrayList<RoundModel> round = (ArrayList<RoundModel>) intent.getSerializableExtra("ROUND");
        assertEquals(2, round.size());
        assertTrue(round.get(0).getImage().endsWith("new.mp4"));

        // new.mp4 lasts one second, old.mp4 three; the surface is what a real window would give.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(new File(round.get(0).getImage()))), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(new File(round.get(1).getImage()))), new ShadowMediaPlayer.MediaInfo(3000, 0));
        StatusVideoActivity player = Robolectric.buildActivity(StatusVideoActivity.class, intent).setup().get();
        ((TextureVideoView) player.findViewById(R.id.status_video)).onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        // After 2.5 s, new.mp4 (1 s) has ended and old.mp4 is 1.5 s in, so the player is still
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(player.isFinishing());
        // 2 s more makes 4.5 s in total, past the 1 s + 3 s = 4 s of both videos, so the player
        // has finished after the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(player.isFinishing());
    }

    @Test
    public void saverSlotListsTheMediaAndSavesACopy() throws Exception {
        openHomeWithStatuses();
        // The simple view in slot 0 opens the saver, which lists only the two videos.
        slot(0, R.id.simple).performClick();
        Intent intent = shadowOf(dash).getNextStartedActivity();
        assertEquals(StatusSaverActivity.class.getName(), intent.getComponent().getClassName());
        StatusSaverActivity saver = Robolectric.buildActivity(StatusSaverActivity.class, intent).setup().get();
        ListView list = saver.findViewById(R.id.saver_list);
        assertEquals(2, list.getAdapter().getCount());

        // The position of old.mp4 is looked up in the adapter rather than assumed, so the check
        // does not depend on the saver's sort order.
        int old = "old.mp4".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        list.performItemClick(null, old, old);
        // The copy must hold the planted bytes, which are the file's own name, and the toast must
        // name the saved path.
        File saved = new File(Environment.getExternalStorageDirectory(), "VidStatus/Statuses/old.mp4");
        assertEquals("old.mp4", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals("Status saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoStatusesTheButtonSaysWhatsAppIsMissing() {
        dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Nothing was planted in this test, so the strip is hidden.
        assertEquals(View.GONE, dash.findViewById(R.id.status_recycler).getVisibility());
        dash.findViewById(R.id.scans).performClick();
        Intent intent = shadowOf(dash).getNextStartedActivity();
        // OpenWhatsApp is built from the intent that the scans button started. It toasts,
        // finishes, and starts no further activity.
        OpenWhatsApp open = Robolectric.buildActivity(OpenWhatsApp.class, intent).setup().get();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        assertTrue(open.isFinishing());
        assertNull(shadowOf(open).getNextStartedActivity());
    }
}
