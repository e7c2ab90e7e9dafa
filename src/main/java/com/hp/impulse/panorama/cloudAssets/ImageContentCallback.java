package com.hp.impulse.panorama.cloudAssets;

/**
 * Supplies a download URL and accepts the resulting local file path.
 */
interface ImageContentCallback {
    void setPath(String path);

    String getUrl();
}
