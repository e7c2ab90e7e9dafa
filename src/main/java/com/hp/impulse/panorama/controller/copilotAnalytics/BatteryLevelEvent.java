/*
 * Builds the "battery_level" analytics event with one integer value as a custom parameter, using
 * the single-argument super constructor, and reports its origin as Thing rather than User.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class BatteryLevelEvent extends AnalyticsEvent {

    @CustomEventParameter("value")
    private int value;

    public BatteryLevelEvent(int value) {
        super("battery_level");
        this.value = value;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
