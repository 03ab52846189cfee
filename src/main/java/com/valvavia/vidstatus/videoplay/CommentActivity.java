/*
 * Shows a video's comment thread as a dismissible sheet and lets the user post new comments or
 * replies. onCreate wires the views and starts getAllComments for the "VID" extra. That POST fills
 * the shared comments list, each entry carrying its own replies, reverses it and hands it to
 * CommentAdapter, which reads the same list. The cid field switches the reply button between
 * posting a new comment and replying to the comment whose reply icon was tapped; postComment sends
 * either, then clears the list and reloads it. Closing returns the top-level comment count to the
 * caller as "Comm".
 */
package com.valvavia.vidstatus.videoplay;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.AppController;
import com.valvavia.vidstatus.model.CommentModel;
import com.valvavia.vidstatus.model.SubComment;
import com.valvavia.vidstatus.profile.ViewProfieActivity;
import com.valvavia.vidstatus.utils.AppUtils;
import com.valvavia.vidstatus.utils.UserDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity {

    TextView tag_text;
    LinearLayout linn;
    ImageView expand;
    TextView reply;
    LinearLayout lin_lay;
    /**
     * Top-level comments in display order, shared with CommentAdapter. getAllComments only appends
     * to it, so postComment clears it before each reload.
     */
    ArrayList<CommentModel> comments;
    CommentAdapter adapter;
    EditText edit_comment;
    /**
     * Reply list being built for the comment currently parsed. A new list is made for each
     * comment, so each CommentModel keeps its own.
     */
    ArrayList<SubComment> sub_comment;
    UserDetails userDetails;
    TextView t_comments;
    /**
     * Empty means the reply button posts a new comment; otherwise it holds the id of the comment
     * being replied to.
     */
    String cid = "";

    ImageView close;

    LinearLayout progress_layout;
    RecyclerView recyclers;
    LinearLayout empty_layout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        userDetails=new UserDetails(getApplicationContext());
        comments =new ArrayList<>();
        cid="";
        sub_comment=new ArrayList<>();
        initializeVars();
        // Dimmed to mark that there is no text yet. The alpha is only a cue, since the click
        // handler checks the trimmed text itself.
        reply.setAlpha(0.3f);


        recyclers.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
        // The launching Intent must carry extras with "VID"; the same id is read again for every
        // post.
        getAllComments(getIntent().getExtras().getString("VID"));


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   linn.setBackgroundColor(Color.parseColor("#00000000"));
                    linn.setBackgroundColor(Color.parseColor("#00000000"));

                Intent mIntent=new Intent();
                // The count sent back is the number of top-level comments as a string, without
                // replies; 3 comments with 4 replies each return "3".
                mIntent.putExtra("Comm",comments.size()+"");
                setResult(RESULT_OK,mIntent);
                finish();
                overridePendingTransition(R.anim.stay,R.anim.translate_below);
            }
        });


        // Tapping the lin_lay area closes the sheet the same way as the close icon. While the
        // expand toggle has hidden lin_lay, this area cannot be tapped.
        lin_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    linn.setBackgroundColor(Color.parseColor("#00000000"));

                Intent mIntent=new Intent();
                mIntent.putExtra("Comm",comments.size()+"");
                setResult(RESULT_OK,mIntent);
                finish();
                overridePendingTransition(R.anim.stay,R.anim.translate_below);
            }
        });



        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles lin_lay between shown and GONE and swaps the icon to match its new
                // state.
                if(lin_lay.getVisibility()==View.VISIBLE)
                {
                    lin_lay.setVisibility(View.GONE);
                    expand.setImageResource(R.drawable.compress);
                }
                else
                {
                    lin_lay.setVisibility(View.VISIBLE);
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
                // Trace: tapping a reply icon sets the text to " ", whose trimmed length is 0, so
                // the button dims but reply mode stays. Typing " hi" brightens it. Erasing
                // everything to "" leaves reply mode by clearing cid and hiding the tag.
                if(edit_comment.getText().toString().trim().length()>0)
                {
                    reply.setAlpha(1.0f);
                }
                else
                {
                    // A single space is the placeholder set when starting a reply, so the reply tag stays
                    if(!edit_comment.getText().toString().equalsIgnoreCase(" ") && tag_text.getVisibility()==View.VISIBLE)
                    {
                        cid="";
                        tag_text.setVisibility(View.GONE);

                    }
                    reply.setAlpha(0.3f);
                }
            }
        });


        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode "1" with parent "0" posts a top-level comment. Text that is empty after
                // trimming is ignored, and the field is left as typed.
                if(cid.equalsIgnoreCase("")) // Add Comment
                {
                    if(edit_comment.getText().toString().trim().length()>0)
                    {
                        postComment(getIntent().getExtras().getString("VID"),"0","1",edit_comment.getText().toString());
                        // The text was already read into the postComment call, so clearing it here
                        // does not change what is sent.
                        edit_comment.setText("");
                    }
                }
                else if(edit_comment.getText().toString().trim().length()>0)
                {
                    // Reply mode posts the text as it is, after the same trim check as top-level
                    // comments.
                    postComment(getIntent().getExtras().getString("VID"),cid,"2",edit_comment.getText().toString());
                    // Setting "" fires the text watcher, which sees the visible tag and resets cid
                    // and hides the tag. The request keeps the cid value it was given, and the
                    // next two lines leave the same state.
                    edit_comment.setText("");
                    tag_text.setVisibility(View.GONE);
                    cid="";
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Clears the dim backdrop before the exit animation, then returns the same "Comm" result
        // as the close icon.
        linn.setBackgroundColor(Color.parseColor("#00000000"));
        Intent mIntent=new Intent();
        mIntent.putExtra("Comm",comments.size()+"");
        setResult(RESULT_OK,mIntent);
        finish();
        overridePendingTransition(R.anim.stay,R.anim.translate_below);

    }

    /**
     * Looks up every view this activity touches. It must run before any listener is attached or
     * any request starts, since those use these fields.
     */
    public void initializeVars()
    {
        tag_text=findViewById(R.id.tag_text);
        reply =findViewById(R.id.reply);
        progress_layout=findViewById(R.id.progress_layout);
        recyclers=findViewById(R.id.recyclers);
        empty_layout=findViewById(R.id.empty_layout);
        t_comments=findViewById(R.id.t_comments);

        // To Minimize Or Expand Layouts In Comment Section
        expand=findViewById(R.id.expand);
        lin_lay=findViewById(R.id.lin_lay);
        linn=findViewById(R.id.linn);
        close=findViewById(R.id.close);

        edit_comment=findViewById(R.id.edit_comment);

    }

    /**
     * Loads comments for vid with task "comments_list" and appends them to the comments list, so
     * the list must be cleared first to avoid duplicates. A "status" of "true" in any case, with a
     * "data" array, fills the list. Any other status, a parse error or a failed request shows the
     * empty layout instead.
     */
    public void getAllComments(final String vid)
    {

        StringRequest sr=new StringRequest(StringRequest.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden first, so the spinner goes away whichever branch below runs.
                progress_layout.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getString("status").equalsIgnoreCase("true"))
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");

                        for(int i=0;i<jsonArray.length();i++)
                        {

                            JSONObject data_obj=jsonArray.getJSONObject(i);
                            sub_comment=new ArrayList<>();

                            // "child" is optional. A comment without it gets an empty reply list,
                            // which the adapter treats as no replies.
                            if(data_obj.has("child"))
                            {
                                JSONArray child_data=data_obj.getJSONArray("child");
                                for(int j=0;j<child_data.length();j++)
                                {
                                    JSONObject sub_data=child_data.getJSONObject(j);

                                    // Reply ids come from "cid", while top-level ids come from
                                    // "id". Each avatar path is prefixed with
                                    // AppConfig.USER_PIC_URL.
                                    sub_comment.add(new SubComment(sub_data.getString("userid"),sub_data.getString("cid"),sub_data.getString("nickname"),sub_data.getString("commen"),AppConfig.USER_PIC_URL+sub_data.getString("avatarUrl"),sub_data.getString("timing")));

                                }
                            }

                            comments.add(new CommentModel(data_obj.getString("userid"),data_obj.getString("id"),data_obj.getString("nickname"),data_obj.getString("commen"),AppConfig.USER_PIC_URL+data_obj.getString("avatarUrl"),data_obj.getString("timing"),sub_comment));
                        }


                        if(comments.size()>0)
                        {
                            recyclers.setVisibility(View.VISIBLE);
                            // Displays the server's array in reverse, so the last item of "data"
                            // becomes the first row; ids [1,2,3] show as 3, 2, 1.
                            Collections.reverse(comments);
                            // A new adapter is set on each non-empty load. It reads the comments
                            // field directly rather than a copy.
                            adapter=new CommentAdapter();
                            recyclers.setAdapter(adapter);

                            empty_layout.setVisibility(View.GONE);
                            // The title counts top-level comments only, for example "Comments(3)".
                            t_comments.setText("Comments("+comments.size()+")");

                        }
                        else
                        {
                            // INVISIBLE rather than GONE keeps the list's space reserved in the
                            // layout while the empty layout shows.
                            recyclers.setVisibility(View.INVISIBLE);
                            empty_layout.setVisibility(View.VISIBLE);
                            t_comments.setText("Comments(0)");

                        }
                    }
                    else
                    {
                        recyclers.setVisibility(View.INVISIBLE);
                        empty_layout.setVisibility(View.VISIBLE);
                        t_comments.setText("Comments(0)");
                    }

                    // The dim backdrop is applied once a load finishes, on success, empty result
                    // or parse failure, and by the error listener on a failed request.
                    linn.setBackgroundColor(Color.parseColor("#66000000"));
                } catch (JSONException e) {
                    recyclers.setVisibility(View.INVISIBLE);
                    empty_layout.setVisibility(View.VISIBLE);
                    t_comments.setText("Comments(0)");
                    e.printStackTrace();
                    linn.setBackgroundColor(Color.parseColor("#66000000"));

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the parse-failure path, the list visibility and the title are left as
                // they were; only the spinner, the empty layout and the backdrop change.
                error.printStackTrace();
                progress_layout.setVisibility(View.GONE);
                empty_layout.setVisibility(View.VISIBLE);
                linn.setBackgroundColor(Color.parseColor("#66000000"));
            }
        }){
            // Volley calls this when it builds the request body, so the user id is read then, not
            // when getAllComments is called.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String,String> params=new HashMap<String, String>();
                params.put("task","comments_list");
                params.put("userid",userDetails.getId());
                params.put("vid",vid);

                // Logs the params as a query-style string with braces dropped, commas turned into
                // "&" and spaces removed. For example, {vid=7, task=comments_list} becomes
                // "vid=7&task=comments_list". The map that is sent is unchanged, and HashMap order
                // is not fixed.
                Log.d("payurl",AppConfig.URL+"?"+params.toString().replace("{","").replace("}","").replace(",","&").replace(" ","").trim());

                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(sr,"Feeds");

    }


    /**
     * Binds each top-level comment to a comment_row. Every lookup goes through
     * comments.get(position) on the outer list, including inside click listeners, which read it at
     * tap time.
     */
    class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>

    {

        public class CommentViewHolder extends RecyclerView.ViewHolder {
            ImageView profile_image, comment, menu_report;
            TextView profile_name, comment_main, sub_profile_1, sub_comment_1, sub_profile_2, sub_comment_2,total_comment,times;
            LinearLayout sub_layout,sub_com1,sub_com2;

            public CommentViewHolder(View view) {
                super(view);

                profile_image=view.findViewById(R.id.profile_image);
                comment=view.findViewById(R.id.comment);
                menu_report=view.findViewById(R.id.menu_report);

                profile_name=view.findViewById(R.id.profile_name);
                comment_main=view.findViewById(R.id.comment_main);
                sub_profile_1=view.findViewById(R.id.sub_profile_1);
                sub_comment_1=view.findViewById(R.id.sub_comment_1);
                sub_profile_2=view.findViewById(R.id.sub_profile_2);
                sub_comment_2=view.findViewById(R.id.sub_comment_2);
                total_comment=view.findViewById(R.id.total_comment);
                sub_com1=view.findViewById(R.id.sub_com1);
                sub_com2=view.findViewById(R.id.sub_com2);
                times=view.findViewById(R.id.times);
                sub_layout=view.findViewById(R.id.sub_layout);

            }
        }



        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates CommentViewHolder.
            final CommentViewHolder hold=(CommentViewHolder)holder;
            hold.profile_name.setText(comments.get(position).getNickName());
            hold.comment_main.setText(comments.get(position).getComment());

            AppUtils.showUserImage(hold.profile_image,comments.get(position).getProfile(),CommentActivity.this);

            hold.profile_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent profile = new Intent(getApplicationContext(), ViewProfieActivity.class);
                    Bundle profile_bundle = new Bundle();
                    profile_bundle.putString("UID",comments.get(position).getUserId());
                    profile_bundle.putString("FOLLOW", "Yes");
                    profile_bundle.putString("TYPE", "M");
                    profile.putExtras(profile_bundle);
                    startActivity(profile);
                }
            });

            // Previews at most two replies and shows the full count. Five replies show the first
            // two and "Comments(5)"; one reply shows alone with the second row GONE. Both rows'
            // visibility is set in each branch because recycled rows keep their previous state.
            if(comments.get(position).getSubComments().size()>0)
            {
                hold.sub_layout.setVisibility(View.VISIBLE);
                if(comments.get(position).getSubComments().size()>=2) // two or more sub comments
                {
                    hold.sub_com1.setVisibility(View.VISIBLE);
                    hold.sub_com2.setVisibility(View.VISIBLE);
                    hold.sub_comment_1.setText(comments.get(position).getSubComments().get(0).getComment());
                    hold.sub_comment_2.setText(comments.get(position).getSubComments().get(1).getComment());
                    hold.sub_profile_1.setText(comments.get(position).getSubComments().get(0).getNickName()+":");
                    hold.sub_profile_2.setText(comments.get(position).getSubComments().get(1).getNickName()+":");
                }
                else
                {
                    hold.sub_com1.setVisibility(View.VISIBLE);
                    hold.sub_com2.setVisibility(View.GONE);
                    hold.sub_comment_1.setText(comments.get(position).getSubComments().get(0).getComment());
                    hold.sub_profile_1.setText(comments.get(position).getSubComments().get(0).getNickName()+":");
                }
                hold.total_comment.setText( "Comments("+comments.get(position).getSubComments().size()+")");
            }
            else
            {
                hold.sub_layout.setVisibility(View.GONE);
            }

            // A non-numeric timing hides the label with INVISIBLE, keeping its space. A numeric
            // timing is epoch seconds, multiplied by 1000 for milliseconds, then formatted as "dd
            // MMMM - hh:mm a" and split on "-" to be rejoined around "at", giving for example "17
            // July at 11:45 AM".
            if(getParseDate(comments.get(position).getTiming()))
            {
                hold.times.setVisibility(View.VISIBLE);
                hold.times.setText(getDate((Long.parseLong(comments.get(position).getTiming())*1000),"dd MMMM - hh:mm a").split("-")[0]+"at"+getDate((Long.parseLong(comments.get(position).getTiming())*1000),"dd MMMM - hh:mm a").split("-")[1]);
            }
            else
            {
                hold.times.setVisibility(View.INVISIBLE);
            }

            // for replying to the comment
            hold.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Enters reply mode for this comment. The reply button later sends cid as the
                    // parent id with mode "2".
                    cid=comments.get(position).getCommentId();
                    tag_text.setVisibility(View.VISIBLE);
                    tag_text.setText("@"+comments.get(position).getNickName()+" : ");
                    // Setting the text fires the watcher with the tag already visible. Any text
                    // the user had typed is replaced.
                    edit_comment.setText(" ");
                }
            });

            hold.sub_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sub_page=new Intent(getApplicationContext(),SubCommentActivity.class);
                    Bundle sub_bundle=new Bundle();
                    // The full reply list is passed as a Serializable, together with the parent
                    // comment's text, formatted time and nickname, to SubCommentActivity. A timing
                    // that is not numeric sends no time, as the row shows none.
                    sub_bundle.putSerializable("SUB",comments.get(position).getSubComments());
                    sub_bundle.putString("COMM",comments.get(position).getComment());
                    if(getParseDate(comments.get(position).getTiming()))
                        sub_bundle.putString("TIME",getDate((Long.parseLong(comments.get(position).getTiming())*1000),"dd MMMM - hh:mm a").split("-")[0]+"at"+getDate((Long.parseLong(comments.get(position).getTiming())*1000),"dd MMMM - hh:mm a").split("-")[1]);
                    sub_bundle.putString("NICK",comments.get(position).getNickName());

                    sub_page.putExtras(sub_bundle);
                    startActivity(sub_page);

                }
            });
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row itself. The parent is still
            // passed so the row's layout params apply.
            View view= LayoutInflater.from(CommentActivity.this).inflate(R.layout.comment_row,viewGroup,false);
            return new CommentViewHolder(view);
        }
    }


    /**
     * Posts comms for vid with task "comments": mode "1" with cid "0" is a new comment, and mode
     * "2" with a comment id is a reply. The cid parameter shadows the field, so the value sent is
     * the one captured at call time, even if the field is reset right after.
     */
    public void postComment(final String vid,final String cid, final String mode, final String comms)
    {
        // Shown here and hidden by either listener. On success, getAllComments hides it again when
        // the reload answers.
        progress_layout.setVisibility(View.VISIBLE);
        StringRequest sr=new StringRequest(StringRequest.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress_layout.setVisibility(View.GONE);
                try {
                    JSONObject json=new JSONObject(response);

                    // Any other status leaves the list as it is and shows no message. The caller
                    // has already cleared the typed text.
                    if(json.getString("status").equalsIgnoreCase("true"))
                    {


                        // The list is cleared before reloading because getAllComments only
                        // appends; without this, every comment would appear twice. The adapter
                        // is told so that no row binds a cleared position.
                        comments.clear();
                        if(adapter!=null) adapter.notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(),"Posting Your Comment",Toast.LENGTH_SHORT).show();
                        // Reloads through the same request as onCreate. On a non-empty result,
                        // this rebuilds the adapter and the title count from the server.
                        getAllComments(vid);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_layout.setVisibility(View.GONE);
                error.printStackTrace();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String,String> params=new HashMap<String, String>();
                params.put("task","comments");
                params.put("vid",vid);
                params.put("userid",userDetails.getId());
                params.put("comment",comms);
                params.put("cid",cid);
                params.put("mode",mode);  // 1-> New Comment // 2-> Sub Comment

                Log.d("payurl",AppConfig.URL+"?"+params.toString().replace("{","").replace("}","").replace(",","&").replace(" ","").trim());

                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(sr,"Feeds");

    }


    /**
     * Returns len spaces plus two more, built by repeated concatenation. A len of 3 gives five
     * spaces; a len of 0 or below gives two.
     */
    public String getSpaces(int len)
    {
        String spaces="";
        for(int i=0;i<len;i++)
        {
            spaces=spaces+" ";
        }
        spaces=spaces+"  ";
        return spaces;
    }



    /**
     * True only when the whole string parses as a long. "1700000000" passes, while "", "12.5" and
     * null fail, because every exception is caught and reported as false.
     */
    public boolean getParseDate(String date) {
        try {
            Long.parseLong(date);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Formats milliseconds since the epoch with the given pattern, in the device's default time
     * zone and locale, using a new formatter on each call.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}
