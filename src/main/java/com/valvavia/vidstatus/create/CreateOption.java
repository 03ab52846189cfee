/*
 * Chooser screen that sends the user to a text, photo album or video post flow, or closes.
 * initializeVars binds the option rows and the close icon, then onCreate gives each a click
 * handler: text and album start TextActivity and AlbumActivity, video opens the gallery video
 * picker, and close spins the icon before finishing. The video picker's answer arrives in
 * onActivityResult, which forwards the first chosen video to VideoTrimmerActivity.
 */
package com.valvavia.vidstatus.create;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.welcome.VideoTrimmerActivity;

import java.util.List;

import net.alhazmy13.mediapicker.Video.VideoPicker;

public class CreateOption extends AppCompatActivity {

    LinearLayout video_post, album_post, text_post, upper_lay, close_lay;

    ImageView close_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_option);
        initializeVars();

        close_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One full turn over 500 ms; finish runs only in onAnimationEnd, so a cancelled
                // spin leaves the screen open.
                close_img.animate().rotation(360f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        super.onAnimationCancel(animator);
                    }
                }).start();
            }
        });

        text_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent text_intent = new Intent(getApplicationContext(), TextActivity.class);
                startActivity(text_intent);
            }
        });

        album_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent album_intent = new Intent(getApplicationContext(), AlbumActivity.class);
                startActivity(album_intent);
            }
        });
        video_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gallery mode with the default directory; the chosen paths are read in
                // onActivityResult.
                new VideoPicker.Builder(CreateOption.this)
                        .mode(VideoPicker.Mode.GALLERY)
                        .directory(VideoPicker.Directory.DEFAULT)
                        .enableDebuggingMode(true)
                        .build();
            }
        });
    }


    /**
     * Must run before the listeners in onCreate are set, since each field is null until found
     * here.
     */
    public void initializeVars() {
        video_post = findViewById(R.id.video_post);
        album_post = findViewById(R.id.album_post);
        text_post = findViewById(R.id.text_post);
        upper_lay = findViewById(R.id.upper_lay);
        // The click target for closing is this layout, while the rotation is applied to close_img.
        close_lay = findViewById(R.id.close_layout);
        close_img = findViewById(R.id.close_img);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the video picker's request code is handled, and its video paths come under "EXTRA_VIDEO_PATH".
        if (requestCode == VideoPicker.VIDEO_PICKER_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {

                List<String> mPaths = data.getStringArrayListExtra("EXTRA_VIDEO_PATH");
                Intent intent1 = new Intent(getApplicationContext(), VideoTrimmerActivity.class);
                // Only the first path is forwarded, under the key "uri", even if several come
                // back.
                intent1.putExtra("uri", mPaths.get(0));
                startActivity(intent1);
            } else {
                // A cancelled or empty video pick closes this chooser as well.
                finish();
            }
        }
    }
}
