/*
 * Gson fills the template URLs. init marks the asset as a template and, when URLs exist, uses the
 * thumbnail and serialization JSON URL.
 */
package com.hp.impulse.panorama.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * template asset
 */
public class Template extends Asset {
    @Expose
    @SerializedName("s3_urls")
    private TemplateUrls assetUrls;

    public void init() {
        setAssetType(AssetType.TEMPLATE);
        if (assetUrls != null) {
            setThumbUrl(assetUrls.getThumbUrl());
            setAssetUrl(assetUrls.getJsonUrl());
        }
    }
}
