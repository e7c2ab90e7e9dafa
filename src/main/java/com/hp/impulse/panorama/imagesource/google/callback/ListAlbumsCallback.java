/*
 * Receives the album list or the Volley error of a listing call, so a caller running several
 * listings can match each answer to its call.
 */
package com.hp.impulse.panorama.imagesource.google.callback;

import com.android.volley.VolleyError;
import com.hp.impulse.panorama.imagesource.AlbumHeader;

import java.util.List;

/**
 * Result of GoogleApi.listAlbums, tagged with the request id the call was made with.
 */
public interface ListAlbumsCallback {
    void onSuccess(List<AlbumHeader> albums, int requestId);

    void onError(VolleyError error, int requestId);
}
