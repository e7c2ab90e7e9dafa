// Stand-in for the Copilot cloud SDK (not served by any registry): the analytics report; logged events are kept in
// order and can be read back.
package com.copilot.core;

import android.util.Log;

import com.copilot.analytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

public class ReportApi {

    private final List<AnalyticsEvent> loggedEvents = new ArrayList<>();

    public void logEvent(AnalyticsEvent event) {
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
        Log.d("Copilot", "logEvent " + event);
    }

    public List<AnalyticsEvent> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }
}
