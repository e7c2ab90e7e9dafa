// Stand-in for Google Analytics' entry point (play-services-analytics-impl, not served by any registry): hands out
// one tracker per tracking id.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Map<String, Tracker> trackers = new HashMap<>();

    /**
     * The context is ignored in this stub, unlike Google Analytics, which sets itself up from it.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
