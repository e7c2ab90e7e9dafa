/*
 * Gson-mapped reply holding one album under the album key; it is null if that key is absent.
 */
package com.hp.impulse.panorama.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JoinSharedAlbumResult {

    @Expose
    @SerializedName("album")
    private Album album;

    public Album getAlbum() {
        return album;
    }
}
