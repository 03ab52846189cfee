/*
 * Gives VideoTrimmerActivity a 4 s clip registered with Robolectric's media extractor shadow and
 * checks both outcomes of the trim button. A valid trim writes the chosen part to the app's files
 * directory and starts VideoActivity with its path as uri_new, where one grid cell shows. An end
 * that is not after the start shows a toast and writes no .mp4. TimedExtractor gives the samples
 * distinct times, so the trimmer can tell where each one falls.
 */
package com.valvavia.vidstatus.welcome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.create.VideoActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Create's end: trim a picked clip and show the part under the caption field. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrimmerTest.TimedExtractor.class)
public class TrimmerTest {

    /** Robolectric's extractor gives every sample time 0; here sample n is at n seconds. */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        /**
         * Number of advances since this extractor was made, which is the index of the current
         * sample.
         */
        private long sample;

        @Implementation
        protected boolean advance() {
            // Counted before delegating, so the time moves on even when super reports no more
            // samples.
            sample++;
            return super.advance();
        }

        @Implementation
        protected long getSampleTime() {
            // Seconds converted to the microseconds MediaExtractor uses: sample 2 is at 2,000,000.
            return sample * 1_000_000L;
        }
    }

    private static final String CLIP = "/sdcard/Movies/clip.mp4";
    /**
     * Sixteen bytes, read as four 4-byte samples at 0, 1, 2 and 3 s.
     */
    private static final byte[] SAMPLES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    private VideoTrimmerActivity trimmer;

    /** A 4 s clip of four 4-byte samples, opened the way the chooser opens the trimmer. */
    @Before
    public void openClip() {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // The duration is in microseconds; the seek bars work in milliseconds, so 4 s gives a max
        // of 4000.
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, SAMPLES);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrimmerActivity.class)
                .putExtra("uri", CLIP);
        trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, intent).setup().get();
    }

    @Test
    public void trimWritesThePartAndVideoActivityShowsIt() throws Exception {
        SeekBar end = trimmer.findViewById(R.id.end_seek);
        assertEquals(4000, end.getMax());
        assertEquals(4000, end.getProgress());
        // An end of 1500 ms keeps the samples that start before it, at 0 s and 1 s, so the part is
        // the first eight bytes.
        end.setProgress(1500);
        trimmer.findViewById(R.id.trim_btn).performClick();
        // Waits until a screen has been started; peek leaves it queued for the read below.
        Api.await(() -> shadowOf(trimmer).peekNextStartedActivity() != null);

        Intent next = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("trim", next.getStringExtra("from"));
        File part = new File(next.getStringExtra("uri_new"));
        // The part is written directly into the app's own files directory.
        assertEquals(trimmer.getFilesDir(), part.getParentFile());
        // The samples at 0 s and 1 s, as ShadowMediaMuxer writes them.
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 5, 6, 7}, Files.readAllBytes(part.toPath()));

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        RecyclerView grid = video.findViewById(R.id.recyclers);
        // Laid out at 1080 by 1920 so the grid binds its cells; the trimmed part must be the only
        // one.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void endNotAfterStartSaysSoAndWritesNothing() {
        ((SeekBar) trimmer.findViewById(R.id.start_seek)).setProgress(2000);
        ((SeekBar) trimmer.findViewById(R.id.end_seek)).setProgress(2000);
        // Start and end are equal at 2000 ms, which fails the end-after-start check.
        trimmer.findViewById(R.id.trim_btn).performClick();
        assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trimmer).getNextStartedActivity());
        // No .mp4 in the files directory shows that nothing was written.
        assertEquals(0, trimmer.getFilesDir().list((dir, name) -> name.endsWith(".mp4")).length);
    }
}
