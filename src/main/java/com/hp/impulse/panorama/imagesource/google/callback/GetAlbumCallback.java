/*
 * Receives the outcome of one album fetch: the album header on success, or the Volley error on
 * failure.
 */
package com.hp.impulse.panorama.imagesource.google.callback;

import com.android.volley.VolleyError;
import com.hp.impulse.panorama.imagesource.AlbumHeader;

/**
 * Result of GoogleApi.getAlbum. The header is null for an album without items; the error is null
 * when the answer arrived but was not valid JSON.
 */
public interface GetAlbumCallback {
    void onSuccess(AlbumHeader album);

    void onError(VolleyError error);
}
