/*
 * Defines the user-originated analytics event total_print_size, which carries a single float under
 * "totalPrintSize".
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;

public class ToatalPrintSizeImageEvent extends AnalyticsEvent {

    @CustomEventParameter("totalPrintSize")
    private final float totalPrintSize;

    public ToatalPrintSizeImageEvent(float totalPrintSize) {
        super("total_print_size");
        this.totalPrintSize = totalPrintSize;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
