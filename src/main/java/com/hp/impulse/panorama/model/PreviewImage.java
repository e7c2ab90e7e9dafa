/*
 * Wraps an ImageData with two UI flags, marked and edited, for the preview screen. It answers
 * whether the media is available on the device and returns its image or video locations. The three
 * simple checks below it read imageData without a null test, but the other accessors fall back to
 * false, null or -1 when imageData is null.
 */
package com.hp.impulse.panorama.model;

import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.util.ImageUtil;

/**
 * This class holds image details required to display them in a preview.
 */
public class PreviewImage {
    private ImageData imageData;
    private boolean isMarked;
    private boolean isEdited;

    public PreviewImage(ImageData imageData, boolean isMarked, boolean isEdited) {
        this.imageData = imageData;
        this.isMarked = isMarked;
        this.isEdited = isEdited;
    }

    /**
     * Requires a non-null imageData; the same holds for isVideoDisplay and isValidImageData.
     */
    public boolean isVideo() {
        return imageData.isVideo;
    }

    public boolean isVideoDisplay() {
        return imageData.isVideoDisplay();
    }

    public boolean isValidImageData() {
        return imageData.isValid();
    }

    /**
     * Check if the video media is already downloaded or kept for display purpose..
     * For images : If uri is http scheme, it means that it is just for display purpose
     */
    public boolean isDownloaded() {
        // The checks run in order. With null data the result is false. A video whose display form
        // is available counts as downloaded. With no URI the result is false. Otherwise the result
        // is true only when the URI is not an http image.
        if (imageData == null)
            return false;

        if (imageData.isVideo && getImageData().isVideoDisplay()) {
            return true;
        }

        if (imageData.getImageUri() == null) {
            return false;
        }

        // Example: an image with a content URI returns true, while one with an http URI returns
        // false, because an http URI is held only for display.
        return !ImageUtil.isHttpImage(imageData.getImageUri());
    }

    public ImageData getImageData() {
        return imageData;
    }

    public String getUri() {
        if (imageData != null && imageData.getImageUri() != null) {
            return imageData.getImageUri();
        }
        return null;
    }
    public String getVideoUri() {
        if (imageData != null && imageData.videoUri != null) {
            return imageData.videoUri;
        }
        return null;
    }

    /**
     * Returns -1 both when there is no ImageData and when there is no video URI, so -1 means "no
     * video" and not an offset.
     */
    public long getVideoOffset() {
        if (imageData != null && imageData.videoUri != null) {
            return imageData.getVideoOffset();
        }
        return -1;
    }



    /**
     * Does nothing when there is no ImageData; otherwise it changes the shared ImageData, so other
     * holders of that object also see the new URI.
     */
    public void setUri(String uri) {
        if(imageData != null) {
            imageData.setImageUri(uri);
        }
    }

    public boolean isMarked() {
        return isMarked;
    }

    public void setMarked(boolean marked) {
        isMarked = marked;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }
}
