/*
 * Gson maps each frame's JSON URL set onto these fields, one printable image plus thumbnails for
 * five density buckets. Several JSON keys differ from the field names, so the keys, not the field
 * names, must match the incoming data.
 */
package com.hp.impulse.panorama.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * urls for frames
 */
public class FrameUrls {
    @Expose
    @SerializedName("printable")
    private String printable;
    @Expose
    @SerializedName("ldpi")
    private String ldpi;
    @Expose
    @SerializedName("mdpi_1")
    private String mdpi;
    @Expose
    @SerializedName("hdpi")
    private String hdpi;
    @Expose
    @SerializedName("xhdpi_2")
    private String xhdpi;
    @Expose
    @SerializedName("xxhdpi_3")
    private String xxhdpi;

    public String getFramePrintable() {
        return printable;
    }

    public String getFrameLdpiUrl() {
        return ldpi;
    }

    public String getFrameMdpiUrl() {
        return mdpi;
    }

    public String getFrameHdpiUrl() {
        return hdpi;
    }

    public String getFrameXhdpiUrl() {
        return xhdpi;
    }

    public String getFrameXxhdpiUrl() {
        return xxhdpi;
    }
}
