/*
 * Delivers category search results one page at a time, echoing the category filter and request id
 * on both success and failure so that concurrent searches can be told apart.
 */
package com.hp.impulse.panorama.imagesource.google.callback;

import com.android.volley.VolleyError;
import com.hp.impulse.panorama.imagesource.google.model.GoogleMediaItem;

import java.util.List;

/**
 * One page of a category search, tagged with the category and the request id it was made for.
 */
public interface SearchCategoryFilterCallback {
    void onSuccess(List<GoogleMediaItem> items, String categoryFilter, String nextPageToken, int requestId);

    void onError(String categoryFilter, VolleyError error, int requestId);
}
