/*
 * User-origin analytics event with fixed name take_photo and second label camera, in the All
 * provider group, carrying no custom parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TakePhotoEvent extends AnalyticsEvent {

    public TakePhotoEvent(){
        super("take_photo", "camera");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
