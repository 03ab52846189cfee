/*
 * Lets the user pick a start and end time on a playing video and saves that range as a new file.
 * The clip's duration, read by MediaExtractor, sets the range of both seek bars. Their values in
 * milliseconds are turned into microseconds for trim(), which runs on a worker thread. Its result
 * comes back through runOnUiThread, as either a toast or the next screen.
 */
package com.valvavia.vidstatus.welcome;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sprylab.android.widget.TextureVideoView;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.create.VideoActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Plays the video at "uri"; two seek bars (in milliseconds) set the start and end, and Trim copies
 * the samples between them, without re-encoding, into a new .mp4 in the app's files dir, then
 * opens VideoActivity with "uri_new" = that file and "from" = "trim".
 */
public class VideoTrimmerActivity extends AppCompatActivity {

    String uri;
    TextureVideoView video_view;
    SeekBar start_seek, end_seek;
    TextView start_time, end_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);
        // The same string is given to MediaExtractor.setDataSource as a path and to Uri.parse for
        // playback, so it must be a form that both accept.
        uri = getIntent().getStringExtra("uri");

        video_view = findViewById(R.id.trim_video);
        start_seek = findViewById(R.id.start_seek);
        end_seek = findViewById(R.id.end_seek);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);

        int duration;
        try {
            // Converts microseconds to milliseconds to suit the seek bars; for example 65,432,100
            // us becomes 65,432 ms.
            duration = (int) (durationUs(uri) / 1000);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Could not open this video", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        start_seek.setMax(duration);
        end_seek.setMax(duration);
        // The end bar starts at its maximum, so by default the whole clip is selected.
        end_seek.setProgress(duration);
        showTimes();

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both bars and for changes made by code as well as by the user, so the
                // labels always show the current values.
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        start_seek.setOnSeekBarChangeListener(listener);
        end_seek.setOnSeekBarChangeListener(listener);

        video_view.setVideoURI(Uri.parse(uri));
        video_view.start();

        findViewById(R.id.trim_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final long start = start_seek.getProgress();
                final long end = end_seek.getProgress();
                // An equal start and end counts as empty and is refused as well.
                if (end <= start) {
                    Toast.makeText(getApplicationContext(), "The end must be after the start", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Extracting and muxing block for as long as the copy takes, so they run off the
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path;
                        try {
                            // Converts seek-bar milliseconds to the microseconds used by
                            // MediaExtractor; 2,000 ms becomes 2,000,000 us.
                            path = trim(uri, start * 1000, end * 1000);
                        } catch (IOException | RuntimeException e) {
                            path = null;
                        }
                        final String trimmed = path;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (trimmed == null) {
                                    Toast.makeText(getApplicationContext(), "Could not trim this video", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
                                intent.putExtra("uri_new", trimmed);
                                intent.putExtra("from", "trim");
                                startActivity(intent);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback while the screen is not in front.
        video_view.pause();
    }

    private void showTimes() {
        start_time.setText("Start " + clock(start_seek.getProgress()));
        end_time.setText("End " + clock(end_seek.getProgress()));
    }

    private static String clock(int ms) {
        int s = ms / 1000;
        // For example 65,432 ms gives s = 65, which formats as "1:05.4"; only tenths of a second
        // are shown.
        return String.format(Locale.US, "%d:%02d.%d", s / 60, s % 60, ms % 1000 / 100);
    }

    /** The longest track duration of the clip, in microseconds. */
    private static long durationUs(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            long duration = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
            return duration;
        } finally {
            // Releases the extractor even when setDataSource throws.
            extractor.release();
        }
    }

    /**
     * Copies every track's samples from the sync frame at or before startUs up to endUs into a new
     * .mp4 in the files dir, times shifted to begin at 0, and returns its path.
     */
    private String trim(String src, long startUs, long endUs) throws IOException {
        // The current time in the name keeps each trim from overwriting an earlier one.
        File out = new File(getFilesDir(), "trim_" + System.currentTimeMillis() + ".mp4");
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src);
            muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track index to the muxer track index that addTrack returns.
            int[] tracks = new int[extractor.getTrackCount()];
            int bufferSize = 0;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Every track is selected, so readSampleData returns the samples of all the
                // tracks, interleaved.
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
                // One buffer must hold the largest sample of any track; a track without
                // KEY_MAX_INPUT_SIZE counts as 1 << 20 = 1,048,576 bytes.
                bufferSize = Math.max(bufferSize, format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                        ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20);
                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    // Copies the rotation so the output plays the same way up; if more than one
                    // track has it, the last one wins.
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                }
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Starts at the key frame at or before startUs, so the first video sample decodes on
            // its own; the output can therefore begin slightly before the chosen start.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // MediaMuxer accepts addTrack only before start, which is why every track is added in
            // the loop above.
            muxer.start();
            // A base of -1 means no sample yet; the first sample's time then becomes 0 in the
            // output.
            long base = -1;
            while (true) {
                buffer.clear();
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // A negative size means the end of the stream; the first sample of any track later
                // than endUs stops the copy for all tracks.
                if (info.size < 0 || time > endUs) {
                    break;
                }
                if (base < 0) {
                    base = time;
                }
                // For example, a key frame at 1,500,000 us becomes the base, and a sample at
                // 1,533,333 us is written at 33,333 us.
                info.presentationTimeUs = time - base;
                // Converts the extractor's sync flag into the muxer's key-frame flag; all other
                // flags are dropped.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            // stop() completes the MP4 file, and the returned path is only valid after it.
            muxer.stop();
            return out.getPath();
        } catch (IOException | RuntimeException e) {
            // Removes the partial output before rethrowing, so a failed trim leaves no file
            // behind.
            out.delete();
            throw e;
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }
}
