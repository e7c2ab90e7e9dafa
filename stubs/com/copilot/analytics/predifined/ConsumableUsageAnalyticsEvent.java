// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "consumable_usage" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;

public class ConsumableUsageAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("consumable_type")
    private final String consumableType;

    @CustomEventParameter("thing_id")
    private final String thingId;

    public ConsumableUsageAnalyticsEvent(String screenName, String consumableType, String thingId) {
        super("consumable_usage", screenName);
        this.consumableType = consumableType;
        this.thingId = thingId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
