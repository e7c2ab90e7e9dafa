// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "thing_connected" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;

public class ThingConnectedAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("thing_id")
    private final String thingId;

    public ThingConnectedAnalyticsEvent(String thingId, String screenName) {
        super("thing_connected", screenName);
        this.thingId = thingId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
