/*
 * User-origin analytics event named tap_image_save_to_gallery, in the All provider group, without
 * a second label; the constructor stores the caller's string unchecked under custom parameter
 * from.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapImageSaveToGalleryEvent extends AnalyticsEvent {

    @CustomEventParameter("from")
    private String from;

    public TapImageSaveToGalleryEvent(String from){
        super("tap_image_save_to_gallery");
        this.from = from;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
