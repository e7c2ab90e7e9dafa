// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "onboarding_ended" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;

public class OnBoardingEndedAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("flow_id")
    private final String flowId;

    public OnBoardingEndedAnalyticsEvent(String flowId, String screenName) {
        super("onboarding_ended", screenName);
        this.flowId = flowId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
