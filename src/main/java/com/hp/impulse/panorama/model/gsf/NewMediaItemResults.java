/*
 * Gson wrapper for the list of per-item upload results; the list is null when its key is missing.
 */
package com.hp.impulse.panorama.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewMediaItemResults {

    @Expose
    @SerializedName("newMediaItemResults")
    private List<NewMediaItemResult> newMediaItemResults;

    public List<NewMediaItemResult> getNewMediaItemResults() {
        return newMediaItemResults;
    }
}
