/*
 * Gson maps the JSON keys thumbnail and serialization_json to a template's preview image and
 * layout JSON URLs.
 */
package com.hp.impulse.panorama.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * urls for templates
 */
public class TemplateUrls{
    @Expose
    @SerializedName("thumbnail")
    private String templateThumbUrl;
    @Expose
    @SerializedName("serialization_json")
    private String templateJsonUrl;

    public String getThumbUrl() {
        return templateThumbUrl;
    }

    public String getJsonUrl() {
        return templateJsonUrl;
    }
}
