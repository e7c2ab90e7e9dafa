/*
 * Links a URL provider to a local-path sink and an optional listener. setPath stores the path
 * through the content callback before the listener is notified, and either may be null. getUrl
 * returns null without a content callback.
 */
package com.hp.impulse.panorama.cloudAssets;

public class ImageContent {
    ImageContentCallback imageContentCallback;
    ImageContentOnSetPathCallback imageContentOnSetPathCallback;

    public ImageContent(ImageContentCallback imageContentCallback, ImageContentOnSetPathCallback imageContentOnSetPathCallback) {
        this.imageContentCallback = imageContentCallback;
        this.imageContentOnSetPathCallback = imageContentOnSetPathCallback;
    }
    public void setPath(String path) {
        if (imageContentCallback != null) {
            imageContentCallback.setPath(path);
        }
        if (imageContentOnSetPathCallback != null) {
            imageContentOnSetPathCallback.onSetPath();
        }
    }
    public String getUrl() {
        if (imageContentCallback != null) {
            return imageContentCallback.getUrl();
        }
        return null;
    }
}
