/*
 * Lets the signed-in user edit their profile: nickname, bio, location, gender, profile and cover
 * photos, and a three-column grid of nine bio pictures. On start, getProfile posts a get_profile
 * task and fills the fields and the grid from the first element of the answer's data array. Taps
 * on the cover, the profile photo or an empty grid slot set the shared type field, ask for camera
 * and storage permission, and open a one-photo picker; onActivityResult then reads type to decide
 * where the picked path goes. Bio pictures are uploaded (uploadBio) or deleted (deletePic) one at
 * a time as soon as they change. Name, bio, location, gender and the two photos are only sent
 * together by uploadBitmap when Save is tapped.
 */
package com.valvavia.vidstatus.profile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.AppController;
import com.valvavia.vidstatus.model.BioPic;
import com.valvavia.vidstatus.utils.AppUtils;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.utils.VolleyMultipartRequest;
import com.valvavia.vidstatus.welcome.DashBoardActivity;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.wonshinhyo.dragrecyclerview.DragAdapter;
import com.wonshinhyo.dragrecyclerview.DragHolder;
import com.wonshinhyo.dragrecyclerview.DragRecyclerView;

import dmax.dialog.SpotsDialog;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {
    EditText edit_name, edit_bio, edit_location;
    ImageView fem_image, male_image;
    LinearLayout male_gender, female_gender;
    DragRecyclerView drag_recycler;
    RelativeLayout cover_rel, profile_rel;
    TextView save_profile;
    SpotsDialog dialog;
    RecyclerView recyclerView;
    /**
     * type routes the next picker result: "C" for cover, "P" for profile photo, or a slot number
     * "1".."9" for the bio grid. gender is "", "Male" or "Female"; pic_url and cover_url hold
     * local file paths of newly picked photos and stay "" until one is picked.
     */
    String gender, type, pic_url, cover_url;
    ImageView back_imm;
    /**
     * Nine entries, one per grid slot in index order; a picid of "PICID" marks an empty slot, and
     * any other picid makes the slot show a picture and a cancel button.
     */
    ArrayList<BioPic> bio_pic;
    ExamAdapter mAdapter;
    SimpleDraweeView cover_photo, profile_image;
    /**
     * Screen width in pixels, used by the adapter to size each grid cell.
     */
    int width;
    /**
     * Source of the user id sent with the save and picture requests, and the store that
     * uploadBitmap refreshes after a successful save.
     */
    UserDetails userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit);
        getSupportActionBar().hide();
        userDetails = new UserDetails(getApplicationContext());

        // Must run before anything below touches a view, since every view field is assigned there.
        initializeVars();

        // Start from empty values so that equalsIgnoreCase on type and getBits on the two paths
        // never see null before the user picks anything.
        type = "";
        gender = "";
        pic_url = "";
        cover_url = "";
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        // recyclerView gets a layout manager but is hidden right after; the visible bio grid is
        // drag_recycler.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        drag_recycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recyclerView.setVisibility(View.GONE);

        // Shared loading dialog for getProfile; uploads create their own dialogs.
        dialog = new SpotsDialog(this, "Loading");

        // The caller receives RESULT_OK with an empty intent whether or not anything was saved,
        // the same as for the system back button.
        back_imm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Only the local gender field and the tick images change here; the choice reaches the
        // server only through Save.
        male_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "Male";
                male_image.setVisibility(View.VISIBLE);
                fem_image.setVisibility(View.GONE);
            }
        });

        female_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "Female";
                male_image.setVisibility(View.GONE);
                fem_image.setVisibility(View.VISIBLE);
            }
        });

        // type is set before the permission check because the picker result comes back later in
        // onActivityResult, which reads type to know the photo is for the cover.
        cover_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "C";
                TedPermission.with(EditProfileActivity.this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Limits the picker to one photo and clears any earlier selection,
                                // so the result list holds at most the one new path.
                                FilePickerBuilder.getInstance().setMaxCount(1).setSelectedFiles(new ArrayList<>())
                                        .pickPhoto(EditProfileActivity.this);
                            }

                            // Nothing happens on denial; TedPermission shows the denied message
                            // set below.
                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        })
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
            }
        });

        // Same flow as the cover, but type "P" sends the picked photo to the profile image.
        profile_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "P";
                TedPermission.with(EditProfileActivity.this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                FilePickerBuilder.getInstance().setMaxCount(1).setSelectedFiles(new ArrayList<>())
                                        .pickPhoto(EditProfileActivity.this);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        })
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
            }
        });

        // Called after dialog and the view fields exist, because its callbacks use both.
        getProfile();

        save_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBits returns null when a path cannot be decoded, for example when no new
                // photo was picked; uploadBitmap then sends that image as an empty text field
                // instead of a file part.
                uploadBitmap(edit_name.getText().toString().trim(), userDetails.getId(),
                        gender, edit_bio.getText().toString().trim(),
                        edit_location.getText().toString().trim(), getBits(pic_url),
                        getBits(cover_url));
            }
        });
    }

    /**
     * Mirrors the back arrow: always RESULT_OK, even if nothing was saved.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    public void initializeVars() {
        drag_recycler = findViewById(R.id.drag_recycler);
        male_gender = findViewById(R.id.male_gender);
        female_gender = findViewById(R.id.female_gender);
        edit_name = findViewById(R.id.edit_name);
        edit_bio = findViewById(R.id.edit_bio);
        edit_location = findViewById(R.id.edit_location);
        cover_rel = findViewById(R.id.cover_rel);
        profile_rel = findViewById(R.id.profile_rel);
        back_imm = findViewById(R.id.back_imm);
        cover_photo = findViewById(R.id.cover_photo);
        save_profile = findViewById(R.id.save_profile);
        profile_image = findViewById(R.id.profile_image);
        recyclerView = findViewById(R.id.recycler_view);
        fem_image = findViewById(R.id.fem_image);
        male_image = findViewById(R.id.male_image);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with the photo picker's request code, RESULT_OK and a non-null intent are handled. The
        // picked paths come back under SELECTED_PHOTOS.
        if (requestCode == FilePickerConst.REQUEST_CODE_PHOTO && resultCode == RESULT_OK && data != null) {
            // The picker may return an empty list, which is ignored; otherwise only the first path
            // is used.
            if (data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {
                // type decides the target: "C" and "P" only store the path and preview it, so the
                // upload waits for Save. Any other value is taken as a grid slot number and is
                // uploaded right away.
                if (type.equalsIgnoreCase("C")) {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.bg);
                    requestOptions.error(R.drawable.bg);
                    cover_url = data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);
                    cover_photo.setImageURI(Uri.parse(cover_url));
                } else if (type.equalsIgnoreCase("P")) {
                    pic_url = data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);
                    profile_image.setImageURI(Uri.parse(pic_url));
                } else {
                    // type holds the 1-based slot of the bio picture grid
                    bio_pic.set(Integer.parseInt(type) - 1,
                            new BioPic("S", userDetails.getId(),
                                    data.getStringArrayListExtra("SELECTED_PHOTOS").get(0),
                                    "2", "0"));
                    // The slot now has picid "S" instead of "PICID", so it draws as filled from
                    // the local path until uploadBio swaps in the server record.
                    mAdapter.notifyDataSetChanged();
                    // The picked file is decoded again for the upload, and the slot number goes
                    // along as the position the picture is stored at.
                    uploadBio(userDetails.getId(),
                            getBits(data.getStringArrayListExtra("SELECTED_PHOTOS").get(0)),
                            type);
                }
            }
        }
    }

    /**
     * Loads the profile of the user whose id is in the launching intent's "UID" extra and fills
     * the form, gender state and bio grid. The spinner is dismissed on every path: success, parse
     * failure and network error.
     */
    public void getProfile() {
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.dismiss();
                    JSONObject obj = new JSONObject(response);
                    // Only a "true" status (any letter case) fills anything; otherwise the form
                    // keeps its layout defaults and no grid adapter is set.
                    if (obj.getString("status").equalsIgnoreCase("true")) {
                        JSONArray arr = obj.getJSONArray("data");
                        JSONObject r = arr.getJSONObject(0);

                        // A JSON null nickName clears the field rather than showing the text
                        // "null".
                        if (r.isNull("nickName")) {
                            edit_name.setText("");
                        } else {
                            edit_name.setText(r.getString("nickName"));
                        }

                        // A null location leaves the field as the layout set it.
                        if (!r.isNull("location")) {
                            edit_location.setText(r.getString("location"));
                        }

                        // The hint shows both when bio is null and when it is an empty string; any
                        // non-empty bio is shown as text.
                        if (r.isNull("bio")) {
                            edit_bio.setHint("You are Lazy person.You haven't wrote anything.Add Your Bio");
                        } else {
                            edit_bio.setText(r.getString("bio"));
                            if (1 > r.getString("bio").length()) {
                                edit_bio.setHint("You are Lazy person.You haven't wrote anything.Add Your Bio");
                            }
                        }

                        // The server sends a file name; the base USER_PIC_URL is prefixed to make
                        // the address that Fresco loads.
                        if (!r.isNull("avatarurl")) {
                            profile_image.setImageURI(Uri.parse(AppConfig.USER_PIC_URL+r.getString("avatarurl")));
                        }

                        // Without a stored cover, a bundled drawable is shown instead.
                        if (r.isNull("coverpic")) {
                            cover_photo.setImageResource(R.drawable.cars);
                        } else {
                            cover_photo.setImageURI(Uri.parse(AppConfig.USER_PIC_URL+r.getString("coverpic")));
                        }

                        // Any value other than Male or Female (case ignored), including null,
                        // clears both ticks and leaves gender "", so a later Save sends an empty
                        // gender unless the user picks one.
                        if (r.isNull("gender")) {
                            male_image.setVisibility(View.GONE);
                            fem_image.setVisibility(View.GONE);
                            gender = "";
                        } else {
                            if (r.getString("gender").equalsIgnoreCase("Male")) {
                                male_image.setVisibility(View.VISIBLE);
                                fem_image.setVisibility(View.GONE);
                                gender = "Male";
                            } else if (r.getString("gender").equalsIgnoreCase("Female")) {
                                male_image.setVisibility(View.GONE);
                                fem_image.setVisibility(View.VISIBLE);
                                gender = "Female";
                            } else {
                                male_image.setVisibility(View.GONE);
                                fem_image.setVisibility(View.GONE);
                                gender = "";
                            }
                        }

                        // If "pics" is missing, is not an array, or holds a pos that doesn't parse
                        // or falls outside 1..9, the catch below rebuilds the grid as nine empty
                        // slots, dropping any pictures already placed.
                        try {
                            JSONArray arrPic = r.getJSONArray("pics");
                            bio_pic = new ArrayList<>();
                            // the 9-picture grid starts as placeholders
                            for (int j = 0; j < 9; j++) {
                                // "PICID" in the first field is the empty-slot marker that the
                                // adapter and deletePic test for.
                                bio_pic.add(new BioPic("PICID", "UID", "NO", "ADD IMAGE", j+"1"));
                            }
                            // each picture takes the slot of its 1-based pos, so a slot's number
                            // is the position an upload into it is stored at
                            for (int i = 0; i < arrPic.length(); i++) {
                                JSONObject k = arrPic.getJSONObject(i);
                                // Entries may come in any order and may skip slots; for example a
                                // picture with pos "4" lands at index 3 and the other slots stay
                                // empty.
                                bio_pic.set(Integer.parseInt(k.getString("pos")) - 1, new BioPic(k.getString("picid"), k.getString("uid"),
                                        AppConfig.USER_PIC_URL+k.getString("avatarurl") , k.getString("caption"), k.getString("pos")));
                            }

                            mAdapter = new ExamAdapter(EditProfileActivity.this,
                                    bio_pic);
                            drag_recycler.setAdapter(mAdapter);
                            // The grid allows dragging by handle or long press and swiping; this
                            // activity doesn't change what those gestures do.
                            mAdapter.setHandleDragEnabled(true);
                            mAdapter.setLongPressDragEnabled(true);
                            mAdapter.setSwipeEnabled(true);
                        } catch (Exception e) {
                            // Fallback: all nine slots empty, with the same adapter setup as the
                            // success branch.
                            bio_pic = new ArrayList<>();
                            for (int j = 0; j < 9; j++) {
                                bio_pic.add(new BioPic("PICID", "UID", "NO", "ADD IMAGE", j+"1"));
                            }
                            mAdapter = new ExamAdapter(EditProfileActivity.this,
                                    bio_pic);
                            drag_recycler.setAdapter(mAdapter);
                            mAdapter.setHandleDragEnabled(true);
                            mAdapter.setLongPressDragEnabled(true);
                            mAdapter.setSwipeEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                //returning parameters
                params.put("task", "get_profile");
                // getExtras() must be non-null and carry "UID", or building the request fails.
                params.put("userid", getIntent().getExtras().getString("UID"));
                // Logs the params as a query string. For example {task=get_profile, userid=5}
                // becomes task=get_profile&userid=5; the order follows HashMap iteration.
                Log.d("payurl",
                        (AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(","
                                , "&").replace(" ", "").trim()));
                return params;
            }
        };
        // Queued on the app's shared Volley queue under the tag "Feeds".
        AppController.getInstance().addToRequestQueue(request, "Feeds");
    }

    /**
     * Draws the bio grid from the activity's bio_pic list and handles adding or deleting a picture
     * in each slot.
     */
    class ExamAdapter extends DragAdapter {
        ExamAdapter(Context context, ArrayList<BioPic> items) {
            super(context, items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The view type is passed through, but Holder doesn't use it.
            return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.photo_row, viewGroup, false), i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            super.onBindViewHolder(holder, pos);
            Holder hold = (Holder) holder;
            // Each cell is one third of the screen width tall; on a 1080-pixel-wide screen that is
            // 360 px, matching the three columns.
            hold.frames.getLayoutParams().height = width / 3;
            hold.buttons.setVisibility(View.VISIBLE);
            // A recycled holder may still show the last slot's image, so it is reset before the
            // filled or empty state is applied.
            hold.image_number.setImageResource(R.drawable.cars);
            hold.text_number.setText((pos + 1) + "");

            // Filled slots show the picture and a cancel button; empty ones show a centred
            // placeholder and a plus button.
            if (!bio_pic.get(pos).getPicid().equalsIgnoreCase("PICID")) {
                hold.buttons.setImageResource(R.drawable.cancel);
                AppUtils.showCoverImage(hold.image_number,
                        bio_pic.get(pos).getAvatarurl(), EditProfileActivity.this);
            } else {
                hold.image_number.setScaleType(ImageView.ScaleType.CENTER);
                hold.image_number.setImageResource(R.drawable.picture);
                hold.buttons.setImageResource(R.drawable.plus);
            }
            // The button only acts on filled slots; on an empty slot, the plus icon does nothing
            // when tapped, and picking happens through the frame below.
            hold.buttons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bio_pic.get(pos).getPicid().equalsIgnoreCase("PICID")) {
                        // Sends the slot's stored server position for the request and the list
                        // index for the local update.
                        deletePic(bio_pic.get(pos).getPos(), pos);
                    }
                }
            });
            // Tapping a filled slot's frame does nothing; only empty slots open the picker.
            hold.frames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bio_pic.get(pos).getPicid().equalsIgnoreCase("PICID")) {
                        // Stores the 1-based slot number so that onActivityResult treats the
                        // result as a bio picture for this slot; for example the third cell sets
                        // type to "3".
                        type = (pos + 1) + "";
                        TedPermission.with(EditProfileActivity.this)
                                .setPermissionListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        FilePickerBuilder.getInstance().setMaxCount(1).setSelectedFiles(new ArrayList<>())
                                                .pickPhoto(EditProfileActivity.this);
                                    }

                                    @Override
                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                    }
                                })
                                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .check();
                    }
                }
            });
        }

        /**
         * Caches the four views of a photo_row cell.
         */
        private final class Holder extends DragHolder {
            ImageView image_number, buttons;
            TextView text_number;
            FrameLayout frames;

            Holder(View itemView, int viewType) {
                super(itemView);
                image_number = itemView.findViewById(R.id.image_number);
                buttons = itemView.findViewById(R.id.buttons);
                text_number = itemView.findViewById(R.id.text_number);
                frames = itemView.findViewById(R.id.frames);
            }
        }

        /**
         * Passes straight through to DragAdapter.
         */
        @Override
        public List<BioPic> getData() {
            return super.getData();
        }

        /**
         * The count comes from the activity's current bio_pic field, which is nine whenever
         * getProfile built it.
         */
        @Override
        public int getItemCount() {
            return bio_pic.size();
        }
    }

    /**
     * Asks the server to delete the bio picture stored at position ind; the slot at list index pos
     * is cleared locally only if the server answers status true.
     */
    public void deletePic(String ind, int pos) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equalsIgnoreCase("true")) {
                        // The slot becomes an empty placeholder again but keeps the old stored
                        // position, so an upload into it later is still numbered by slot.
                        BioPic bioPic = bio_pic.get(pos);
                        bio_pic.remove(pos);
                        bio_pic.add(pos, new BioPic("PICID", "UID", "NO", "ADD IMAGE", bioPic.getPos()));
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                //returning parameters
                params.put("task", "pics_delete");
                params.put("position", ind);
                params.put("userid", userDetails.getId());
                Log.d("payurl",
                        (AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(","
                                , "&").replace(" ", "").trim()));
                return params;
            }
        };
        // Two-minute timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.
                DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, "Feeds");
    }

    /**
     * Sends the whole profile as one multipart save_profile request; a non-null bitmap goes as a
     * file part, a null one as an empty text field of the same name. On success it copies the
     * answer into UserDetails and closes the screen.
     */
    private void uploadBitmap(final String nickname, final String user_id,
                              final String gender, final String bio, final String location,
                              final Bitmap profilep, final Bitmap coverpic) {
        // A separate dialog per call, dismissed in both the success and error listeners.
        SpotsDialog sp = new SpotsDialog(EditProfileActivity.this, "Updating");
        sp.show();
        //our custom volley request
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppConfig.URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The raw answer is printed before parsing, on success and failure alike.
                        System.out.println("Sam Carter " + new String(response.data));
                        sp.dismiss();
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            if (obj.getString("status").equalsIgnoreCase("true")) {
                                JSONArray arr = obj.getJSONArray("data");
                                JSONObject r = arr.getJSONObject(0);
                                // Every listed key must be present in data[0]; a missing one
                                // throws JSONException and shows the failure toast, even though
                                // the server reported success.
                                userDetails.setId(r.getString("id"));
                                userDetails.setAvatarUrl(AppConfig.USER_PIC_URL+r.getString("avatarurl"));
                                userDetails.setCoverPic(AppConfig.USER_PIC_URL+r.getString("coverpic"));
                                // Updates the dashboard avatar through a static view reference on
                                // DashBoardActivity, which must already be set when this runs.
                                DashBoardActivity.profile_avatar.setImageURI(Uri.parse(userDetails.getAvatarUrl()));
                                userDetails.setGender(r.getString("gender"));
                                userDetails.setNickName(r.getString("nickName"));
                                userDetails.setMobile(r.getString("mobile"));
                                userDetails.setBio(r.getString("bio"));
                                userDetails.setRandomId(r.getString("uid"));
                                userDetails.setFollowers(r.getString("folower"));
                                userDetails.setFollowings(r.getString("following"));

                                Toast.makeText(EditProfileActivity.this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                // The activity closes only after a successful save; on failure it
                                // stays open with the user's edits.
                                finish();
                            } else {
                                Toast.makeText(EditProfileActivity.this, "Profile Update Failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(EditProfileActivity.this, "Profile Update Failed", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        sp.dismiss();
                        Toast.makeText(getApplicationContext(), "Something Wrong", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // When the bitmap is null, the name is sent as an empty text field; getByteData
                // then adds no file part for it.
                if (profilep == null) {
                    params.put("profilepic", "");
                }
                if (coverpic == null) {
                    params.put("coverpic", "");
                }

                params.put("nickName", nickname);
                params.put("task", "save_profile");
                params.put("userid", user_id);
                params.put("gender", gender);
                params.put("bio", bio);
                params.put("location", location);

                return params;
            }

            // Each present image is encoded by getFileDataFromBitmap and sent under the same field
            // name that getParams uses when the image is absent.
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                if (profilep != null) {
                    params.put("profilepic", new DataPart("profilepic.png", getFileDataFromBitmap(profilep)));
                }
                if (coverpic != null) {
                    params.put("coverpic", new DataPart("coverpic.png", getFileDataFromBitmap(coverpic)));
                }
                return params;
            }
        };
        //adding the request to the app's one volley queue
        AppController.getInstance().addToRequestQueue(volleyMultipartRequest, "Feeds");
    }

    /**
     * Uploads one bio picture for the user. The grid slot has already been filled locally; on
     * success it takes the stored picture from the answer, and the result is reported with a toast.
     */
    private void uploadBio(final String user_id, final Bitmap biopic, String type) {
        // Shown until either listener runs.
        SpotsDialog sp = new SpotsDialog(EditProfileActivity.this, "Updating Pic");
        sp.show();
        //our custom volley request
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppConfig.URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        System.out.println("Sam Carter " + new String(response.data));
                        sp.dismiss();
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            if (obj.getString("status").equalsIgnoreCase("true")) {
                                // The slot takes the picture stored at its position, so its
                                // cancel button sends the server's position.
                                JSONArray pics = obj.getJSONArray("data").getJSONObject(0).getJSONArray("pics");
                                for (int i = 0; i < pics.length(); i++) {
                                    JSONObject k = pics.getJSONObject(i);
                                    if (k.getString("pos").equals(type)) {
                                        bio_pic.set(Integer.parseInt(type) - 1, new BioPic(k.getString("picid"), k.getString("uid"),
                                                AppConfig.USER_PIC_URL + k.getString("avatarurl"), k.getString("caption"), k.getString("pos")));
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(EditProfileActivity.this, "Photo Uploaded Successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(EditProfileActivity.this, "Profile Update Failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(EditProfileActivity.this, "Profile Update Failed", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        sp.dismiss();
                        Toast.makeText(getApplicationContext(), "Something Wrong", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // A bitmap that failed to decode is sent as an empty profilepic field and no
                // biopic file part is added.
                if (biopic == null) {
                    params.put("profilepic", "");
                }
                params.put("task", "upload_pics");
                params.put("userid", user_id);
                // the chosen 1-based slot, stored as the picture's position
                params.put("index", type);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                if (biopic != null) {
                    params.put("biopic", new DataPart("biopic.png", getFileDataFromBitmap(biopic)));
                }
                return params;
            }
        };
        //adding the request to the app's one volley queue
        AppController.getInstance().addToRequestQueue(volleyMultipartRequest, "Feeds");
    }

    /**
     * Decodes the file at path with default options, so the bitmap is full size; BitmapFactory
     * returns null when the file can't be decoded.
     */
    public Bitmap getBits(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(path, o);
    }

    /**
     * Compresses to JPEG at quality 50 in memory and returns the bytes that go into the multipart
     * request.
     */
    public byte[] getFileDataFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

}
