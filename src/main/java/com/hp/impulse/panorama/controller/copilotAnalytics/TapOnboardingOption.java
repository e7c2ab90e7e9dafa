/*
 * Defines the user-originated analytics event tap_onboarding_option, grouped under
 * ProviderGroup.All, whose single custom parameter "item" carries whatever string the caller
 * passes to the constructor.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapOnboardingOption extends AnalyticsEvent {

    @CustomEventParameter("item")
    private String item;

    public TapOnboardingOption(String item) {
        super("tap_onboarding_option","wel_come");
        this.item = item;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
