/*
 * User-origin analytics event that passes forgot_password as both its name and its second label,
 * in the All provider group, with no custom parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapForgotPasswordEvent extends AnalyticsEvent {

    public TapForgotPasswordEvent(){
        super("forgot_password", "forgot_password");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
