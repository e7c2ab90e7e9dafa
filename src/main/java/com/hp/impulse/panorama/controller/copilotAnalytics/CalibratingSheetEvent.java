/*
 * Builds the "calibration_sheet" analytics event and records the caller-supplied "from" string as
 * its only parameter; the class carries no Grouping annotation and reports a User origin.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;

public class CalibratingSheetEvent extends AnalyticsEvent {

    @CustomEventParameter("from")
    private String from;

    public CalibratingSheetEvent(String from) {
        super("calibration_sheet");
        this.from = from;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
