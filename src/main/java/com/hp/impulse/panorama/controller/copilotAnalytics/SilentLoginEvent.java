/*
 * User-origin analytics event with fixed name silent_login, in the All provider group, with no
 * second label and no custom parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class SilentLoginEvent extends AnalyticsEvent {

    public SilentLoginEvent(){
        super("silent_login");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
