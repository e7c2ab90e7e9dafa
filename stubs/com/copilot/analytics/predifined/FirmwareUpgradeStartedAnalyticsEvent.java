// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "firmware_upgrade_started" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;

public class FirmwareUpgradeStartedAnalyticsEvent extends AnalyticsEvent {

    public FirmwareUpgradeStartedAnalyticsEvent() {
        super("firmware_upgrade_started");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
