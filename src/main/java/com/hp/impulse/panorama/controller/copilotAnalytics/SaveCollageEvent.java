/*
 * User-origin analytics event named save_collage with second label create_collage, in the All
 * provider group. The photo count arrives as a String, not a number, and is stored unchecked under
 * custom parameter num_of_photos.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class SaveCollageEvent extends AnalyticsEvent {

    @CustomEventParameter("num_of_photos")
    private String num_of_photos;

    public SaveCollageEvent(String num_of_photos){
        super("save_collage","create_collage");
        this.num_of_photos = num_of_photos;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
