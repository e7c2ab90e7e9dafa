/*
 * Filled by Gson from keys of the same names. Width and height are kept as strings, and @Expose
 * matters only to a Gson built to require it.
 */
package com.hp.impulse.panorama.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * creationTime, width and height are parsed but have no getter.
 */
public class MediaItemMetadata {

    @Expose
    @SerializedName("creationTime")
    private String creationTime;

    @Expose
    @SerializedName("width")
    private String width;

    @Expose
    @SerializedName("height")
    private String height;
}
