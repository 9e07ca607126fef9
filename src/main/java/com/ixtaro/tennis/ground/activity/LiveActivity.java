/*
 * Sets up a back button and the 监控 title, then plays the address from the inputRtmp extra in the
 * layout's VideoView.
 */
package com.ixtaro.tennis.ground.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.common.BaseActivity;

/**
 * Plays a camera's live stream, the "inputRtmp" extra.
 */
public class LiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        setBack();
        setTopTitle("监控");
        VideoView videoView = findViewById(R.id.videoView);
        // start comes before the stream is prepared; VideoView begins playback once preparation
        // finishes.
        videoView.setVideoURI(Uri.parse(getIntentFromBundle("inputRtmp")));
        videoView.start();
    }
}
