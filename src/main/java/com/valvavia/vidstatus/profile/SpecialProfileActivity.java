/*
 * Shows a user's profile screen and refreshes it on demand. onCreate finds the views, wires click
 * handlers that open the edit, settings, viewer, follower, following and full-screen image
 * screens, and then calls getProfile. getProfile posts a "get_profile" request for the UID extra
 * from the launching intent. It fills the text and image views from the first element of the
 * response's "data" array, caches several values in UserDetails, and rebuilds bio_pic for the
 * three-column PhotoAdapter grid. onActivityResult reruns getProfile when request 22 or 231
 * returns RESULT_OK, and the width field read in onCreate sizes each grid cell.
 */
package com.valvavia.vidstatus.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.valvavia.vidstatus.welcome.SettingActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialProfileActivity extends AppCompatActivity {

    ImageView back_imm;
    SimpleDraweeView cover_photo,profile_image;
    TextView profile_name, bio, gender_text, home_text, join_text,follows,followings;
    LinearLayout edit_profile, settings, add_photos, following_layout, follower_layout;
    RecyclerView recyclerView;
    /**
     * bio_pic holds the grid's pictures and is replaced on each successful load; bpic holds the
     * one-item list that is handed to the slider when the avatar or cover is tapped.
     */
    ArrayList<BioPic> bio_pic, bpic;
    SpotsDialog dialog;
    UserDetails userDetails;
    /**
     * follows and followings show bare counts while follower_text and following_text show
     * sentences built from the same values; ptps is made visible only when the response carries a
     * "pics" array.
     */
    TextView follower_text, following_text,profile_view,ptps;
    /**
     * Screen width in pixels, read once in onCreate before any load. Each grid cell's height is
     * width / 3, so on a 1080-pixel-wide screen every cell is 360 pixels tall.
     */
    int width;
    RelativeLayout cover_rel, profile_rel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_tinder);
        getSupportActionBar().hide();
        userDetails = new UserDetails(getApplicationContext());
        // Must run before the listeners and layout manager below, because they dereference the
        // views it finds.
        initializeVars();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        // Three columns, matching the width / 3 cell height set in onBindViewHolder.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recyclerView.setNestedScrollingEnabled(false);
        // Created before the getProfile call at the end of onCreate, which shows it straight away.
        dialog = new SpotsDialog(SpecialProfileActivity.this, "Loading");
        back_imm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The back button and onBackPressed both return RESULT_OK with an empty intent, so
                // the caller sees the same result either way.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("UID", userDetails.getId());
                intent.putExtras(bundle);
                // Request code 22 makes onActivityResult reload the profile when this screen
                // returns RESULT_OK; add_photos opens the same screen with the same code.
                startActivityForResult(intent, 22);
            }
        });
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh one-element list at position "0" is built on each tap from the URL
                // cached in UserDetails, so the slider opens whatever image getProfile last
                // stored; TYPE is "NO" here, while grid taps send "YES".
                bpic = new ArrayList<>();
                bpic.add(new BioPic("PROFILE", userDetails.getId(), userDetails.getAvatarUrl(), "No Caption", "1"));
                Intent intent = new Intent(getApplicationContext(), SlideImageActivity.class);
                intent.putExtra("PHOTOS", bpic);
                intent.putExtra("POS", "0");
                intent.putExtra("TYPE","NO");
                startActivityForResult(intent, 231);
            }
        });
        cover_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bpic = new ArrayList<>();
                bpic.add(new BioPic("PROFILE", userDetails.getId(), userDetails.getCoverPic(), "No Caption", "1"));
                Intent intent = new Intent(getApplicationContext(), SlideImageActivity.class);
                intent.putExtra("PHOTOS", bpic);
                intent.putExtra("POS", "0");
                intent.putExtra("TYPE","NO");
                startActivityForResult(intent, 231);

            }
        });
        add_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), EditProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("UID", userDetails.getId());
                intent.putExtras(bundle);
                startActivityForResult(intent, 22);

            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpecialProfileActivity.this, SettingActivity.class);
                // Request code 123 has no branch in onActivityResult, so coming back from settings
                // does not reload the profile.
                startActivityForResult(intent, 123);
            }
        });
        profile_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SpecialProfileActivity.this,ViewerActivity.class);
                startActivity(intent);
            }
        });
        follower_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),FollowerActivity.class);
                startActivity(intent);
            }
        });
        following_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),FollowingActivity.class);
                startActivity(intent);
            }
        });
        getProfile();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only codes 22 and 231, each with RESULT_OK, trigger a reload; any other code or result
        // is ignored.
        if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK) {
                getProfile();
            }
        } else if (requestCode == 231) {
            if (resultCode == Activity.RESULT_OK) {
               getProfile();
            }
        }
    }

    /**
     * The two container layouts are hidden as soon as they are found, and nothing in this class
     * makes them visible again.
     */
    public void initializeVars() {

        ptps=findViewById(R.id.ptps);
        profile_view=findViewById(R.id.profile_view);
        followings=findViewById(R.id.followings);
        follows=findViewById(R.id.follows);
        follower_text=findViewById(R.id.follower_text);
        following_text=findViewById(R.id.following_text);

        cover_rel=findViewById(R.id.cover_rel);
        cover_rel.setVisibility(View.GONE);
        profile_rel=findViewById(R.id.profile_rel);
        profile_rel.setVisibility(View.GONE);

        back_imm=findViewById(R.id.back_imm);
        cover_photo=findViewById(R.id.cover_photo);
        profile_image=findViewById(R.id.profile_image);
        profile_name=findViewById(R.id.profile_name);
        bio=findViewById(R.id.bio);
        gender_text=findViewById(R.id.gender_text);
        home_text=findViewById(R.id.home_text);
        join_text=findViewById(R.id.join_text);
        edit_profile=findViewById(R.id.edit_profile);
        following_layout=findViewById(R.id.following_layout);
        follower_layout=findViewById(R.id.follower_layout);
        add_photos=findViewById(R.id.add_photos);
        settings=findViewById(R.id.settings);

        recyclerView=findViewById(R.id.recycler_view);
    }

    /**
     * Shows the loading dialog and then queues a POST. The response listener dismisses it before
     * parsing, and the catch and the error listener dismiss it too, so a parse failure or a
     * network error also closes it.
     */
    public void getProfile() {
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(s);
                    // A status other than "true" leaves every view as it was and sets no new
                    // adapter.
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Only the first element of "data" is read; an empty array throws
                        // JSONException, which the catch below handles, leaving the views
                        // unchanged.
                        JSONObject j = jsonArray.getJSONObject(0);
                        // Each field follows the same rule: a JSON null shows placeholder text and
                        // leaves the cached UserDetails value untouched, while a present value is
                        // both cached and shown.
                        if (j.isNull("nickName")) {
                            profile_name.setText("EDIT YOUR NAME");

                        } else {
                            userDetails.setNickName(j.getString("nickName"));
                            profile_name.setText(j.getString("nickName"));
                        }
                        if (j.isNull("bio")) {
                            bio.setText("You are Lazy person.You haven't wrote anything.\nAdd Your Bio");

                        } else {
                            userDetails.setBio(j.getString("bio"));
                            bio.setText(j.getString("bio"));
                            // An empty bio string is still cached, but the placeholder replaces it
                            // on screen.
                            if(j.getString("bio").length()<1){
                                bio.setText("You are Lazy person.You haven't wrote anything.\nAdd Your Bio");
                            }
                        }
                        // Counts arrive as strings. Null and "0" both show "0" with the
                        // no-follower text, and any other value is shown as it is, e.g. "12" gives
                        // "12 Followers".
                        if(j.isNull("folower")){
                            follower_text.setText("No Follower");
                            follows.setText("0");
                        }else{
                            if(j.getString("folower").equalsIgnoreCase("0")){
                                follows.setText("0");
                                follower_text.setText("No Follower");
                            }else{
                                follower_text.setText(j.getString("folower")+" Followers");
                                follows.setText(j.getString("folower"));
                            }
                        }
                        if(j.isNull("following")){

                            following_text.setText("Not Following Anyone");
                            followings.setText("0");
                        }else{
                            if(j.getString("following").equalsIgnoreCase("0")){
                                following_text.setText("Not Following Anyone");
                                followings.setText("0");
                            }else{
                                // e.g. "5" gives "Following 5 Peoples".
                                following_text.setText("Following " + j.getString("following")+" Peoples");
                                followings.setText(j.getString("following"));
                            }
                        }
                        if(j.isNull("viewcount")){
                            profile_view.setText("0");
                        }else{
                            if(j.getString("viewcount").equalsIgnoreCase("0")){
                                profile_view.setText("0");
                            }else{
                                profile_view.setText(j.getString("viewcount"));
                            }
                        }
                            if(j.isNull("location")){
                                home_text.setText("Home");
                            }else{
                                // A location of "0" is treated like null and shows "Home".
                                if(j.getString("location").equalsIgnoreCase("0")){
                                    home_text.setText("Home");
                                }else{
                                    home_text.setText("Lives in " + j.getString("location"));
                                }
                            }
                        if(j.isNull("joindate")){
                            join_text.setText("Joined on - 15 Jan 2019");
                        }else{
                            // A joindate that is null or "0" falls back to the fixed text;
                            // otherwise the value is appended after "Joined on - ".
                            if(j.getString("joindate").equalsIgnoreCase("0")){
                                join_text.setText("Joined on - 15 Jan 2019");
                            }else{
                                join_text.setText("Joined on - " + j.getString("joindate"));
                            }
                        }
                        if(j.isNull("avatarurl")){
                            profile_image.setImageResource(R.drawable.man);
                        }else{
                            // The server sends an image name that is appended to
                            // AppConfig.USER_PIC_URL to form the full URL. It is cached in
                            // UserDetails so the avatar and cover tap handlers open the same
                            // image; a null value falls back to a bundled drawable and keeps the
                            // old cached URL.
                            userDetails.setAvatarUrl(AppConfig.USER_PIC_URL+j.getString("avatarurl"));
                            profile_image.setImageURI(Uri.parse(userDetails.getAvatarUrl()));
                        }
                        if(j.isNull("coverpic")){
                            cover_photo.setImageResource(R.drawable.cars);
                        }else{
                            userDetails.setCoverPic(AppConfig.USER_PIC_URL+j.getString("coverpic"));
                            cover_photo.setImageURI(Uri.parse(userDetails.getCoverPic()));
                        }
                        if(j.isNull("gender")){
                            gender_text.setText("Gender Not Specified");
                        }else{
                            userDetails.setGender(j.getString("gender"));
                            gender_text.setText("I am " + j.getString("gender"));
                        }
                        // When getPics returns null, the grid is left empty and the photos label is
                        // hidden.
                        JSONArray jArray = getPics(j);
                        bio_pic=new ArrayList<>();
                        if(jArray!=null){
                            for(int i=0;i<jArray.length();i++){
                                JSONObject json=jArray.getJSONObject(i);
                                // Each entry must have picid, uid, avatarurl, caption and pos; a
                                // missing key throws JSONException, caught below, before the new
                                // adapter is set.
                                bio_pic.add(new BioPic(json.getString("picid"),json.getString("uid"),AppConfig.USER_PIC_URL + json.getString("avatarurl"),json.getString("caption"),json.getString("pos")));
                            }
                            ptps.setVisibility(View.VISIBLE);
                        }else{
                            ptps.setVisibility(View.GONE);
                        }
                        // A new adapter is attached on every load, with or without pictures, so no
                        // old one is left over the replaced list.
                        recyclerView.setAdapter(new PhotoAdapter());
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                volleyError.printStackTrace();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "get_profile");
                // Reads UID from the launching intent's extras each time the request builds its
                // parameters, so the activity must be started with that extra; "fid" is always
                // "0".
                params.put("userid", getIntent().getExtras().getString("UID"));
                params.put("fid", "0");

                // Logs the parameters as a query string: the map's text form with braces removed,
                // commas turned into '&' and spaces dropped, e.g. {task=get_profile, userid=7,
                // fid=0} becomes task=get_profile&userid=7&fid=0, in HashMap iteration order.
                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }
        };
        // Queued under the tag "Feeds" on the shared AppController queue.
        AppController.getInstance().addToRequestQueue(request, "Feeds");
    }

    /**
     * Returns null instead of throwing when "pics" is missing or is not an array, so getProfile
     * can still show the rest of the profile.
     */
    public JSONArray getPics(JSONObject json) {
        try {
            return json.getJSONArray("pics");

        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads the activity's bio_pic field directly instead of keeping its own list, so its count
     * and items follow whatever list that field points to.
     */
    class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.MyViewHolder> {

        @NonNull
        @Override
        public PhotoAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_row, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoAdapter.MyViewHolder holder, final int position) {
            // A third of the screen width, which matches the column width when the grid spans the
            // full screen.
            holder.frames.getLayoutParams().height = width / 3;
            // The button is given its icon but kept hidden; text_number shows the 1-based
            // position, e.g. position 0 shows "1".
            holder.buttons.setImageResource(R.drawable.cancel);
            holder.buttons.setVisibility(View.GONE);
            // A recycled cell first gets the bundled drawable instead of its previous picture,
            // before AppUtils.showCoverImage is given the new URL.
            holder.image_number.setImageResource(R.drawable.cars);
            holder.text_number.setText("" + (position + 1));
            AppUtils.showCoverImage(holder.image_number,bio_pic.get(position).getAvatarurl(),SpecialProfileActivity.this);

            holder.frames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getApplicationContext(),SlideImageActivity.class);
                    // The whole list is passed with the tapped position as a string. The slider is
                    // started without a request code, so closing it from here does not reload the
                    // profile.
                    intent.putExtra("PHOTOS",bio_pic);
                    intent.putExtra("POS",""+position);
                    intent.putExtra("TYPE","YES");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return bio_pic.size();
        }

        /**
         * Looks up the four row views once per inflated row, so onBindViewHolder can reuse them
         * each time the row is bound.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView image_number, buttons;
            TextView text_number;
            FrameLayout frames;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                image_number = itemView.findViewById(R.id.image_number);
                buttons = itemView.findViewById(R.id.buttons);
                text_number = itemView.findViewById(R.id.text_number);
                frames = itemView.findViewById(R.id.frames);
            }
        }
    }
}
