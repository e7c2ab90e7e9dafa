/*
 * Defines the parameterless, user-originated analytics event tap_share_photo, grouped under
 * ProviderGroup.All and built with the fixed second base argument "photo".
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapSharePhotoEvent extends AnalyticsEvent {

    public TapSharePhotoEvent() {
        super("tap_share_photo","photo");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
