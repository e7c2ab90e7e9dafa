/*
 * User-origin analytics event named print_size; the constructor's float is held in a final field
 * tagged as custom parameter printSize, and this class has no Grouping annotation.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;

public class PrintSizeEvent extends AnalyticsEvent {

    @CustomEventParameter("printSize")
    private final float printSize;

    public PrintSizeEvent(float size) {
        super("print_size");
        printSize = size;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
