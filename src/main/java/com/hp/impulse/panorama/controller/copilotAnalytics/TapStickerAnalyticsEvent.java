/*
 * Defines the user-originated analytics event tap_sticker, grouped under ProviderGroup.All,
 * carrying the chosen category and sticker strings as custom parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapStickerAnalyticsEvent extends AnalyticsEvent {

    /**
     * Reported under the keys "category" and "sticker", whatever the field names say.
     */
    @CustomEventParameter("category")
    private String mCategory;

    @CustomEventParameter("sticker")
    private String mSticker;

    public TapStickerAnalyticsEvent(String category, String sticker) {
        super("tap_sticker","stickers_screen");
        mCategory = category;
        mSticker = sticker;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
