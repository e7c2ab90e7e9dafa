/*
 * User-origin analytics event whose fixed name is tap_create_account and second label sign_up, in
 * the All provider group, carrying no custom parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapCreateUserEvent extends AnalyticsEvent {

    public TapCreateUserEvent(){
        super("tap_create_account","sign_up");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
