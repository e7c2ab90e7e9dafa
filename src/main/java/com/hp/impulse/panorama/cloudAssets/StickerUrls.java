/*
 * Gson maps the JSON keys printable and android_thumb to the sticker's full image and thumbnail
 * URLs.
 */
package com.hp.impulse.panorama.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * urls for stickers
 */
public class StickerUrls{
    @Expose
    @SerializedName("printable")
    private String stickerUrl;
    @Expose
    @SerializedName("android_thumb")
    private String stickerThumbUrl;

    public String getStickerUrl() {
        return stickerUrl;
    }

    public String getStickerThumbUrl() {
        return stickerThumbUrl;
    }
}
