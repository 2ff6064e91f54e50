/*
 * Plays the path last stored through Utils.setCurrentVideoPath, which Camera2VideoFragment sets on
 * each stop, with MediaController's play, pause and seek bar.
 */
package org.mirato.android.uVideoProject;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Preview: plays the last recorded video, Utils.getCurrentVideoPath(), in a VideoView.
 */
public class AndroidVideoViewExample extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // The path is read once on create, so a recording made later shows only when this screen
        // is created anew.
        videoView.setVideoPath(Utils.getCurrentVideoPath());
        videoView.start();
    }
}
