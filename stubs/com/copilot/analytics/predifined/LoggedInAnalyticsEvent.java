// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "logged_in" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;

public class LoggedInAnalyticsEvent extends AnalyticsEvent {

    public LoggedInAnalyticsEvent() {
        super("logged_in");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
