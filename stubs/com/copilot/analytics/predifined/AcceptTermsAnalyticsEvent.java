// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "accept_terms" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;

public class AcceptTermsAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("version")
    private final String version;

    public AcceptTermsAnalyticsEvent(String version) {
        super("accept_terms");
        this.version = version;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
