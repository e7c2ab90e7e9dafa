// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "tap_connect_device" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;

public class TapConnectDeviceAnalyticsEvent extends AnalyticsEvent {

    public TapConnectDeviceAnalyticsEvent() {
        super("tap_connect_device");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
