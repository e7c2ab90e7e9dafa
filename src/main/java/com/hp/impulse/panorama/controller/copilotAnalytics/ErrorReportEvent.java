/*
 * Builds the "error_report" analytics event with two string parameters, "error_type" and
 * "error_reason", through the single-argument super constructor; its origin is Server.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class ErrorReportEvent extends AnalyticsEvent {

    @CustomEventParameter("error_type")
    private String errorType;

    @CustomEventParameter("error_reason")
    private String errorReason;

    /**
     * Argument order matters: the first string becomes error_type and the second error_reason, and
     * neither is checked.
     */
    public ErrorReportEvent(String type, String reason) {
        super("error_report");
        this.errorType = type;
        this.errorReason = reason;

    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
