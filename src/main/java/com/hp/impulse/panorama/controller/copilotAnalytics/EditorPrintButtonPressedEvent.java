/*
 * Builds the "tap_editor_print_button" analytics event for "imgly_editor_screen", recording the
 * caller's printer status string under "printer_status" as a user-originated event.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class EditorPrintButtonPressedEvent extends AnalyticsEvent {
    @CustomEventParameter("printer_status")
    private String printer_status;

    /**
     * The status is stored verbatim, so the caller chooses its wording.
     */
    public EditorPrintButtonPressedEvent(String status) {
        super("tap_editor_print_button", "imgly_editor_screen");
        printer_status = status;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
