// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "logged_out" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;

public class LoggedOutAnalyticsEvent extends AnalyticsEvent {

    public LoggedOutAnalyticsEvent() {
        super("logged_out");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
