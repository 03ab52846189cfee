/*
 * Runs DownloadActivity to its end for a clip's share URL with ACT set to NONE or SHARE, then
 * checks the file under DCIM/Camera, the toast, the progress views and any share chooser.
 * download() reads the clip's fileShareUrl from PlayerTest.clip and passes it to open(), which
 * builds the activity with FILE and ACT and waits until it finishes, so every assertion reads the
 * final state.
 */
package com.valvavia.vidstatus.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.search.PlayerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Download a clip into DCIM/Camera with progress, or share it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private File saved;

    @Before
    public void setUp() {
        Api.start();
        // Where clip 1 must be written; the tests check its bytes, its length and whether it
        // exists.
        saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip1.mp4");
    }

    /** Opens the screen with clip vid's fileShareUrl and ACT, as the feeds pass them (see open). */
    private DownloadActivity download(String vid, String act) throws Exception {
        return open(PlayerTest.clip(vid, "1").getString("fileShareUrl"), act);
    }

    /** Opens the screen with FILE and ACT and waits until it ends. */
    private DownloadActivity open(String file, String act) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra("FILE", file).putExtra("ACT", act);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        // The screen finishes after success, failure or a share hand-off, so this one wait serves
        // all three tests.
        Api.await(activity::isFinishing);
        return activity;
    }

    @Test
    public void downloadWritesTheClipThenKnowsItIsThere() throws Exception {
        DownloadActivity first = download("1", "NONE");
        // The written file must equal the served media file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/api/media/clip1.mp4")), Files.readAllBytes(saved.toPath()));
        assertEquals("Video Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("100%", ((TextView) first.findViewById(R.id.pr_txt)).getText().toString());
        assertEquals(100, ((SeekBar) first.findViewById(R.id.down_image)).getProgress());
        assertNull(shadowOf(first).getNextStartedActivity());

        // Reset so the next toast read comes only from the second download.
        ShadowToast.reset();
        // The same clip again finds its file already there and is not fetched anew.
        download("1", "NONE");
        assertEquals("Video Already Downloaded", ShadowToast.getTextOfLatestToast());

        // A different clip gets its own file beside the first.
        download("2", "NONE");
        assertEquals("Video Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(saved.getParentFile(), "clip2.mp4").exists());
    }

    @Test
    public void shareOfAFileAlreadyThereOpensTheChooser() throws Exception {
        saved.getParentFile().mkdirs();
        // A 3-byte file already in place: SHARE must not download over it, so no toast shows and
        // its length stays 3.
        Files.write(saved.toPath(), new byte[] {1, 2, 3});
        DownloadActivity activity = download("1", "SHARE");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(3, saved.length());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI with read permission granted, and querying it reports
        // the 3-byte size, so the URI resolves to the saved file.
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor c = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(3, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aFailedDownloadSaysSoLeavesNoFileAndIsNotShared() {
        // A file name the server has nothing for, so the download fails.
        String gone = AppConfig.USER_PIC_URL + "gone.mp4";
        File part = new File(saved.getParentFile(), "gone.mp4");
        // Running NONE twice shows a failure leaves no partial file that a retry would take as
        // already downloaded; SHARE shows a failure starts no chooser.
        for (String act : new String[] {"NONE", "NONE", "SHARE"}) {
            ShadowToast.reset();
            DownloadActivity activity = open(gone, act);
            assertEquals("Video Download Failed", ShadowToast.getTextOfLatestToast());
            assertFalse(part.exists());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
