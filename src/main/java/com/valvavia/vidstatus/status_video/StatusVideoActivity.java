package com.valvavia.vidstatus.status_video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sprylab.android.widget.TextureVideoView;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.model.RoundModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the WhatsApp status videos of the "ROUND" list full screen, starting at "POS" and going
 * on to the next one each time a video ends; after the last one the screen closes.
 */
public class StatusVideoActivity extends AppCompatActivity {

    ArrayList<RoundModel> round;
    int pos;
    TextureVideoView video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_video);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        round = (ArrayList<RoundModel>) getIntent().getSerializableExtra("ROUND");
        pos = Integer.parseInt(getIntent().getStringExtra("POS"));

        video_view = findViewById(R.id.status_video);
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (pos + 1 < round.size()) {
                    pos++;
                    play();
                } else {
                    finish();
                }
            }
        });
        play();
    }

    void play() {
        video_view.setVideoURI(Uri.fromFile(new File(round.get(pos).getImage())));
        video_view.start();
    }
}
