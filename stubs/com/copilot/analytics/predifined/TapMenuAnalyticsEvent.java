// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "tap_menu" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;

public class TapMenuAnalyticsEvent extends AnalyticsEvent {

    public TapMenuAnalyticsEvent(String screenName) {
        super("tap_menu", screenName);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
