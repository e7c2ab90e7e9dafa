/*
 * Records whether video is recording: the flag is set or cleared, and then the call goes on to
 * CameraView's start or stop method. isRecordingVideo() reports the flag.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.util.AttributeSet;

import com.flurgle.camerakit.CameraView;

/**
 * Camera view that tracks whether a video is being recorded.
 */
public class SprocketCameraView extends CameraView {

    /**
     * False until startRecordingVideo() runs, and changed only by these two overrides.
     */
    private boolean mIsRecordingVideo;

    public SprocketCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startRecordingVideo() {
        mIsRecordingVideo = true;
        super.startRecordingVideo();
    }

    @Override
    public void stopRecordingVideo() {
        mIsRecordingVideo = false;
        super.stopRecordingVideo();
    }

    public boolean isRecordingVideo() {
        return mIsRecordingVideo;
    }
}
