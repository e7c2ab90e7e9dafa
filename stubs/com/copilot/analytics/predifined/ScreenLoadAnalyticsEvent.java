// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "screen_load" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;

public class ScreenLoadAnalyticsEvent extends AnalyticsEvent {

    public ScreenLoadAnalyticsEvent(String screenName) {
        super("screen_load", screenName);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
