// Stand-in for the droidninja FilePicker library (FilePickerConst), written for this app.
package droidninja.filepicker;

/** Request code and result key of the photo picker. */
public final class FilePickerConst {
    /** Request code pickPhoto starts the picker with. */
    public static final int REQUEST_CODE_PHOTO = 233;
    /** Result extra: ArrayList&lt;String&gt; of the chosen photo paths. */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private FilePickerConst() {
    }
}
