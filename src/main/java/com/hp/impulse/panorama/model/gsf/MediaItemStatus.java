/*
 * Gson sets these by reflection from the code and message keys, and a missing code stays 0.
 */
package com.hp.impulse.panorama.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The status of one created media item. code and message are parsed but have no getter.
 */
public class MediaItemStatus {

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;
}
