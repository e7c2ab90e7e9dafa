/*
 * Builds the "album_connected" analytics event, passing "gallery" as the second super-constructor
 * argument and carrying the album type as its one custom parameter; the origin is always reported
 * as User.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class AlbumConnectedEvent extends AnalyticsEvent {

    @CustomEventParameter("album_type")
    private String album_type;

    /**
     * The album type is stored unchanged, so a null argument leaves the parameter null.
     */
    public AlbumConnectedEvent(String albumType) {
        super("album_connected", "gallery");

        this.album_type = albumType;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
