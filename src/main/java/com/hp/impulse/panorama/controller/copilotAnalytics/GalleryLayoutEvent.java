/*
 * Parameterless "gallery_layout" analytics event with "gallery" as the second super argument,
 * reported as a user action.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class GalleryLayoutEvent extends AnalyticsEvent {
    public GalleryLayoutEvent() {
        super("gallery_layout", "gallery");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
