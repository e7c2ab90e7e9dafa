// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "thing_discovered" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;

public class ThingDiscoveredAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("thing_id")
    private final String thingId;

    public ThingDiscoveredAnalyticsEvent(String thingId) {
        super("thing_discovered");
        this.thingId = thingId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
