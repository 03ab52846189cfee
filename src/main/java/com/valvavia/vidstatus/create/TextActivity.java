/*
 * Screen for a text post with an emoji-enabled text field and optional photos. Unlike
 * AlbumActivity it does not open the picker on start; photos are picked only through the album
 * button, up to nine, with the current paths passed as the selection. onActivityResult replaces
 * paths with the picker's result and attaches a new AlbumAdapter, which reads paths and the width
 * measured in onCreate to fill a three-column grid. The up arrow in the action bar finishes the
 * screen.
 */
package com.valvavia.vidstatus.create;

import android.content.Intent;
import android.os.Bundle;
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
import com.bumptech.glide.Glide;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;

public class TextActivity extends AppCompatActivity {

    /**
     * Screen width in pixels, read once in onCreate; the adapter uses it for the cell height.
     */
    int width;
    EmojiconEditText emojicon_edit_text;
    ImageView emojiImageView;
    RelativeLayout rootView;
    ImageView album_btn;
    RecyclerView recyclerView;
    EmojIconActions emojIcon;
    ArrayList<String> paths; //file path which user did selected

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //find out screen width to size the grid cells
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        // Runs before the album button listener exists and before any picker result, both of which
        // read paths.
        initializeVars();
        // Three columns across; each cell's height is set separately in the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));

        album_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilePickerBuilder.getInstance().setMaxCount(9)
                        .setSelectedFiles(paths)
                        .setActivityTheme(R.style.AppTheme)
                        .pickPhoto(TextActivity.this);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Finishes before calling super; the result of super is returned unchanged.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FilePickerConst.REQUEST_CODE_PHOTO) {
            if (resultCode == RESULT_OK && data != null) {
                paths = new ArrayList<>();
                // The picker gives back the whole selection, so paths is rebuilt rather than
                // extended.
                paths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                recyclerView.setAdapter(new AlbumAdapter());
            } else if (paths.size() == 0) {
                // A cancelled pick closes the whole screen, typed text included, when paths is
                // still empty; with photos kept, the grid stays as it was.
                finish();
            }
        }
    }

    public void initializeVars() {

        paths = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclers);
        emojicon_edit_text = findViewById(R.id.emojicon_edit_text);
        emojiImageView = findViewById(R.id.emoji_btn);
        rootView = findViewById(R.id.root_view);
        album_btn = findViewById(R.id.album_btn);

        // Built after the three views are found, since it takes them as arguments.
        emojIcon = new EmojIconActions(this, rootView, emojicon_edit_text, emojiImageView);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_action_keyboard, R.drawable.smiley);
    }

    class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
            final AlbumViewHolder holder = ((AlbumViewHolder) viewHolder);

            // Loads each photo from its path with Glide, using the application context.
            Glide.with(getApplicationContext()).load(paths.get(i)).into(holder.main_image);

            ViewGroup.LayoutParams params = holder.rel.getLayoutParams();
            // Height is width / 3.5, truncated: a 720-pixel screen gives 205.71, so 205 pixels.
            params.height = (int) (width / 3.5);

            holder.error_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured at bind time, then rebinds all cells so
                    // each captures its new position.
                    paths.remove(i);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The size tracks paths, so removals shrink the grid.
            return paths.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with the parent for its layout params but not attached; RecyclerView
            // attaches it.
            View view = LayoutInflater.from(TextActivity.this).inflate(R.layout.album_row, viewGroup, false);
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
