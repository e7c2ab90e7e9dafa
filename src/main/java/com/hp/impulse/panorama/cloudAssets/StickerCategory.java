/*
 * Holds a sticker category's list as read from JSON through Gson. init trims the list to the
 * stickers allowed for a locale and app version and initialises the rest, and getStickers supplies
 * an empty list when none was read.
 */
package com.hp.impulse.panorama.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.hp.impulse.panorama.util.AssetFilterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class StickerCategory extends AssetCategory {
    @Expose
    @SerializedName("sticker_assets")
    private List<Sticker> stickers = null;

    /**
     * Never returns null; the created empty list is stored so items added to it are kept.
     */
    public List<Sticker> getStickers() {
        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    /**
     * Keeps only stickers for which isAssetFiltered returns true for this locale and app version,
     * initialising each one kept. A null list is left null.
     */
    public void init(Locale locale, String appVersion) {
        // Set before the null check, so the type is known even for a category without stickers.
        setAssetType(AssetType.STICKER);
        if (stickers != null) {
            Iterator<Sticker> iterator = stickers.iterator();
            // Uses the iterator's remove, because removing from the list directly inside this loop
            // would throw ConcurrentModificationException; a list of four with two rejected ends
            // with two.
            while (iterator.hasNext()) {
                Sticker sticker = iterator.next();
                if (AssetFilterUtil.isAssetFiltered(sticker, locale, appVersion)) {
                    sticker.init();
                } else {
                    iterator.remove();
                }
            }
        }
    }
}
