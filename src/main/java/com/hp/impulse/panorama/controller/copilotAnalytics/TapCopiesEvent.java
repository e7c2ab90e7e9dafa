/*
 * User-origin analytics event with fixed name tap_copies_tab, in the All provider group, passing
 * no second label and carrying no custom parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapCopiesEvent extends AnalyticsEvent {

    public TapCopiesEvent(){
        super("tap_copies_tab");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
