/*
 * Keeps one Picasso LruCache for the whole process, created on first request from the application
 * context. Clearing empties the cache but keeps it, and does nothing if the cache was never
 * created.
 */
package com.hp.impulse.panorama.util.xmltojson;

import android.content.Context;

import com.squareup.picasso.LruCache;

/**
 * The memory cache shared by the Picasso instances the previews build.
 */
public class PicassoUtil {

    private static LruCache picassoCache;

    public static synchronized LruCache getPicassoCache(Context context) {
        if (picassoCache == null) {
            picassoCache = new LruCache(context.getApplicationContext());
        }
        return picassoCache;
    }

    public static synchronized void clearCache() {
        if (picassoCache != null) {
            picassoCache.clear();
        }
    }
}
