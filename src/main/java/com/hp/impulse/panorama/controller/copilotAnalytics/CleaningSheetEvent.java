/*
 * Builds the "cleaning_sheet" analytics event with "gallery" as the second super argument and a
 * "from" parameter; it has no Grouping annotation and reports a User origin.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;

public class CleaningSheetEvent extends AnalyticsEvent {

    @CustomEventParameter("from")
    private String from;

    public CleaningSheetEvent(String from) {
        super("cleaning_sheet", "gallery");
        this.from = from;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
