/*
 * Resource video screen: the layout's VideoView is bound in onCreate and given the raw tutorial
 * resource, told to loop once it is prepared, then started in onResume and paused in onPause.
 */
package com.hp.impulse.panorama.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Plays the custom sticker tutorial video in a loop until the user closes it.
 */
public class StickerHelp extends BaseActivity {

    @BindView(R.id.sticker_tutorial_video)
    VideoView videoView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy font set up in ApplicationController
        // apply to this screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_help);
        // Must follow setContentView, because it binds views from the inflated layout.
        ButterKnife.bind(this);

        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sticker_tutorial));
        // Looping is set in the prepared callback, because the MediaPlayer is only handed over
        // then.
        videoView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and starting in onResume tie playback to the screen being visible.
        videoView.pause();
    }

    @OnClick(R.id.close_tutorial)
    public void onCancelClicked() {
        finish();
    }
}
