/*
 * Parameterless user event "tap_editor_dialog_print_blank_sheet" tied to "imgly_editor_screen";
 * every instance carries the same fixed name, context string and origin.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class EditorDialogPrintBlankSheetEvent extends AnalyticsEvent {
    public EditorDialogPrintBlankSheetEvent() {
        super("tap_editor_dialog_print_blank_sheet", "imgly_editor_screen");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
