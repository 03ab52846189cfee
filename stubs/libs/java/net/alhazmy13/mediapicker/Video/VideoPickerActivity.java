// Stand-in for the alhazmy13 MediaPicker library (its video picker screen), written for this app.
package net.alhazmy13.mediapicker.Video;

import android.util.Log;

import java.util.ArrayList;

import standin.picker.FileListPickerActivity;

/** Lists the mp4/3gp/mkv/webm files on external storage and returns the checked one. */
public class VideoPickerActivity extends FileListPickerActivity {

    static final String EXTRA_DEBUG = "standin.picker.DEBUG";

    private static final String[] EXTENSIONS = {"mp4", "3gp", "mkv", "webm"};

    @Override
    protected String[] extensions() {
        return EXTENSIONS;
    }

    @Override
    protected String resultKey() {
        return VideoPicker.EXTRA_VIDEO_PATH;
    }

    @Override
    protected String noun() {
        return "videos";
    }

    @Override
    protected void onPicked(ArrayList<String> paths) {
        if (getIntent().getBooleanExtra(EXTRA_DEBUG, false)) {
            Log.d("VideoPicker", "picked " + paths);
        }
    }
}
