/*
 * One page of an album listing parsed by Gson: the albums plus a next-page token, each left null
 * when its JSON key is absent.
 */
package com.hp.impulse.panorama.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumsList {

    @Expose
    @SerializedName("albums")
    private List<Album> albums;

    @Expose
    @SerializedName("nextPageToken")
    private String nextPageToken;

    public List<Album> getAlbums() {
        return albums;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
