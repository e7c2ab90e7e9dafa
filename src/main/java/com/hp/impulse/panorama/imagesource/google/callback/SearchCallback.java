/*
 * Delivers search results one page at a time, with the page token telling the caller whether
 * another page exists, or else a Volley error.
 */
package com.hp.impulse.panorama.imagesource.google.callback;

import com.android.volley.VolleyError;
import com.hp.impulse.panorama.imagesource.google.model.GoogleMediaItem;

import java.util.List;

/**
 * One page of a mediaItems:search. A null next page token marks the last page.
 */
public interface SearchCallback {
    void onSuccess(List<GoogleMediaItem> items, String nextPageToken);

    void onError(VolleyError error);
}
