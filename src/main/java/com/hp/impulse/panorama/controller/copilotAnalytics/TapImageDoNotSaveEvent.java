/*
 * User-origin analytics event named tap_image_do_not_save, in the All provider group, without a
 * second label; the caller's string is stored unchecked under custom parameter from.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapImageDoNotSaveEvent extends AnalyticsEvent {
    @CustomEventParameter("from")
    private String from;

    public TapImageDoNotSaveEvent(String from){
        super("tap_image_do_not_save");
        this.from = from;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
