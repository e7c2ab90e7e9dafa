/*
 * Analytics event with fixed name onboarding_ended and second label find_your_device, assigned to
 * the All provider group and always reporting App as its origin; it carries no custom parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class OnBoardingEndEvent extends AnalyticsEvent {

    public OnBoardingEndEvent(){
        super("onboarding_ended", "find_your_device");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
