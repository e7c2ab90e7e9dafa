/*
 * Server-origin analytics event named account_creation_failed, in the All and Engagement provider
 * groups; the constructor stores the reason string unchecked in mReason, which is tagged as custom
 * parameter failure_reason.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All, ProviderGroup.Engagement})
public class SignUpFailedEvent extends AnalyticsEvent {

    @CustomEventParameter("failure_reason")
    private String mReason;

    public SignUpFailedEvent(String reason){
        super("account_creation_failed");
        mReason = reason;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
