/*
 * Gson fills the sticker URLs. init marks the asset as a sticker and, when URLs exist, uses the
 * Android thumbnail and printable image.
 */
package com.hp.impulse.panorama.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * sticker asset
 */
public class Sticker extends Asset{
    @Expose
    @SerializedName("s3_urls")
    private StickerUrls assetUrls;

    public void init(){
        setAssetType(AssetType.STICKER);
        if (assetUrls != null) {
            setThumbUrl(assetUrls.getStickerThumbUrl());
            setAssetUrl(assetUrls.getStickerUrl());
        }
    }
}
