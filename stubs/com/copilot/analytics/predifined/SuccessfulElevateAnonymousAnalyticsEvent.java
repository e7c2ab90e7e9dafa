// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "successful_elevate_anonymous" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;

public class SuccessfulElevateAnonymousAnalyticsEvent extends AnalyticsEvent {

    public SuccessfulElevateAnonymousAnalyticsEvent() {
        super("successful_elevate_anonymous");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
