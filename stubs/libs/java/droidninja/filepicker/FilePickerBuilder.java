// Stand-in for the droidninja FilePicker library (FilePickerBuilder), written for this app.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import standin.picker.FileListPickerActivity;

/**
 * Collects the picker's settings and starts {@link FilePickerActivity} for result with request
 * code {@link FilePickerConst#REQUEST_CODE_PHOTO} (233); the chosen paths come back under
 * {@link FilePickerConst#KEY_SELECTED_PHOTOS} ("SELECTED_PHOTOS").
 */
public class FilePickerBuilder {

    private int maxCount = 9;
    private ArrayList<String> selectedFiles = new ArrayList<>();
    private int theme;

    /** A fresh builder, so no setting carries over from an earlier chain. */
    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Paths shown as already checked when the picker opens. */
    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        this.selectedFiles = selectedFiles == null ? new ArrayList<String>() : new ArrayList<>(selectedFiles);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public void pickPhoto(Activity context) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(FileListPickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putStringArrayListExtra(FileListPickerActivity.EXTRA_SELECTED, selectedFiles);
        intent.putExtra(FileListPickerActivity.EXTRA_THEME, theme);
        context.startActivityForResult(intent, FilePickerConst.REQUEST_CODE_PHOTO);
    }
}
