/*
 * User-origin analytics event with fixed name tap_create_collage and second label photo, in the
 * All provider group, carrying no custom parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapCreateCollageEvent extends AnalyticsEvent {

    public TapCreateCollageEvent(){
        super("tap_create_collage", "photo");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
