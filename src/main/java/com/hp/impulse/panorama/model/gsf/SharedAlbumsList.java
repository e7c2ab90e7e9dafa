/*
 * One page of shared albums parsed by Gson, under the sharedAlbums key rather than albums, plus a
 * next-page token. Each stays null when its key is absent.
 */
package com.hp.impulse.panorama.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SharedAlbumsList {

    @Expose
    @SerializedName("sharedAlbums")
    private List<Album> sharedAlbums;

    @Expose
    @SerializedName("nextPageToken")
    private String nextPageToken;

    public List<Album> getSharedAlbums() {
        return sharedAlbums;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
