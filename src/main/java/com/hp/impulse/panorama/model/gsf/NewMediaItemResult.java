package com.hp.impulse.panorama.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of NewMediaItemResults. Any field is null when its JSON key is absent.
 */
public class NewMediaItemResult {
    @Expose
    @SerializedName("uploadToken")
    private String uploadToken;

    @Expose
    @SerializedName("status")
    private MediaItemStatus status;

    @Expose
    @SerializedName("mediaItem")
    private MediaItem mediaItem;

    public String getUploadToken() {
        return uploadToken;
    }

    // Each NewMediaItemResult has one status.
    public MediaItemStatus getStatus() {
        return status;
    }

    // Media item instance to be returned if opreation was succesful.
    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
