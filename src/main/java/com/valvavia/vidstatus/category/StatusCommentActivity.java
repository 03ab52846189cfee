/*
 * Shows the comments on one video in a sheet, and posts new comments or replies to them. onCreate
 * reads the video id from the launching intent's "VID" extra and loads the list with
 * getAllComments. It wires the send button to postComment, which on success clears the list and
 * loads it again. The comments list, the reply target cid and the tag_text view are shared by the
 * text watcher, the send button and each row's reply button. CommentAdapter draws each comment
 * with at most two replies and opens SubCommentActivity for the full thread. The close button, a
 * tap on lin_lay and back all return the current comment count as text in the "Comm" result extra.
 */
package com.valvavia.vidstatus.category;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.AppController;
import com.valvavia.vidstatus.model.CommentModel;
import com.valvavia.vidstatus.model.SubComment;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.videoplay.SubCommentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusCommentActivity extends AppCompatActivity {

    ImageView close,expand;
    EditText edit_comment;
    LinearLayout lin_lay,linn,progress_layout,empty_layout;
    RecyclerView recyclers;
    TextView t_comments;
    TextView tag_text,reply;
    /**
     * Top-level comments in the reverse of the server's order. The adapter reads this list
     * directly, so any change to it needs a notify or a new adapter.
     */
    ArrayList<CommentModel> comments;
    /**
     * Scratch list rebuilt for each comment while parsing; each CommentModel keeps the list made
     * for it.
     */
    ArrayList<SubComment> sub_comment;
    /**
     * Id of the comment being replied to; empty means the next send is a top-level comment.
     */
    String cid ="";
    UserDetails userDetails;
    CommentAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        userDetails = new UserDetails(getApplicationContext());
        comments = new ArrayList<>();
        cid="";
        sub_comment = new ArrayList<>();
        initializeVars();
        // The send button starts dimmed because the box starts empty; afterTextChanged raises it
        // to full once the text has a non-blank character.
        reply.setAlpha(0.3f);
        recyclers.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
        // Requires a "VID" string extra in the launching intent; the same id is used again for
        // every post.
        getAllComments(getIntent().getExtras().getString("VID"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The backdrop goes transparent before the slide-down exit; the load callbacks set
                // it to translucent black.
                linn.setBackgroundColor(Color.parseColor("#00000000"));
                Intent mIntent = new Intent();
                // The count is sent as text, so three loaded comments give "3". It counts
                // top-level comments only, not replies.
                mIntent.putExtra("Comm", ""+comments.size());
                setResult(Activity.RESULT_OK, mIntent);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.translate_below);
            }
        });
        // A tap on lin_lay closes the sheet exactly like the close button and back press.
        lin_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linn.setBackgroundColor(Color.parseColor("#00000000"));
                Intent mIntent = new Intent();
                mIntent.putExtra("Comm", ""+comments.size());
                setResult(Activity.RESULT_OK, mIntent);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.translate_below);

            }
        });
        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles lin_lay: when it is hidden the icon becomes compress, and when it is
                // shown the icon becomes full_size.
                if (lin_lay.getVisibility() == LinearLayout.VISIBLE)
                {
                    lin_lay.setVisibility(LinearLayout.GONE);
                    expand.setImageResource(R.drawable.compress);
                }
                else{
                    lin_lay.setVisibility(LinearLayout.VISIBLE);
                    expand.setImageResource(R.drawable.full_size);
                }
            }
        });
        edit_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edit_comment.getText().toString().trim().length() > 0)
                {
                    reply.setAlpha(1.0f);
                }
                else{
                    // A row's reply button puts exactly one space in the box. That value keeps
                    // the reply target. Any other blank text, such as the user deleting that
                    // space, drops cid and hides the tag.
                    if (!edit_comment.getText().toString().equalsIgnoreCase(" ") && tag_text.getVisibility() == TextView.VISIBLE)
                    {
                        cid="";
                        tag_text.setVisibility(TextView.GONE);
                    }
                    reply.setAlpha(0.3f);
                }
            }
        });

        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments and replies are sent only when the trimmed text is non-empty. A reply
                // is sent untrimmed, including the leading space the reply button sets.
                if (cid.equalsIgnoreCase("")){
                    if (edit_comment.getText().toString().trim().length() > 0){
                        // Mode "1" with cid "0" sends a top-level comment.
                        postComment(getIntent().getExtras().getString("VID"),"0","1",edit_comment.getText().toString());
                        // The text is cleared as soon as the request is queued, not when the
                        // server confirms.
                        edit_comment.setText("");
                    }
                }
                else if (edit_comment.getText().toString().trim().length() > 0){
                    postComment(getIntent().getExtras().getString("VID"),cid,"2",edit_comment.getText().toString());
                    edit_comment.setText("");
                    // The reply state is dropped so the next send is top-level again.
                    tag_text.setVisibility(TextView.GONE);
                    cid="";
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same exit as the close button, so the caller gets the count whichever way the sheet is
        // closed.
        linn.setBackgroundColor(Color.parseColor("#00000000"));
        Intent mIntent = new Intent();
        mIntent.putExtra("Comm", ""+comments.size());
        setResult(Activity.RESULT_OK, mIntent);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.translate_below);
    }

    /**
     * Must run after setContentView and before any listener or load touches these views.
     */
    public void initializeVars() {
        tag_text = findViewById(R.id.tag_text);
        reply = findViewById(R.id.reply);
        progress_layout = findViewById(R.id.progress_layout);
        recyclers = findViewById(R.id.recyclers);
        empty_layout = findViewById(R.id.empty_layout);
        t_comments = findViewById(R.id.t_comments);
        expand = findViewById(R.id.expand);
        lin_lay = findViewById(R.id.lin_lay);
        linn = findViewById(R.id.linn);
        close = findViewById(R.id.close);
        edit_comment = findViewById(R.id.edit_comment);
    }

    /**
     * Appends to comments rather than replacing it, so callers must clear the list first. If the
     * request fails, the spinner is hidden and the empty layout shown.
     */
    public void getAllComments(final String vid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is hidden on any response, including when postComment showed it.
                progress_layout.setVisibility(LinearLayout.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the status string "true", in any case, counts as success; any other
                    // value shows the empty state.
                    if (jsonObject.getString("status").equalsIgnoreCase("true")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // A new list for each comment keeps replies from being shared between
                            // rows. A comment without a "child" key gets an empty list.
                            sub_comment = new ArrayList<>();
                            if (jsonObject1.has("child")){
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("child");
                                for (int j=0;j<jsonArray1.length();j++){
                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                    // Each avatar path is appended to AppConfig.USER_PIC_URL to
                                    // form the image location.
                                    sub_comment.add(new SubComment(jsonObject2.getString("userid"),jsonObject2.getString("cid"),jsonObject2.getString("nickname"),jsonObject2.getString("commen"),AppConfig.USER_PIC_URL+jsonObject2.getString("avatarUrl"),jsonObject2.getString("timing")));
                                }
                            }
                            // Top-level comments take their id from "id", while replies take
                            // theirs from "cid".
                            comments.add(new CommentModel(jsonObject1.getString("userid"),jsonObject1.getString("id"),jsonObject1.getString("nickname"),jsonObject1.getString("commen"),AppConfig.USER_PIC_URL+jsonObject1.getString("avatarUrl"),jsonObject1.getString("timing"),sub_comment));
                        }
                        if (comments.size() > 0){
                            recyclers.setVisibility(RecyclerView.VISIBLE);
                            // Reverses the server order, so [A, B, C] shows as C, B, A. The result
                            // is right only because the list was empty before this load.
                            Collections.reverse(comments);
                            // A fresh adapter is set on each load rather than notifying the old
                            // one.
                            adapter = new CommentAdapter();
                            recyclers.setAdapter(adapter);
                            empty_layout.setVisibility(LinearLayout.GONE);
                            t_comments.setText("Comments("+comments.size()+")");
                        }
                        else{
                            recyclers.setVisibility(RecyclerView.INVISIBLE);
                            empty_layout.setVisibility(LinearLayout.VISIBLE);
                            t_comments.setText("Comments(0)");
                        }
                    }
                    else{
                        recyclers.setVisibility(RecyclerView.INVISIBLE);
                        empty_layout.setVisibility(LinearLayout.VISIBLE);
                        t_comments.setText("Comments(0)");
                    }
                    // The translucent black backdrop is applied once loading ends, whether the
                    // result is a list, empty or a parse failure.
                    linn.setBackgroundColor(Color.parseColor("#66000000"));
                }
                catch (JSONException e) {
                    recyclers.setVisibility(RecyclerView.INVISIBLE);
                    empty_layout.setVisibility(LinearLayout.VISIBLE);
                    t_comments.setText("Comments(0)");
                    e.printStackTrace();
                    linn.setBackgroundColor(Color.parseColor("#66000000"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves the header text and the list visibility as they were.
                error.printStackTrace();
                progress_layout.setVisibility(LinearLayout.GONE);
                empty_layout.setVisibility(LinearLayout.VISIBLE);
                linn.setBackgroundColor(Color.parseColor("#66000000"));
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task","comments_list");
                params.put("userid",userDetails.getId());
                params.put("vid",vid);
                // Logs a query-string view of the fields: {task=comments_list, vid=7} becomes
                // URL?task=comments_list&vid=7. HashMap order is unspecified and spaces are
                // stripped, so the log does not match the exact body.
                Log.d("payurl",(AppConfig.URL+"?"+params.toString().replace("{","").replace("}","").replace(",","&").replace(" ","").trim()));
                return params;
            }
        };
        // Queued under the "Feeds" tag on the app-wide queue.
        AppController.getInstance().addToRequestQueue(stringRequest,"Feeds");
    }

    // mode "1" posts a top-level comment, mode "2" a reply to the comment with the given cid
    public void postComment(final String vid,final String cid,final String mode,final String comms) {
        // The spinner is shown for the post and hidden again in both callbacks.
        progress_layout.setVisibility(LinearLayout.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress_layout.setVisibility(LinearLayout.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equalsIgnoreCase("true")){
                        // Must clear before reloading because getAllComments appends; the adapter
                        // is told so that no row binds a cleared position. If the status is not
                        // "true", nothing is reloaded, and the typed text has already been cleared
                        // by the caller.
                        comments.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), "Posting Your Comment", Toast.LENGTH_SHORT).show();
                        // Reloads the whole list rather than inserting the new comment locally, so
                        // a new reply also appears under its parent.
                        getAllComments(vid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed post only hides the spinner; no message is shown.
                progress_layout.setVisibility(LinearLayout.GONE);
                error.printStackTrace();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task","comments");
                params.put("vid",vid);
                params.put("userid",userDetails.getId());
                // comms is sent as typed, without trimming.
                params.put("comment",comms);
                params.put("cid",cid);
                params.put("mode",mode);
                Log.d("payurl",(AppConfig.URL+"?"+params.toString().replace("{","").replace("}","").replace(",","&").replace(" ","").trim()));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest,"Feeds");
    }

    /**
     * Returns len spaces plus two more, for example 3 gives 5 spaces and 0 gives 2.
     */
    public String getSpaces(int len) {
        String spaces ="";
        for (int i=0;i<len;i++){
            spaces = spaces+" ";
        }
        return spaces+"  ";
    }

    /**
     * Binds comments to comment_row views. It reads the activity's comments list directly, so
     * getItemCount follows every change to it.
     */
    class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            commentViewHolder.profile_name.setText(comments.get(position).getNickName());
            commentViewHolder.comment_main.setText(comments.get(position).getComment());
            // The preview shows the first one or two replies. Five replies show replies 0 and 1
            // with the label "Comments(5)"; one reply hides the second row.
            if (comments.get(position).getSubComments().size() > 0)
            {
                commentViewHolder.sub_layout.setVisibility(LinearLayout.VISIBLE);
                if (comments.get(position).getSubComments().size() >= 2){
                    commentViewHolder.sub_com1.setVisibility(LinearLayout.VISIBLE);
                    commentViewHolder.sub_com2.setVisibility(LinearLayout.VISIBLE);
                    commentViewHolder.sub_comment_1.setText(comments.get(position).getSubComments().get(0).getComment());
                    commentViewHolder.sub_comment_2.setText(comments.get(position).getSubComments().get(1).getComment());
                    commentViewHolder.sub_profile_1.setText(comments.get(position).getSubComments().get(0).getNickName()+":");
                    commentViewHolder.sub_profile_2.setText(comments.get(position).getSubComments().get(1).getNickName()+":");
                }
                else{
                    commentViewHolder.sub_com1.setVisibility(LinearLayout.VISIBLE);
                    commentViewHolder.sub_com2.setVisibility(LinearLayout.GONE);
                    commentViewHolder.sub_comment_1.setText(comments.get(position).getSubComments().get(0).getComment());
                    commentViewHolder.sub_profile_1.setText(comments.get(position).getSubComments().get(0).getNickName()+":");
                }
                commentViewHolder.total_comment.setText("Comments("+comments.get(position).getSubComments().size()+")");
            }
            else{
                // With no replies the whole preview is hidden, so total_comment keeps whatever a
                // recycled view last held, but it is not seen.
                commentViewHolder.sub_layout.setVisibility(LinearLayout.GONE);
            }
            // Timing is treated as seconds and multiplied by 1000 for milliseconds. The text from
            // the pattern "dd MMMM - hh:mm a" is split at the hyphen, so "05 March - 09:30 PM" is
            // shown as "05 March at 09:30 PM".
            if (getParseDate(comments.get(position).getTiming())){
                commentViewHolder.times.setVisibility(TextView.VISIBLE);
                commentViewHolder.times.setText(getDate(Long.parseLong(comments.get(position).getTiming())*1000L,"dd MMMM - hh:mm a").split("-")[0] +"at"+getDate(Long.parseLong(comments.get(position).getTiming())*1000L, "dd MMMM - hh:mm a").split("-")[1]);
            }
            else{
                // INVISIBLE rather than GONE, so the row keeps the space of the time text.
                commentViewHolder.times.setVisibility(TextView.INVISIBLE);
            }

            // The reply button sets the reply target and the "@name : " tag, then puts a single
            // space in the box, which the text watcher treats as keeping cid.
            commentViewHolder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cid = comments.get(position).getCommentId();
                    tag_text.setVisibility(TextView.VISIBLE);
                    tag_text.setText("@"+comments.get(position).getNickName()+" : ");
                    edit_comment.setText(" ");
                }
            });

            commentViewHolder.sub_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full thread with the reply list, the comment text, its time and
                    // the author's nickname as extras.
                    Intent intent = new Intent(getApplicationContext(),SubCommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SUB",comments.get(position).getSubComments());
                    bundle.putString("COMM",comments.get(position).getComment());
                    // Builds the same time text as the row; a timing that is not numeric sends no
                    // time, as the row shows none.
                    if (getParseDate(comments.get(position).getTiming()))
                        bundle.putString("TIME",getDate(Long.parseLong(comments.get(position).getTiming())*1000L,"dd MMMM - hh:mm a").split("-")[0] +"at"+getDate(Long.parseLong(comments.get(position).getTiming())*1000L, "dd MMMM - hh:mm a").split("-")[1]);
                    bundle.putString("NICK",comments.get(position).getNickName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(StatusCommentActivity.this).inflate(R.layout.comment_row,parent,false);
            return new CommentViewHolder(view);
        }

        /**
         * Looks up each row view once, so binding does no view searches.
         */
        public class CommentViewHolder extends RecyclerView.ViewHolder {
            ImageView profile_image,comment,menu_report;
            TextView profile_name,comment_main,sub_profile_1,sub_comment_1,sub_profile_2,sub_comment_2,total_comment,times;
            LinearLayout sub_com1,sub_com2,sub_layout;
            public CommentViewHolder(@NonNull View itemView) {
                super(itemView);
                profile_image = itemView.findViewById(R.id.profile_image);
                comment = itemView.findViewById(R.id.comment);
                menu_report = itemView.findViewById(R.id.menu_report);
                profile_name = itemView.findViewById(R.id.profile_name);
                comment_main = itemView.findViewById(R.id.comment_main);
                sub_profile_1 = itemView.findViewById(R.id.sub_profile_1);
                sub_comment_1 = itemView.findViewById(R.id.sub_comment_1);
                sub_profile_2 = itemView.findViewById(R.id.sub_profile_2);
                sub_comment_2 = itemView.findViewById(R.id.sub_comment_2);
                total_comment = itemView.findViewById(R.id.total_comment);
                sub_com1 = itemView.findViewById(R.id.sub_com1);
                sub_com2 = itemView.findViewById(R.id.sub_com2);
                times = itemView.findViewById(R.id.times);
                sub_layout = itemView.findViewById(R.id.sub_layout);
            }
        }
    }

    /**
     * Returns true only when timing parses as a long. Null, empty, decimal or out-of-range text
     * gives false because every exception is caught.
     */
    public boolean getParseDate(String timing) {
        try{

            Long.parseLong(timing);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Formats with the device's default locale and time zone, and makes a new formatter on each
     * call.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}
