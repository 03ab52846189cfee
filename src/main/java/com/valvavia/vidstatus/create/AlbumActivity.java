/*
 * Lets the user pick up to nine photos and shows them in a three-column grid next to an
 * emoji-enabled text field. onCreate reads the screen width, binds the views through
 * initializeVars and opens the photo picker at once. The album button reopens the picker with the
 * current selection. onActivityResult replaces the shared paths list with the picker's result and
 * attaches a new AlbumAdapter, which reads paths and width directly. initializeVars must run
 * before the first picker call and before any result arrives, since both use paths.
 */
package com.valvavia.vidstatus.create;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvavia.vidstatus.R;
import com.bumptech.glide.Glide;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;

public class AlbumActivity extends AppCompatActivity {

    /**
     * Screen width in pixels, set once in onCreate and used by the adapter to size each cell.
     */
    int width;
    ArrayList<String> paths; //file path which user did selected

    EmojiconEditText emojicon_edit_text;
    ImageView emojiImageView;
    RelativeLayout rootView;
    ImageView album_btn;
    RecyclerView recyclerView;

    EmojIconActions emojIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //find out screen width to size the grid cells
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        // Must come before the picker call below, which passes paths as the current selection and
        // would otherwise get null.
        initializeVars();
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),3));

        // Opens the photo picker as soon as the screen appears; cancelling it while paths is still
        // empty closes this activity in onActivityResult.
        FilePickerBuilder.getInstance().setMaxCount(9)
                .setSelectedFiles(paths)
                .setActivityTheme(R.style.AppTheme)
                .pickPhoto(this);

        album_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilePickerBuilder.getInstance().setMaxCount(9)
                        .setSelectedFiles(paths)
                        .setActivityTheme(R.style.AppTheme)
                        .pickPhoto(AlbumActivity.this);
            }
        });
    }

    public void initializeVars() {
        paths = new ArrayList<>();
        emojicon_edit_text = findViewById(R.id.emojicon_edit_text);
        emojiImageView = findViewById(R.id.emoji_btn);
        rootView = findViewById(R.id.root_view);
        album_btn = findViewById(R.id.album_btn);
        recyclerView = findViewById(R.id.recyclers);

        // The emoji popup takes the root view, edit text and toggle button as arguments, so it is
        // built only after all three are found.
        emojIcon = new EmojIconActions(this,rootView,emojicon_edit_text,emojiImageView);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_action_keyboard,R.drawable.smiley);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==FilePickerConst.REQUEST_CODE_PHOTO)
        {
            if (resultCode==RESULT_OK && data!=null)
            {
                // The picker returns the full selection, so paths is replaced rather than added
                // to, and a new adapter is attached to show it.
                paths=new ArrayList<>();
                paths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                recyclerView.setAdapter(new AlbumAdapter());
            }
            else if (paths.size()==0)
            {
                // Reached on cancel or missing data; the screen closes only when no photos are
                // held yet, so cancelling a later reopen keeps the current grid.
                finish();
            }
        }
    }

    class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
            final AlbumViewHolder holder=((AlbumViewHolder)viewHolder);

            // Glide loads each cell's image from its file path into the holder's main image.
            Glide.with(getApplicationContext()).load(paths.get(i)).into(holder.main_image);

            ViewGroup.LayoutParams params=holder.rel.getLayoutParams();
            // Cell height is width / 3.5, truncated: on a 1080-pixel screen, 1080 / 3.5 = 308.57,
            // so 308 pixels.
            params.height=(int)(width/3.5);

            holder.error_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the path at the position captured when this cell was bound, then
                    // rebinds every cell.
                    paths.remove(i);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows paths, so removals and new picker results change the grid size.
            return paths.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Every cell uses the album_row layout; false leaves attaching to the RecyclerView.
            View view= LayoutInflater.from(AlbumActivity.this).inflate(R.layout.album_row,viewGroup,false);
            return new AlbumViewHolder(view);
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder {
            ImageView main_image;
            ImageView error_image;
            RelativeLayout rel;
            /**
             * Looks up the three child views once per row view, so binding does not search for
             * them again.
             */
            public AlbumViewHolder(View itemView) {
                super(itemView);
                main_image=itemView.findViewById(R.id.main_image);
                error_image=itemView.findViewById(R.id.error_image);
                rel=itemView.findViewById(R.id.rel);
            }
        }
    }
}
