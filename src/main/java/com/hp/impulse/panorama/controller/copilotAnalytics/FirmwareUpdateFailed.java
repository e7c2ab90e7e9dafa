/*
 * Builds the "firmware_upgrade_failed" analytics event through the single-argument super
 * constructor, storing the reason string under "error_reason"; the origin is reported as User.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class FirmwareUpdateFailed extends AnalyticsEvent {

    @CustomEventParameter("error_reason")
    private String error_reason;

    /**
     * The reason is stored unchanged, so a null reason leaves the parameter null.
     */
    public FirmwareUpdateFailed(String reason) {
        super("firmware_upgrade_failed");

        this.error_reason = reason;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
