/*
 * Gson-mapped reply that carries only the share info of an album.
 */
package com.hp.impulse.panorama.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareAlbumResult {

    @Expose
    @SerializedName("shareInfo")
    private ShareInfo shareInfo;

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

}
