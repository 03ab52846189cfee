/*
 * Shows another user's profile. On create it reads the target user id and a starting follow state
 * from the launching intent. It then posts a get_profile request and fills the header, counters,
 * about lines and a three-column photo grid from the first element of the response's data array. A
 * follow button posts a follow request and flips the shared follow_type between "0" and the
 * target's UID. Tapping the avatar, the cover, the see-photos row or a grid cell opens
 * SlideImageActivity with a list of BioPic items. bio_pic is filled only by the profile response
 * and read live by the inner PhotoAdapter, which also needs width to be set first.
 */
package com.valvavia.vidstatus.profile;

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
import android.widget.TextView;
import android.widget.Toast;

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
import com.facebook.drawee.view.SimpleDraweeView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewProfieActivity extends AppCompatActivity {
    TextView profile_views;
    TextView follows;
    TextView followings;
    TextView follower_text;
    TextView following_text;
    TextView foll_txt;
    TextView ppts;
    ImageView fool;
    ImageView back_imm;
    SimpleDraweeView cover_photo;
    SimpleDraweeView profile_image;
    TextView profile_name;
    TextView bio;
    TextView gender_text;
    TextView home_text;
    TextView join_text;
    RecyclerView recyclerView;

    LinearLayout follow_me;
    LinearLayout see_photo;
    UserDetails userDetails;
    SpotsDialog dialog;

    /**
     * Full image URLs. They are assigned only when the profile response carries avatarurl or
     * coverpic, and the avatar and cover tap handlers read whatever they hold at tap time.
     */
    String profile_url;
    String cover_url;

    /**
     * Holds "0" while the viewer does not follow this user and the target UID otherwise. The
     * follow button reads it to choose the toggle direction, and both network responses rewrite
     * it.
     */
    String follow_type;
    /**
     * Gallery items built from the response's pics array, in server order. The see-photos row and
     * PhotoAdapter both read this list.
     */
    ArrayList<BioPic> bio_pic;
    /**
     * Single-item list that is rebuilt on each avatar or cover tap.
     */
    ArrayList<BioPic> bpic;

    /**
     * Screen width in pixels. onBindViewHolder divides it by three for the row height, matching
     * the three grid columns.
     */
    int width;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_view);
        userDetails=new UserDetails(getApplicationContext());
        // The action bar is hidden and back_imm finishes the screen instead.
        getSupportActionBar().hide();

        initializeVars();
        // Created before getProfile runs so the see-photos listener and the adapter never read a
        // null list; items are only appended later.
        bio_pic=new ArrayList<>();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        // Three columns, matching the width/3 cell height set in onBindViewHolder.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),3));
        // With nested scrolling off, the grid moves with its scrolling parent rather than
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        dialog=new SpotsDialog(this,"Loading");
        back_imm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        // Requires intent extras holding FOLLOW and UID. A missing FOLLOW makes the
        // equalsIgnoreCase call below throw. This value only seeds the button; the server's
        // isfollow replaces it once the profile loads.
        follow_type=getIntent().getExtras().getString("FOLLOW");

        if(follow_type.equalsIgnoreCase("0")){
            fool.setImageResource(R.drawable.main_user);
            foll_txt.setText("Follow");
        }else{
            fool.setImageResource(R.drawable.tickk);
            foll_txt.setText("Following");
        }

        follow_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches send the same request body, because follow_state is never posted.
                // Passing "0" makes a successful reply switch to Following. Passing the UID, which
                // is anything other than "0", makes it switch back to Follow.
                if(follow_type.equalsIgnoreCase("0")){
                    followUser(getIntent().getExtras().getString("UID"),follow_type);
                }else{
                    followUser(getIntent().getExtras().getString("UID"),getIntent().getExtras().getString("UID"));
                }
            }
        });

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps the current avatar URL with the "PROFILE" id and a default caption, and
                // opens the slider at index 0.
                bpic=new ArrayList<>();
                bpic.add(new BioPic(
                        "PROFILE",
                        getIntent().getExtras().getString("UID"),
                        profile_url, "No Caption","1"
                ));

                Intent intent = new Intent(getApplicationContext(), SlideImageActivity.class);
                intent.putExtra("PHOTOS",bpic);
                intent.putExtra("POS","0");
                intent.putExtra("TYPE","NO");
                startActivityForResult(intent,231);
            }
        });

        cover_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the avatar tap, but wraps cover_url.
                bpic=new ArrayList<>();
                bpic.add(new BioPic(
                        "PROFILE",
                        getIntent().getExtras().getString("UID"),
                        cover_url, "No Caption","1"
                ));

                Intent intent = new Intent(getApplicationContext(), SlideImageActivity.class);
                intent.putExtra("PHOTOS",bpic);
                intent.putExtra("POS","0");
                intent.putExtra("TYPE","NO");
                startActivityForResult(intent,231);
            }
        });

        see_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list stays empty until the profile response adds pics, so a tap before that,
                // or for a user with no pics, only shows a toast.
                if(bio_pic.size()>0){
                    Intent intent = new Intent(getApplicationContext(), SlideImageActivity.class);
                    intent.putExtra("PHOTOS",bio_pic);
                    intent.putExtra("POS","0");
                    intent.putExtra("TYPE","NO");
                    startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(), "No Image Available", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Called last because its response writes to every view and listener state set up above.
        getProfile();

    }

    /**
     * Must run right after setContentView. Every view it looks up is used by the listeners in
     * onCreate and by the profile response handler.
     */
    public void initializeVars(){

        profile_views=findViewById(R.id.profile_views);
        follows=findViewById(R.id.follows);
        followings=findViewById(R.id.followings);
        follower_text=findViewById(R.id.follower_text);
        follower_text=findViewById(R.id.follower_text);
        following_text=findViewById(R.id.following_text);
        foll_txt=findViewById(R.id.foll_txt);

        fool=findViewById(R.id.fool);
        ppts=findViewById(R.id.ppts);
        back_imm=findViewById(R.id.back_imm);

        cover_photo=findViewById(R.id.cover_photo);
        profile_image=findViewById(R.id.profile_image);
        profile_name=findViewById(R.id.profile_name);
        bio=findViewById(R.id.bio);
        gender_text=findViewById(R.id.gender_text);
        home_text=findViewById(R.id.home_text);
        join_text=findViewById(R.id.join_text);

        follow_me=findViewById(R.id.follow_me);
        see_photo=findViewById(R.id.see_photo);

        recyclerView=findViewById(R.id.recycler_view);
    }

    /**
     * Shows the spinner, posts the get_profile request and, on success, fills every profile view
     * from the reply. The spinner is closed on all three outcomes: a parsed reply, a thrown
     * exception, or a Volley error.
     */
    public void getProfile(){

        dialog.show();

        StringRequest stringRequest=new StringRequest(
                Request.Method.POST, AppConfig.URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try{
                            // Dismissed before parsing so the spinner also closes when the status
                            // is not "true" or a later key is missing.
                            dialog.dismiss();

                            JSONObject jsonObject=new JSONObject(response);
                            // Only a status of "true", in any case, fills the screen. Any other
                            // status leaves the layout defaults, and only the first element of
                            // data is used.
                            if(jsonObject.getString("status").equalsIgnoreCase("true")){


                                JSONArray jsonArray=jsonObject.getJSONArray("data");
                                JSONObject obj=jsonArray.getJSONObject(0);

                                if(obj.isNull("nickName")){
                                    profile_name.setText("Name Not Specified");
                                }else{
                                    profile_name.setText(obj.getString("nickName"));
                                }

                                // Both null and "0" show "0"; any other value is shown as sent.
                                if(obj.isNull("viewcount")){
                                    profile_views.setText("0");
                                }else{
                                    if(!obj.getString("viewcount").equalsIgnoreCase("0")){
                                        profile_views.setText(obj.getString("viewcount"));
                                    }else{
                                        profile_views.setText("0");
                                    }
                                }

                                // Overrides the FOLLOW intent value. Any value other than "0"
                                // means the viewer already follows, so the UID is stored and the
                                // next tap sends the unfollow direction.
                                if(obj.isNull("isfollow")){
                                    fool.setImageResource(R.drawable.main_user);
                                    follow_type="0";
                                    foll_txt.setText("Follow");
                                }else{
                                    if(!obj.getString("isfollow").equalsIgnoreCase("0")){
                                        fool.setImageResource(R.drawable.tickk);
                                        foll_txt.setText("Following");
                                        follow_type=getIntent().getExtras().getString("UID");
                                    }else{
                                        fool.setImageResource(R.drawable.main_user);
                                        foll_txt.setText("Follow");
                                        follow_type="0";
                                    }
                                }

                                // A null or "0" location shows "Home". Any other value X shows
                                // "Lives in X".
                                if(obj.isNull("location")){
                                    home_text.setText("Home");
                                }else{
                                    if(!obj.getString("location").equalsIgnoreCase("0")){
                                        home_text.setText("Lives in "+obj.getString("location"));
                                    }else{
                                        home_text.setText("Home");
                                    }
                                }

                                // The count is written to two views. For example, a folower of
                                // "12" gives "12 Followers" and "12", while null or "0" gives "No
                                // Follower" and "0".
                                if(obj.isNull("folower")){
                                    follower_text.setText("No Follower");
                                    follows.setText("0");
                                }else{
                                    if(!obj.getString("folower").equalsIgnoreCase("0")){
                                        follower_text.setText(obj.getString("folower")+" Followers");
                                        follows.setText(obj.getString("folower"));
                                    }else{
                                        follower_text.setText("No Follower");
                                        follows.setText("0");
                                    }
                                }

                                if(obj.isNull("following")){
                                    following_text.setText("Not Following Anyone");
                                    followings.setText("0");
                                }else{
                                    if(!obj.getString("following").equalsIgnoreCase("0")){
                                        following_text.setText("Following "+obj.getString("following")+" Peoples");
                                        followings.setText(obj.getString("following"));
                                    }else{
                                        following_text.setText("Not Following Anyone");
                                        followings.setText("0");
                                    }
                                }

                                // A null or "0" joindate falls back to fixed text; otherwise the
                                // server string follows the prefix.
                                if(obj.isNull("joindate")){
                                    join_text.setText("Joined on - 15 Jan 2019");
                                }else{
                                    if(!obj.getString("joindate").equalsIgnoreCase("0")){
                                        join_text.setText("Joined on - "+obj.getString("joindate"));
                                    }else{
                                        join_text.setText("Joined on - 15 Jan 2019");
                                    }
                                }

                                /** HERE WE AVALIABLE BASIC DETAILS of PROFILE**/

                                if(obj.isNull("avatarurl")){
                                    profile_image.setImageResource(R.drawable.man);
                                }else{
                                    // The server sends a path relative to USER_PIC_URL. For
                                    // example, "a.jpg" becomes USER_PIC_URL + "a.jpg", which the
                                    // drawee view loads from the parsed URI.
                                    profile_url=AppConfig.USER_PIC_URL+obj.getString("avatarurl");
                                    profile_image.setImageURI(Uri.parse(profile_url));
                                    System.out.println("Jordan Vale  "+profile_url);
                                }

                                if(obj.isNull("coverpic")){
                                    cover_photo.setImageResource(R.drawable.tool_gradient);
                                }else{
                                    cover_url=AppConfig.USER_PIC_URL+obj.getString("coverpic");
                                    cover_photo.setImageURI(Uri.parse(cover_url));
                                }

                                /** NOW COVER PHOTO AND PROFILE PHOTO SET AND PIC HAVE AVAILABLE **/

                                JSONArray jsonArray1=getPics(obj);
                                // getPics returns null only when pics is absent or not an array,
                                // and then the grid and its heading are hidden. An empty array
                                // still attaches an adapter with zero items and shows the heading.
                                if(jsonArray1!=null){
                                    for(int i =0;i<jsonArray1.length();i++){
                                        JSONObject object=jsonArray1.getJSONObject(i);
                                        // Every entry needs picid, uid, avatarurl, caption and
                                        // pos. A missing key throws into the catch below, which
                                        // also skips the gender and bio section.
                                        bio_pic.add(new BioPic(
                                                object.getString("picid"),
                                                object.getString("uid"),
                                                AppConfig.USER_PIC_URL+ object.getString("avatarurl"),
                                                object.getString("caption"),
                                                object.getString("pos")
                                        ));
                                    }

                                    // Attached after the loop, so the first layout already sees
                                    // the full list.
                                    recyclerView.setAdapter(new PhotoAdapter());
                                    ppts.setVisibility(View.VISIBLE);

                                }else{
                                    recyclerView.setVisibility(View.GONE);
                                    ppts.setVisibility(View.GONE);
                                }

                                if(obj.isNull("gender")){
                                    gender_text.setText("Gender Not Specified");
                                }else{
                                    // The comparison ignores case, but the label keeps the
                                    // server's casing: "male" shows "He is male". Values other
                                    // than Male or Female get the neutral label with the "He"
                                    // default bio.
                                    if(obj.getString("gender").equalsIgnoreCase("Male")){
                                        gender_text.setText("He is "+obj.getString("gender"));
                                        if(obj.isNull("bio")){
                                            bio.setText("He is Lazy person.He hasn't wrote anything.");
                                        }else
                                        {
                                            bio.setText(obj.getString("bio"));
                                            // An empty bio string is first set and then replaced
                                            // by the default text.
                                            if(obj.getString("bio").length()<1){
                                                bio.setText("He is Lazy person.He hasn't wrote anything.");
                                            }
                                        }

                                    }else if(obj.getString("gender").equalsIgnoreCase("Female")){
                                        gender_text.setText("She is "+obj.getString("gender"));
                                        if(obj.isNull("bio")){
                                            bio.setText("She is Lazy person.She hasn't wrote anything.");
                                        }else
                                        {
                                            bio.setText(obj.getString("bio"));
                                            if(obj.getString("bio").length()<1){
                                                bio.setText("She is Lazy person.She hasn't wrote anything.");
                                            }
                                        }


                                    }else{
                                        gender_text.setText("Gender Not Specified");
                                        if(obj.isNull("bio")){
                                            bio.setText("He is Lazy person.He hasn't wrote anything.");
                                        }else
                                        {
                                            bio.setText(obj.getString("bio"));
                                            if(obj.getString("bio").length()<1){
                                                bio.setText("He is Lazy person.He hasn't wrote anything.");
                                            }
                                        }


                                    }
                                }



                            }



                        }catch(Exception e){
                            // Any exception, such as a missing status or a missing pic key, is
                            // only logged. Views already filled before the failure keep their
                            // values.
                            dialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the spinner closes and the layout defaults
                        // stay.
                        dialog.dismiss();
                        error.printStackTrace();
                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> stringStringMap=new HashMap<>();
                stringStringMap.put("task","get_profile");
                stringStringMap.put("userid",getIntent().getExtras().getString("UID"));
                stringStringMap.put("fid",userDetails.getId());

                // Builds a query-string copy only for the log. For example, {task=get_profile,
                // userid=5, fid=9} becomes "task=get_profile&userid=5&fid=9", in the HashMap's
                // iteration order.
                String urls=AppConfig.URL+"?"+stringStringMap.toString().replace("{","").replace("}","").replace(",","&").replace(" ","").trim();
                Log.d("payurl", urls);
                return stringStringMap;
            }
        };

        // Queued on the shared application queue under the tag "Feeds"; Volley delivers both
        // callbacks on the main thread.
        AppController.getInstance().addToRequestQueue(stringRequest,"Feeds");

    }

    /**
     * Turns the JSONException from a missing or non-array "pics" into null, so the caller can
     * branch instead of falling into its catch.
     */
    public JSONArray getPics(JSONObject jsonObject){
        try{

           return jsonObject.getJSONArray("pics");
        }catch(JSONException e){
            return null;
        }
    }

    /**
     * Posts a follow request for followid. follow_state is used only locally, to decide which way
     * to toggle the button on success. No spinner is shown.
     */
    public void followUser(
            final String followid,
            final String follow_state
    ){

        StringRequest stringRequest=new StringRequest(Request.Method.POST,
                AppConfig.URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject jsonObject=new JSONObject(response);
                            // The button changes only after the server reports success. A failure
                            // or parse error leaves follow_type unchanged, so the next tap sends
                            // the same direction again.
                            if(jsonObject.getString("status").equalsIgnoreCase("true")){
                                if(follow_state.equalsIgnoreCase("0")){
                                    follow_type=getIntent().getExtras().getString("UID");
                                    fool.setImageResource(R.drawable.tickk);
                                    foll_txt.setText("Following");
                                }else{
                                    follow_type="0";
                                    fool.setImageResource(R.drawable.main_user);
                                    foll_txt.setText("Follow");
                                }
                            }

                        }catch(JSONException e){
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                // followid is the profile's user and userid is the signed-in user.
                Map<String,String> stringStringMap=new HashMap<>();
                stringStringMap.put("task","follow");
                stringStringMap.put("followid",followid);
                stringStringMap.put("userid",userDetails.getId());

                String urls=AppConfig.URL+"?"+stringStringMap.toString().replace("{","").replace("}","").replace(",","&").replace(" ","").trim();
                Log.d("payurl", urls);
                return stringStringMap;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest,"Feeds");
    }

    /**
     * Shows one cell per entry of the outer bio_pic, reading the list and width directly, so its
     * count always reflects the list's current size.
     */
    class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.MyViewHolder>{

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater
                                .from(viewGroup.getContext())
                                .inflate(R.layout.photo_row, viewGroup, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Row height is a third of the screen width. For example, a width of 1080 px gives 360
            // px rows.
            holder.frames.getLayoutParams().height = width /3;

            // The remove button from photo_row is hidden because this screen only views photos.
            holder.buttons.setImageResource(R.drawable.cancel);
            holder.buttons.setVisibility(View.GONE);

            // The placeholder is set first, replacing any image left in a recycled holder, and
            // then the item's URL is handed to AppUtils.showSlideImage.
            holder.image_number.setImageResource(R.drawable.cars);
            // Labels are 1-based: position 0 shows "1".
            holder.text_number.setText((position+1)+"");

            AppUtils.showSlideImage(
                    holder.image_number,
                    bio_pic.get(position).getAvatarurl(),
                    ViewProfieActivity.this
            );

            // Opens the slider with the whole list, starting at the tapped index, which is passed
            // as a string.
            holder.frames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), SlideImageActivity.class);
                    intent.putExtra("PHOTOS",bio_pic);
                    intent.putExtra("POS",""+position);
                    intent.putExtra("TYPE","NO");
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return bio_pic.size();
        }

        /**
         * Caches the four photo_row views so binding does not repeat findViewById.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder{
            ImageView image_number;
            ImageView buttons;
            TextView text_number;
            FrameLayout frames;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                image_number=itemView.findViewById(R.id.image_number);
                buttons=itemView.findViewById(R.id.buttons);
                text_number=itemView.findViewById(R.id.text_number);
                frames=itemView.findViewById(R.id.frames);
            }
        }
    }
}
