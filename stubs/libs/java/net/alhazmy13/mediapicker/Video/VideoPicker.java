// Stand-in for the alhazmy13 MediaPicker library (VideoPicker), written for this app.
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Intent;

import standin.picker.FileListPickerActivity;

/**
 * Starts {@link VideoPickerActivity} for result with request code
 * {@link #VIDEO_PICKER_REQUEST_CODE} (53213); the chosen path comes back in an
 * ArrayList&lt;String&gt; under {@link #EXTRA_VIDEO_PATH} ("EXTRA_VIDEO_PATH").
 */
public class VideoPicker {

    public static final int VIDEO_PICKER_REQUEST_CODE = 53213;
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    /** Where the video comes from; only picking from what is stored is offered. */
    public enum Mode {
        GALLERY
    }

    /** Where captured videos would be saved; picking from storage does not use it. */
    public enum Directory {
        DEFAULT
    }

    private VideoPicker() {
    }

    public static class Builder {
        private final Activity activity;
        private Mode mode = Mode.GALLERY;
        private Directory directory = Directory.DEFAULT;
        private boolean debug;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder directory(Directory directory) {
            this.directory = directory;
            return this;
        }

        /** When on, the picker logs the chosen paths under the tag "VideoPicker". */
        public Builder enableDebuggingMode(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** Opens the picker; one video may be chosen. */
        public VideoPicker build() {
            Intent intent = new Intent(activity, VideoPickerActivity.class);
            intent.putExtra(FileListPickerActivity.EXTRA_MAX_COUNT, 1);
            intent.putExtra(VideoPickerActivity.EXTRA_DEBUG, debug);
            activity.startActivityForResult(intent, VIDEO_PICKER_REQUEST_CODE);
            return new VideoPicker();
        }
    }
}
