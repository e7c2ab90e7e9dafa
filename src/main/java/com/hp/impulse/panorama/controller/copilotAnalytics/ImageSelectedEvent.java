/*
 * Builds the "image_selected" analytics event with "gallery" as the second super argument and
 * records the caller-supplied "from" value as its only parameter; the origin is User.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class ImageSelectedEvent extends AnalyticsEvent {
    @CustomEventParameter("from")
    private String from;

    public ImageSelectedEvent(String from) {
        super("image_selected", "gallery");
        this.from = from;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
