/*
 * Shows the locally stored notifications in a vertical list and makes each row clickable. onCreate
 * loads every row once through DataBaseHandler into noti_model, which FeedAdapter then reads both
 * to count and to bind rows; the list is not reloaded while the screen stays open. Each row's post
 * string decides its look and its click target: "3" and "4" open a video screen and close this
 * one, and "2" opens a profile.
 */
package com.valvavia.vidstatus.databse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.model.NotiModel;
import com.valvavia.vidstatus.notidata.NotiVideoActivity;
import com.valvavia.vidstatus.profile.ViewProfieActivity;
import com.valvavia.vidstatus.utils.AppUtils;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {
    ImageView back_imm;
    DataBaseHandler dbh;
    TextView titles;
    RecyclerView recycler;
    ArrayList<NotiModel> noti_model;
    FeedAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // On API 19 and later the status and navigation bars are made translucent, so the layout
        // draws behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // getSupportActionBar returns an action bar only if the theme provides one; it is hidden,
        // and the layout's titles text and back_imm arrow serve as the header.
        getSupportActionBar().hide();
        titles = findViewById(R.id.titles);
        back_imm = findViewById(R.id.back_imm);
        titles.setText("Notifications");
        back_imm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recycler = findViewById(R.id.recycler);

        dbh =new DataBaseHandler(getApplicationContext());

        recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        noti_model=new ArrayList<>();

        // noti_model must be filled before the adapter is attached, because getItemCount and
        // onBindViewHolder read this field directly.
        noti_model =dbh.getAllNotifications();

        adapter = new FeedAdapter();
        recycler.setAdapter(adapter);

    }

    /**
     * Adapter over the activity's noti_model field; with an empty list getItemCount returns 0 and
     * no rows are drawn.
     */
    class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.noti_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final MyViewHolder hold = (MyViewHolder) holder;
            // getPost must not be null here, since equalsIgnoreCase is called on it. Posts "3" and
            // "4" show the red video layout with title, message and image, and every other value
            // shows the white follow layout.
            if (noti_model.get(position).getPost().equalsIgnoreCase("3")||noti_model.get(position).getPost().equalsIgnoreCase("4")) {
                hold.video_layout.setVisibility(View.VISIBLE);
                hold.cardView.setCardBackgroundColor(Color.parseColor("#ED3A38"));
                hold.follow_layout.setVisibility(View.GONE);
                hold.textView.setText(noti_model.get(position).getTitle());
                hold.sub_text.setText(noti_model.get(position).getMsg());
                AppUtils.showUserImage(hold.imageView, noti_model.get(position).getImage(), NotificationActivity.this);
            }else {
                hold.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                // Only post "2" shows the follow_frnd icon; otherwise it is hidden, so a holder
                // recycled from a "2" row does not keep it.
                if (noti_model.get(position).getPost().equalsIgnoreCase("2")) {
                    hold.follow_frnd.setVisibility(View.VISIBLE);
                } else {
                    hold.follow_frnd.setVisibility(View.GONE);
                }
                hold.follow_title.setText(noti_model.get(position).getTitle());
                hold.follow_msg.setText(noti_model.get(position).getMsg());

                // Each branch sets the visibility of both layouts and the card color, because
                // RecyclerView reuses holders and a row would otherwise keep the previous item's
                // state.
                hold.video_layout.setVisibility(View.GONE);
                hold.follow_layout.setVisibility(View.VISIBLE);

                AppUtils.showUserImage(hold.follow_img, noti_model.get(position).getImage(), NotificationActivity.this);
            }
          // A new listener is set on every bind, replacing the one from the holder's previous
          // item, and it captures the position bound now. Posts other than "3" and "4" do nothing
          // here, and their video layout is hidden anyway.
          hold.video_layout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if (noti_model.get(position).getPost().equalsIgnoreCase("3")) {
                      Intent intent = new Intent(getApplicationContext(), NotiVideoActivity.class);
                      Bundle bundle = new Bundle();
                      bundle.putString("FEED", noti_model.get(position).getExtra());
                      // The two branches differ only in TYPE, "V" for post "3" and "C" for post
                      // "4". In both, FEED carries the row's extra string, and this activity
                      // finishes after starting NotiVideoActivity.
                      bundle.putString("TYPE", "V");
                      intent.putExtras(bundle);
                      startActivity(intent);
                      finish();                    }
                  if (noti_model.get(position).getPost().equalsIgnoreCase("4")) {
                      Intent intent = new Intent(getApplicationContext(), NotiVideoActivity.class);
                      Bundle bundle = new Bundle();
                      bundle.putString("FEED", noti_model.get(position).getExtra());
                      bundle.putString("TYPE", "C");
                      intent.putExtras(bundle);
                      startActivity(intent);
                      finish();
                  }
              }
          });

          // For post "2", extra goes to the profile screen as UID and msg as FOLLOW, and this
          // activity stays on the back stack. Any other post only shows a toast.
          hold.follow_layout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if (noti_model.get(position).getPost().equalsIgnoreCase("2")) {
                      Intent intent = new Intent(getApplicationContext(), ViewProfieActivity.class);
                      Bundle bundle = new Bundle();
                      bundle.putString("UID", noti_model.get(position).getExtra());
                      bundle.putString("FOLLOW", noti_model.get(position).getMsg());
                      intent.putExtras(bundle);
                      startActivity(intent);
                  } else {
                      Toast.makeText(getApplicationContext(), "Your App is already opened", Toast.LENGTH_SHORT).show();
                  }
              }
          });

        }
        @Override
        public int getItemCount() {
            return noti_model.size();
        }
        /**
         * Holds the views of both row layouts at once; onBindViewHolder decides which one is
         * visible.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            ImageView follow_img,imageView,follow_frnd;
            TextView follow_msg, follow_title,textView,sub_text;
            LinearLayout video_layout, follow_layout;

            public MyViewHolder(View itemView) {
                super(itemView);

                cardView=itemView.findViewById(R.id.cardView);
                follow_img = itemView.findViewById(R.id.follow_img);
                imageView = itemView.findViewById(R.id.imageView);
                follow_msg = itemView.findViewById(R.id.follow_msg);
                follow_title = itemView.findViewById(R.id.follow_title);
                textView = itemView.findViewById(R.id.textView);
                sub_text = itemView.findViewById(R.id.sub_text);
                follow_frnd = itemView.findViewById(R.id.follow_frnd);
                video_layout = itemView.findViewById(R.id.video_layout);
                follow_layout = itemView.findViewById(R.id.follow_layout);

            }

        }


    }
}
