/*
 * Analytics event named print_count whose origin is Thing rather than User; the constructor's int
 * goes into custom parameter value, so zero or negative counts are stored as given.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PrintCountEvent extends AnalyticsEvent {

    @CustomEventParameter("value")
    private int value;

    public PrintCountEvent(int value){
        super("print_count");
        this.value = value;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
