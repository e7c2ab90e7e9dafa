// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "signup" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;

public class SignupAnalyticsEvent extends AnalyticsEvent {

    public SignupAnalyticsEvent() {
        super("signup");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
