package com.hp.impulse.panorama.cloudAssets;

/**
 * Notified after ImageContent has passed on a new local path.
 */
public interface ImageContentOnSetPathCallback {
    void onSetPath();
}
