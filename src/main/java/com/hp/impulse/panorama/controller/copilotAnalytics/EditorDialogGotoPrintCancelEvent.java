/*
 * Parameterless user event "tap_editor_dialog_goto_print_cancel_button" tied to
 * "imgly_editor_screen"; every instance carries the same fixed name, context string and origin.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class EditorDialogGotoPrintCancelEvent extends AnalyticsEvent {
    public EditorDialogGotoPrintCancelEvent() {
        super("tap_editor_dialog_goto_print_cancel_button", "imgly_editor_screen");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
