/*
 * Fields are final and set once. The one-argument constructor passes a null photo ID state, so a
 * reader of getPhotoIDState must allow for null.
 */
package com.hp.impulse.panorama.model;

import com.hp.impulse.panorama.controller.CameraKitPhotoIdController;

/**
 * What the camera hands to the preview: whether the capture is a video, and the photo ID state
 * it was framed with, or null for a plain capture.
 */
public class PreviewConfig {
    private final boolean isVideo;
    /**
     * Null whenever the one-argument constructor built the object; only the two-argument form can
     * set it.
     */
    private final CameraKitPhotoIdController.CameraPhotoIDState photoIDState;

    public PreviewConfig(boolean isVideo) {
        this(isVideo, null);
    }

    public PreviewConfig(boolean isVideo, CameraKitPhotoIdController.CameraPhotoIDState photoIDState) {
        this.isVideo = isVideo;
        this.photoIDState = photoIDState;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public CameraKitPhotoIdController.CameraPhotoIDState getPhotoIDState() {
        return photoIDState;
    }
}
