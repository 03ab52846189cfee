/*
 * Checks the create flow up to the trimmer: the chooser's buttons and close animation, the photo
 * grids of the album, text and video screens, and handing a picked video to the trimmer. pick()
 * plays the user's part in the file picker: it takes the caller's pending start-for-result, makes
 * the named files under external storage, launches the picker from that same intent, ticks the
 * files, presses Done and delivers the picker's result back to the caller. cells() then counts the
 * grid's laid-out children to see how many picks are shown.
 */
package com.valvavia.vidstatus.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.welcome.VideoTrimmerActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Create, up to the trimmer: the chooser, the text and album photo grids, picking a video. */
@RunWith(RobolectricTestRunner.class)
public class CreateTest {

    /**
     * Makes the named files on storage, runs the picker the caller started with requestCode,
     * checks those files, taps Done and hands the picker's answer back; returns their paths.
     */
    private static String[] pick(Activity caller, int requestCode, String... names) throws Exception {
        // Takes the start-for-result the caller already made, so pick must come after the tap that
        // opens the picker, or after onCreate for the album screen, which opens it at once.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), names[i]);
            // mkdirs covers nested names such as "Movies/clip.mp4"; createNewFile leaves an
            // existing file as it is, so a repeated name still works.
            file.getParentFile().mkdirs();
            file.createNewFile();
            paths[i] = file.getAbsolutePath();
        }
        // The picker class is read from the started intent, so whichever picker the screen asked
        // for is run, with that intent's extras.
        Activity picker = Robolectric.buildActivity(
                Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
                started.intent).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                // Items are matched by equality with the relative names, so the list must show
                // them in that form; a name that never matches is quietly left unpicked.
                if (list.getItemAtPosition(i).equals(name)) list.performItemClick(null, i, i);
            }
        }
        picker.findViewById(android.R.id.button1).performClick();
        // receiveResult calls the caller's onActivityResult with the picker's result code and
        // data, as the system would once the picker finishes.
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        return paths;
    }

    /** Lays the grid out and returns how many cells it shows. */
    private static int cells(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // An exact 1080 by 1920 pass is needed because Robolectric lays nothing out by itself;
        // getChildCount then counts only cells that fit, which covers these few picks.
        grid.layout(0, 0, 1080, 1920);
        return grid.getChildCount();
    }

    @Test
    public void chooserOpensTextAndAlbumAndItsCloseButtonSpinsThenCloses() {
        CreateOption chooser = Robolectric.buildActivity(CreateOption.class).setup().get();
        chooser.findViewById(R.id.text_post).performClick();
        assertEquals(TextActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        chooser.findViewById(R.id.album_post).performClick();
        assertEquals(AlbumActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

        chooser.findViewById(R.id.close_layout).performClick();
        // Advancing the main looper 600 ms runs the close animation to its end: the image has
        // turned a full 360 degrees and the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(360f, chooser.findViewById(R.id.close_img).getRotation(), 0f);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void videoPickedInTheChooserReachesTheTrimmer() throws Exception {
        CreateOption chooser = Robolectric.buildActivity(CreateOption.class).setup().get();
        chooser.findViewById(R.id.video_post).performClick();
        // 53213 is the request code the chooser must use for the video picker; pick fails on any
        // other.
        String[] clip = pick(chooser, 53213, "Movies/clip.mp4");
        Intent trimmer = shadowOf(chooser).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), trimmer.getComponent().getClassName());
        assertEquals(clip[0], trimmer.getStringExtra("uri"));
    }

    @Test
    public void albumOpensThePickerAtOnceShowsTwoPhotosAndRemovesOne() throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        String[] photos = pick(album, 233, "DCIM/one.jpg", "DCIM/two.jpg");
        RecyclerView grid = album.findViewById(R.id.recyclers);
        assertEquals(2, cells(grid));
        grid.getChildAt(0).findViewById(R.id.error_image).performClick();
        assertEquals(1, cells(grid));
        // Removing cell 0 drops the first path, leaving only the second photo in paths.
        assertEquals(Arrays.asList(photos[1]), album.paths);

        // Backing out of the picker with nothing picked closes the album screen.
        AlbumActivity empty = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // The album starts the picker in onCreate, so a cancelled result can be sent at once
        // without any tap.
        ShadowActivity.IntentForResult started = shadowOf(empty).getNextStartedActivityForResult();
        shadowOf(empty).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(empty.isFinishing());
    }

    @Test
    public void textOpensThePickerFromItsButtonAndShowsThePhoto() throws Exception {
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        // Unlike the album, the text screen must not open the picker until its button is tapped.
        assertNull(shadowOf(text).getNextStartedActivityForResult());
        text.findViewById(R.id.album_btn).performClick();
        pick(text, 233, "DCIM/three.jpg");
        assertEquals(1, cells(text.findViewById(R.id.recyclers)));
    }

    @Test
    public void videoScreenShowsThePhotosPickedWithItsAlbumButton() throws Exception {
        // These extras open the screen as coming from the trimmer with the trimmed file's path.
        Intent trimmed = new Intent().putExtra("uri_new", "/part.mp4").putExtra("from", "trim");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, trimmed).setup().get();
        video.findViewById(R.id.album_btn).performClick();
        String[] photos = pick(video, 233, "DCIM/four.jpg", "DCIM/five.jpg");
        assertEquals(2, cells(video.findViewById(R.id.recyclers)));
        assertEquals(Arrays.asList(photos), video.paths);
    }
}
