/*
 * Builds the "login_failed" analytics event, keeping the reason in field mReason but publishing it
 * under the key "failure_reason"; the origin is reported as Server.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class LoginFailedEvent extends AnalyticsEvent {

    @CustomEventParameter("failure_reason")
    private String mReason;

    public LoginFailedEvent(String reason) {
        super("login_failed");
        mReason = reason;

    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
