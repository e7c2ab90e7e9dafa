/*
 * Parameterless user event "tap_editor_dialog_goto_print_checkbox_button" tied to
 * "imgly_editor_screen"; the event records only the tap, not the checkbox state.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class EditorDialogGotoPrintCheckboxEvent extends AnalyticsEvent {
    public EditorDialogGotoPrintCheckboxEvent() {
        super("tap_editor_dialog_goto_print_checkbox_button", "imgly_editor_screen");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
