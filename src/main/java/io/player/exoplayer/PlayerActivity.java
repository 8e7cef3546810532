/*
 * Sets up a full-screen window with no title, inflates the player layout, and plays a URI from the
 * intent in a VideoView. A framework MediaController gives the user pause and seek.
 */
package io.player.exoplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import io.jalvovel.android.R;

/**
 * Plays the video at the "url" extra full screen, with the framework's VideoView and playback
 * controls.
 */
public class PlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because the framework throws
        // if it is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);

        VideoView videoView = findViewById(R.id.player_video_view);
        videoView.setMediaController(new MediaController(this));
        // The intent must carry the "url" string extra. Playback starts as soon as the URI is set,
        // without waiting for the user.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
