/*
 * Defines the user-originated analytics event tap_print, grouped under ProviderGroup.All, which
 * carries the copy count, an int timestamp value and the preview tile mode as custom parameters.
 * All three values are set once in the constructor and never changed afterwards. The nested
 * classes hold only string constants.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;
import com.hp.impulse.panorama.fragment.PreviewFragment;

@Grouping(groups = ProviderGroup.All)
public class TapPrintEvent extends AnalyticsEvent {

    @CustomEventParameter("num_of_copies")
    private int num_of_copies;
    /**
     * Unlike the "on"/"off" strings in the Timestamp class below, this parameter is an int.
     */
    @CustomEventParameter("timestamp")
    private int timestamp;
    /**
     * Stored as the PreviewFragment.TileMode enum value itself, not converted to a string here.
     */
    @CustomEventParameter("tiles")
    private PreviewFragment.TileMode tiles;

    public TapPrintEvent( int num_of_copies,int timestamp, PreviewFragment.TileMode tiles) {
        super("tap_print","edit_photo");
        this.num_of_copies = num_of_copies;
        this.timestamp = timestamp;
        this.tiles = tiles;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

    public static class Format{
        public static final String PORTRAIT = "portrait";
        public static final String LANDSCAPE = "landscape";
    }

    public static class Timestamp{
        public static final String ON = "on";
        public static final String OFF = "off";
    }
}
