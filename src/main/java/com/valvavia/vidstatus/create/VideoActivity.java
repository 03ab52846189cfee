/*
 * Shows videos or photos in a three-column grid and hands a chosen video to VideoTrimmerActivity.
 * onCreate either shows the single video named by the "uri_new" extra when a "from" extra is
 * present, or opens the gallery video picker. Results come back to onActivityResult: a photo pick
 * from the album button replaces the grid, while a video pick fills the grid and, half a second
 * later, opens the trimmer with the first video. Tapping a cell's image also opens the trimmer for
 * that item.
 */
package com.valvavia.vidstatus.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.welcome.VideoTrimmerActivity;
import com.bumptech.glide.Glide;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;

import net.alhazmy13.mediapicker.Video.VideoPicker;

/**
 * Shows picked videos, or the photos picked with the album button, in a grid and sends one to
 * VideoTrimmerActivity; it can also be opened with a ready video via extras.
 */
public class VideoActivity extends AppCompatActivity {

    /**
     * Screen width in pixels from onCreate; the adapter divides it by 3.5 for the cell height.
     */
    int width;
    ArrayList<String> paths; //file path which user did selected

    EmojiconEditText emojicon_edit_text;
    ImageView emojiImageView;
    RelativeLayout rootView;
    ImageView album_btn;
    RecyclerView recyclerView;

    EmojIconActions emojIcon;

    /**
     * Path of a video passed in by the caller; shown only when from is non-null.
     */
    private String uri_new;
    private ArrayList<String> video_paths;
    /**
     * Only its presence is checked: any non-null value selects the passed-in video over the
     * picker.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // video_paths only ever holds the single video passed in through "uri_new".
        video_paths = new ArrayList<>();
        uri_new = getIntent().getStringExtra("uri_new");
        from = getIntent().getStringExtra("from");

        //find out screen width to size the grid cells
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        // Must run before the picker launch and before any result, since paths and the views are
        // set here.
        initializeVars();
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        // Coming with a ready video: show it without opening the picker.
        if (from != null) {
            video_paths.add(uri_new);
            recyclerView.setAdapter(new AlbumAdapter(video_paths));
        } else {
            // No "from" extra, so the gallery video picker opens at once and answers under
            // VIDEO_PICKER_REQUEST_CODE.
            new VideoPicker.Builder(VideoActivity.this)
                    .mode(VideoPicker.Mode.GALLERY)
                    .directory(VideoPicker.Directory.DEFAULT)
                    .enableDebuggingMode(true)
                    .build();
        }

        album_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Photo picking is separate from the video picker: up to nine photos, with paths
                // given as the current selection.
                FilePickerBuilder.getInstance().setMaxCount(9)
                        .setSelectedFiles(paths)
                        .setActivityTheme(R.style.AppTheme)
                        .pickPhoto(VideoActivity.this);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed, which here just finishes.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void initializeVars() {
        paths = new ArrayList<>();
        emojicon_edit_text = findViewById(R.id.emojicon_edit_text);
        emojiImageView = findViewById(R.id.emoji_btn);
        rootView = findViewById(R.id.root_view);
        album_btn = findViewById(R.id.album_btn);
        recyclerView = findViewById(R.id.recyclers);

        emojIcon = new EmojIconActions(this, rootView, emojicon_edit_text, emojiImageView);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_action_keyboard, R.drawable.smiley);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The album button's photo picker (FilePickerConst.REQUEST_CODE_PHOTO) hands back its whole selection under
        // "SELECTED_PHOTOS", which the grid then shows, as in AlbumActivity and TextActivity.
        if (requestCode == FilePickerConst.REQUEST_CODE_PHOTO && resultCode == RESULT_OK && data != null) {
            // Copying the extra into a new list means the adapter's removals change paths, not the
            // intent's data.
            paths = new ArrayList<>(data.getStringArrayListExtra("SELECTED_PHOTOS"));
            recyclerView.setAdapter(new AlbumAdapter(paths));
        }
        // The video picker answers under VIDEO_PICKER_REQUEST_CODE; any other result leaves the screen unchanged.
        if (requestCode == VideoPicker.VIDEO_PICKER_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // A fresh list, so the grid shows only this pick and earlier photos or videos are
                // dropped.
                paths = new ArrayList<>();

                paths.addAll(data.getStringArrayListExtra("EXTRA_VIDEO_PATH"));

                recyclerView.setAdapter(new AlbumAdapter(paths));

                // The trimmer opens 500 ms after the grid is set; the runnable reads paths when it
                // fires and takes whatever is first in it then.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent1 = new Intent(getApplicationContext(), VideoTrimmerActivity.class);
                        intent1.putExtra("uri", paths.get(0));
                        startActivity(intent1);
                    }
                }, 500);

            } else if (paths.size() == 0) {
                // A cancelled video pick closes the screen only if paths is empty; with photos or
                // videos already shown it stays.
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super; the up arrow also ends up here.
        finish();
    }

    /**
     * Unlike the other grids, this adapter is given its list: video_paths for a passed-in video,
     * or paths for picked ones.
     */
    class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds the caller's list itself, so a removal here also changes video_paths or paths.
         */
        private final ArrayList<String> items;

        public AlbumAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
            final AlbumViewHolder holder = ((AlbumViewHolder) viewHolder);

            Glide.with(getApplicationContext()).load(items.get(i)).into(holder.main_image);

            ViewGroup.LayoutParams params = holder.rel.getLayoutParams();
            // For example, a 1080-pixel screen gives 1080 / 3.5 = 308.57, so cells are 308 pixels
            // tall.
            params.height = (int) (width / 3.5);

            holder.main_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent1 = new Intent(getApplicationContext(), VideoTrimmerActivity.class);
                    // Sends the item at the bound position as "uri", the same key the delayed
                    // launch in onActivityResult uses.
                    intent1.putExtra("uri", items.get(i));
                    startActivity(intent1);
                }
            });

            holder.error_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes from the list the adapter was given, so paths or video_paths shrinks
                    // too, then rebinds all cells.
                    items.remove(i);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the given list on each call, so removals made through it show after the
            // refresh.
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Every cell, video or photo, uses the album_row layout.
            View view = LayoutInflater.from(VideoActivity.this).inflate(R.layout.album_row, viewGroup, false);
            return new AlbumViewHolder(view);
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder {
            ImageView main_image;
            ImageView error_image;
            RelativeLayout rel;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                main_image = itemView.findViewById(R.id.main_image);
                error_image = itemView.findViewById(R.id.error_image);
                rel = itemView.findViewById(R.id.rel);
            }
        }
    }


}
