// Stand-in for the droidninja FilePicker library (its photo picker screen), written for this app.
package droidninja.filepicker;

import standin.picker.FileListPickerActivity;

/** Lists the jpg/jpeg/png/webp files on external storage and returns the checked ones. */
public class FilePickerActivity extends FileListPickerActivity {

    private static final String[] EXTENSIONS = {"jpg", "jpeg", "png", "webp"};

    @Override
    protected String[] extensions() {
        return EXTENSIONS;
    }

    @Override
    protected String resultKey() {
        return FilePickerConst.KEY_SELECTED_PHOTOS;
    }

    @Override
    protected String noun() {
        return "photos";
    }
}
