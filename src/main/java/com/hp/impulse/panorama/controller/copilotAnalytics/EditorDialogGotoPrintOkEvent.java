/*
 * Parameterless user event "tap_editor_dialog_goto_print_ok_button" tied to "imgly_editor_screen"
 * through the second super argument; it has no custom parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class EditorDialogGotoPrintOkEvent extends AnalyticsEvent {
    public EditorDialogGotoPrintOkEvent() {
        super("tap_editor_dialog_goto_print_ok_button", "imgly_editor_screen");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
