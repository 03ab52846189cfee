package com.valvavia.vidstatus.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;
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

/** Job J11: download a clip into DCIM/Camera with progress, or share it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private File saved;

    @Before
    public void setUp() {
        Api.start();
        saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip1.mp4");
    }

    /** Opens the screen with clip vid's fileShareUrl and ACT, as the feeds pass them, and waits until it ends. */
    private DownloadActivity download(String vid, String act) throws Exception {
        String file = PlayerTest.clip(vid, "1").getString("fileShareUrl");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra("FILE", file).putExtra("ACT", act);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        Api.await(activity::isFinishing);
        return activity;
    }

    @Test
    public void downloadWritesTheClipThenKnowsItIsThere() throws Exception {
        DownloadActivity first = download("1", "NONE");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/api/media/clip1.mp4")), Files.readAllBytes(saved.toPath()));
        assertEquals("Video Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("100%", ((TextView) first.findViewById(R.id.pr_txt)).getText().toString());
        assertEquals(100, ((SeekBar) first.findViewById(R.id.down_image)).getProgress());
        assertNull(shadowOf(first).getNextStartedActivity());

        ShadowToast.reset();
        download("1", "NONE");
        assertEquals("Video Already Downloaded", ShadowToast.getTextOfLatestToast());

        download("2", "NONE");
        assertEquals("Video Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(saved.getParentFile(), "clip2.mp4").exists());
    }

    @Test
    public void shareOfAFileAlreadyThereOpensTheChooser() throws Exception {
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[] {1, 2, 3});
        DownloadActivity activity = download("1", "SHARE");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(3, saved.length());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.parse(saved.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
