/*
 * Builds the "edit_photo" analytics event, also passing "edit_photo" as the second super argument,
 * and carries a feature name plus an optional value; the two constructors cover features with and
 * without a value.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class EditPhotoEvent extends AnalyticsEvent {

    @CustomEventParameter("feature")
    private String feature;

    @CustomEventParameter("value")
    private String value;

    public EditPhotoEvent(String feature, String value) {
        super("edit_photo", "edit_photo");
        this.feature = feature;
        this.value = value;
    }

    /**
     * Leaves value null, for features that have no value to report.
     */
    public EditPhotoEvent(String feature) {
        super("edit_photo", "edit_photo");
        this.feature = feature;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
