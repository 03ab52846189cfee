/*
 * Shows one comment and its full reply list, using only what CommentActivity put in the extras:
 * "SUB" for the replies, and "NICK", "TIME" and "COMM" for the parent's header. onCreate fills the
 * header, then SubCommentAdapter binds each SubComment from the sub_comment field into a
 * sub_comment_row. Nothing is fetched from the network here.
 */
package com.valvavia.vidstatus.videoplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.model.SubComment;
import com.valvavia.vidstatus.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SubCommentActivity extends AppCompatActivity {

    ImageView profile_image;
    TextView profile_name;
    TextView timings;
    TextView comment_main;
    TextView comment_text;
    RecyclerView recyclers;
    /**
     * Reply list taken from the "SUB" extra. The adapter reads this field directly rather than a
     * copy.
     */
    ArrayList<SubComment> sub_comment;
    SubCommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_comment);
        initializeVars();
        // Unchecked cast, so the launching Intent must carry an ArrayList of SubComment under
        // "SUB".
        sub_comment= (ArrayList<SubComment>) getIntent().getExtras().getSerializable("SUB");
        profile_name.setText(getIntent().getExtras().getString("NICK"));
        // "TIME" arrives already formatted, so it is shown here without parsing; it is absent,
        // and nothing is shown, when the comment's timing is not numeric.
        timings.setText(getIntent().getExtras().getString("TIME"));
        comment_main.setText(getIntent().getExtras().getString("COMM"));


        recyclers=findViewById(R.id.recyclers);
        recyclers.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
        // Attached only after sub_comment is set, because getItemCount reads that list's size. An
        // empty list shows no rows.
        adapter=new SubCommentAdapter();
        recyclers.setAdapter(adapter);
    }

    public void initializeVars()
    {
        profile_image=findViewById(R.id.profile_image);
        profile_name=findViewById(R.id.profile_name);
        timings=findViewById(R.id.timings);
        comment_main=findViewById(R.id.comment_main);
        comment_text=findViewById(R.id.comment_text);
        recyclers=findViewById(R.id.recyclers);
    }

    /**
     * Converts milliseconds to text with the given pattern, in the device's default time zone and
     * locale, with a new formatter on each call.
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

    /**
     * Binds one reply per row in the order received, with no click handling.
     */
    class SubCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        public class SubCommentHolder extends RecyclerView.ViewHolder
        {
            public ImageView profiles;
            public TextView profile_txt,timings,comments;

            public SubCommentHolder(View view)
            {
                super(view);
                profiles=view.findViewById(R.id.profile_image);
                profile_txt=view.findViewById(R.id.profile_name);
                timings=view.findViewById(R.id.timings);
                comments=view.findViewById(R.id.comment_main);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The cast holds because onCreateViewHolder only creates SubCommentHolder.
            final SubCommentHolder hold=(SubCommentHolder)holder;
            hold.profile_txt.setText(sub_comment.get(i).getNickName());

            // Reply timing is in epoch seconds, multiplied by 1000. As in the main list, a timing
            // that is not numeric hides the label. The "-" split gives, for example, "05 March at
            // 02:30 PM".
            try {
                hold.timings.setText(getDate((Long.parseLong(sub_comment.get(i).getTiming())*1000),"dd MMMM - hh:mm a").split("-")[0]+"at"+getDate((Long.parseLong(sub_comment.get(i).getTiming())*1000),"dd MMMM - hh:mm a").split("-")[1]);
                // Visibility is set in both outcomes because a recycled row may still be INVISIBLE
                // from an earlier reply.
                hold.timings.setVisibility(View.VISIBLE);
            } catch (NumberFormatException e) {
                hold.timings.setVisibility(View.INVISIBLE);
            }
            hold.comments.setText(sub_comment.get(i).getComment());

            // The reply's profile value is handed to AppUtils.showUserImage with this activity as
            // the context.
            AppUtils.showUserImage(hold.profiles,sub_comment.get(i).getProfile(),SubCommentActivity.this);

        }

        @Override
        public int getItemCount() {
            return sub_comment.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent
            // supplies the layout params.
            View view= LayoutInflater.from(SubCommentActivity.this).inflate(R.layout.sub_comment_row,viewGroup,false);
            return new SubCommentHolder(view);
        }
    }
}
