/*
 * Builds the "connect_album" analytics event for "gallery", carrying the album type under
 * "album_type"; it has the same shape as AlbumConnectedEvent and differs only in the event name.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class ConnectAlbumEvent extends AnalyticsEvent {

    @CustomEventParameter("album_type")
    private String album_type;

    public ConnectAlbumEvent(String albumType) {
        super("connect_album", "gallery");

        this.album_type = albumType;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
