/*
 * Builds the "image_orientation" analytics event with two string parameters, the orientation and
 * the "from" source, using the single-argument super constructor and a User origin.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class ImageOrientationEvent extends AnalyticsEvent {

    @CustomEventParameter("image_orientation")
    private String imageOrientation;

    @CustomEventParameter("from")
    private String from;

    /**
     * Orientation comes first and source second; swapping the arguments would swap the recorded
     * values.
     */
    public ImageOrientationEvent(String orientation, String from) {
        super("image_orientation");
        this.imageOrientation = orientation;
        this.from = from;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
