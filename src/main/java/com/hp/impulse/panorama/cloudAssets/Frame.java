/*
 * Gson reads a frame's URL set from JSON. init then marks the asset as a frame and, when URLs are
 * present, picks the thumbnail for the screen density and uses the printable image as the asset
 * URL.
 */
package com.hp.impulse.panorama.cloudAssets;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * frame asset
 */
public class Frame extends Asset {
    @Expose
    @SerializedName("s3_urls")
    private FrameUrls assetUrls;

    public void init(Context context) {
        setAssetType(AssetType.FRAME);
        if (assetUrls != null) {
            // Each density goes to the first bucket it fits: 0.75 to ldpi, 1.0 to mdpi, 1.5 to
            // hdpi, 2.0 to xhdpi. Anything above that, e.g. 2.625, gets xxhdpi, and 1.3 gets hdpi.
            float ratio = context.getResources().getDisplayMetrics().density;
            if (ratio <= 0.75f) {
                setThumbUrl(assetUrls.getFrameLdpiUrl());
            } else if (ratio <= 1.0f) {
                setThumbUrl(assetUrls.getFrameMdpiUrl());
            } else if (ratio <= 1.5f) {
                setThumbUrl(assetUrls.getFrameHdpiUrl());
            } else if (ratio <= 2.0f) {
                setThumbUrl(assetUrls.getFrameXhdpiUrl());
            } else {
                setThumbUrl(assetUrls.getFrameXxhdpiUrl());
            }
            setAssetUrl(assetUrls.getFramePrintable());
        }
    }
}
