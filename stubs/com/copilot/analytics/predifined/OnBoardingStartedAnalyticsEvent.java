// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "onboarding_started" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;

public class OnBoardingStartedAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("flow_id")
    private final String flowId;

    public OnBoardingStartedAnalyticsEvent(String flowId, String screenName) {
        super("onboarding_started", screenName);
        this.flowId = flowId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
