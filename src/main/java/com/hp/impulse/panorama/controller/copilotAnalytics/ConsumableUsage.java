/*
 * Builds the "consumable_usage" analytics event with "print_preview" as the second super argument,
 * reporting an integer printing count under "printingCount" as a user-originated event.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class ConsumableUsage extends AnalyticsEvent {

    @CustomEventParameter("printingCount")
    private int printingCount;

    public ConsumableUsage(int pCount) {
        super("consumable_usage", "print_preview");
        // The count is stored as given with no range check, so zero or negative values pass
        // through.
        this.printingCount = pCount;

    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
