/*
 * Tests profile editing against the server helpers in Profiles: changing name and gender, picking
 * and deleting bio pictures in the editor's grid, and the UploadFileToServer and UploadBio tasks
 * run on their own. Each test makes a fresh user with Profiles.newUser, signs in as it and opens
 * home underneath, then reads the server's copy back through Profiles.profile to see what was
 * saved. volleyThreads() is taken before and after a save or upload, so an action that starts a
 * request queue and never stops it shows up as a rise.
 */
package com.valvavia.vidstatus.profile;

import static com.valvavia.vidstatus.profile.Profiles.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.NetworkDispatcher;
import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.welcome.DashBoardActivity;

import droidninja.filepicker.FilePickerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/** Editing the profile, bio pictures, and the AsyncTask uploads. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The id of the user made for this test, used for sign-in, the editor's UID extra and every
     * server read.
     */
    private String id;

    @Before
    public void setUp() throws Exception {
        Api.start();
        id = Profiles.newUser("Editor");
        Profiles.signIn(context, id);
        // Home is open under the editor: saving refreshes its avatar.
        Robolectric.buildActivity(DashBoardActivity.class).setup();
    }

    /** Opens the editor as the own profile does and waits for its nine slots. */
    private EditProfileActivity openEditor() {
        Intent intent = new Intent(context, EditProfileActivity.class).putExtra("UID", id);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        Api.await(() -> ((RecyclerView) edit.findViewById(R.id.drag_recycler)).getAdapter() != null);
        return edit;
    }

    /** A small PNG on external storage, where the picker lists photos. */
    private static String photo() throws Exception {
        // nanoTime makes each file name new, so two picks in one test never share a path.
        File file = new File(Environment.getExternalStorageDirectory(), "pick" + System.nanoTime() + ".png");
        Files.copy(Paths.get("stubs/api/media/bio1.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getAbsolutePath();
    }

    /** Taps an empty grid slot and answers the photo picker with a new photo. */
    private static void pick(EditProfileActivity edit, int slot) throws Exception {
        // Tapping an empty slot's frame must start FilePickerActivity for a result, which the next
        // line takes.
        row(edit.findViewById(R.id.drag_recycler), slot).findViewById(R.id.frames).performClick();
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo());
        // The answer carries the picked paths as a string list under SELECTED_PHOTOS, the extra
        // the editor reads.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
    }

    /** Live Volley network threads: a request queue that is started and never stopped adds some. */
    private static long volleyThreads() {
        // Counts threads by type across the whole JVM, so the number only means something as a
        // difference taken around one action.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void savingNameAndGenderStoresThemOnTheServerAndInUserDetails() throws Exception {
        // Location is set on the server beforehand, so the save can be checked to keep fields the
        // editor does not show: it must still read Pune afterwards.
        Profiles.post("task", "save_profile", "userid", id, "location", "Pune");
        EditProfileActivity edit = openEditor();
        assertEquals("Editor", ((EditText) edit.findViewById(R.id.edit_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Neha Joshi");
        edit.findViewById(R.id.female_gender).performClick();
        long threads = volleyThreads();
        edit.findViewById(R.id.save_profile).performClick();
        Api.await(edit::isFinishing);
        // The count after the save equals the one before, so saving leaves no extra Volley threads
        // running.
        assertEquals(threads, volleyThreads());

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JSONObject row = Profiles.profile(id);
        assertEquals("Neha Joshi", row.getString("nickName"));
        assertEquals("Female", row.getString("gender"));
        assertEquals("Pune", row.getString("location"));
        UserDetails user = new UserDetails(context);
        assertEquals("Neha Joshi", user.getNickName());
        assertEquals("Female", user.getGender());
    }

    @Test
    public void aPickedBioPictureIsUploadedAndItsCancelButtonDeletesIt() throws Exception {
        // Camera and storage permissions are granted up front so the slot tap goes straight to the
        // picker.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditProfileActivity edit = openEditor();
        RecyclerView grid = edit.findViewById(R.id.drag_recycler);
        assertEquals(9, grid.getAdapter().getItemCount());

        long threads = volleyThreads();
        pick(edit, 5);
        // Slot 5 gets pos "6" once its upload is answered, so a slot's stored pos is its index
        // plus one; slot 2 likewise gets "3".
        Api.await(() -> edit.bio_pic.get(5).getPos().equals("6"));
        // Each picture is stored at its slot's number and shown in that slot again.
        pick(edit, 2);
        Api.await(() -> edit.bio_pic.get(2).getPos().equals("3"));
        assertEquals(threads, volleyThreads());
        assertEquals("3", openEditor().bio_pic.get(2).getPos());

        // The slot's cancel button deletes the picture just uploaded.
        row(grid, 2).findViewById(R.id.buttons).performClick();
        // After the delete, slot 2's picid becomes "PICID" and the server keeps only the slot 5
        // picture, at pos 6.
        Api.await(() -> edit.bio_pic.get(2).getPicid().equals("PICID"));
        JSONArray left = Profiles.profile(id).getJSONArray("pics");
        assertEquals(1, left.length());
        assertEquals("6", left.getJSONObject(0).getString("pos"));
    }

    @Test
    public void theAsyncTaskUploadsSaveAProfilePictureAndABioPicture() throws Exception {
        // A bare Activity hosts the task, so only what the task does to it is seen: finishing it
        // and setting RESULT_OK.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Non-ASCII name and bio check that text reaches the server unchanged; the last argument
        // is empty and coverpic stays null.
        new UploadFileToServer(activity, "Zoë", id, "Male", "नमस्ते 👋", photo(), "Goa", "").execute();
        Api.await(activity::isFinishing);
        JSONObject row = Profiles.profile(id);
        assertEquals("Zoë", row.getString("nickName"));
        assertEquals("नमस्ते 👋", row.getString("bio"));
        assertFalse(row.isNull("avatarurl"));
        assertTrue(row.isNull("coverpic"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Male", new UserDetails(context).getGender());

        new UploadBio(activity, id, "4", photo()).execute();
        // Polls the server until one bio picture sits at pos "4"; any JSON error is turned into an
        // AssertionError so the test fails on it.
        Api.await(() -> {
            try {
                JSONArray pics = Profiles.profile(id).getJSONArray("pics");
                return pics.length() == 1 && pics.getJSONObject(0).getString("pos").equals("4");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
