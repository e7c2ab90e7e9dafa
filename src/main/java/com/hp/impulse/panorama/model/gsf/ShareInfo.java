/*
 * Share details parsed by Gson. Only the share token has a getter, and InternalEvent copies it
 * when built from an Album.
 */
package com.hp.impulse.panorama.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareInfo {

    @Expose
    @SerializedName("sharedAlbumOptions")
    private SharedAlbumOptions sharedAlbumOptions;

    @Expose
    @SerializedName("shareableUrl")
    private String shareableUrl;

    @Expose
    @SerializedName("shareToken")
    private String shareToken;

    public String getShareToken() {
        return shareToken;
    }
}
