/*
 * Album record filled by Gson, with @Expose and @SerializedName binding JSON keys to fields; for
 * example mediaItemsCount lands in totalMediaItems. Only id, title, media count and shareInfo are
 * readable, and shareInfo can also be replaced after parsing.
 */
package com.hp.impulse.panorama.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Album {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("productUrl")
    private String productUrl;

    @Expose
    @SerializedName("mediaItemsCount")
    private int totalMediaItems;

    @Expose
    @SerializedName("coverPhotoBaseUrl")
    private String coverPhotoBaseUrl;

    @Expose
    @SerializedName("coverPhotoMediaItemId")
    private String coverPhotoMediaItemId;

    @Expose
    @SerializedName("isWriteable")
    private boolean isWriteable;

    @Expose
    @SerializedName("shareInfo")
    private ShareInfo shareInfo;

    public String getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) { this.shareInfo = shareInfo; }


    /**
     * Falls back to the id when the title is null, so an album with no title and id "a1" prints
     * "a1"; the result is null only if both are null.
     */
    @Override
    public String toString() {
        if (title != null)
            return title;
        return id;
    }

    public int getTotalMediaItems() {
        return totalMediaItems;
    }

}
