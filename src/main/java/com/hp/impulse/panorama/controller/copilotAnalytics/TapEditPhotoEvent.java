/*
 * User-origin analytics event with fixed name tap_edit_photo and second label photo, in the All
 * provider group, carrying no custom parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapEditPhotoEvent extends AnalyticsEvent {

    public TapEditPhotoEvent(){
        super("tap_edit_photo", "photo");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
