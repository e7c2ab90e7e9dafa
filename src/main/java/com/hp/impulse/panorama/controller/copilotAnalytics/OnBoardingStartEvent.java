/*
 * Analytics event with fixed name onboarding_started and second label sign_up, assigned to the All
 * provider group and always reporting App as its origin; it carries no custom parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class OnBoardingStartEvent extends AnalyticsEvent {

    public OnBoardingStartEvent(){
        super("onboarding_started", "sign_up");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
