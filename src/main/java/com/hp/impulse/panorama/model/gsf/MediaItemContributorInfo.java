/*
 * Contributor details parsed by Gson; only the display name has a getter, and it is null if
 * absent.
 */
package com.hp.impulse.panorama.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaItemContributorInfo {

    @Expose
    @SerializedName("displayName")
    private String displayName;

    @Expose
    @SerializedName("profilePictureBaseUrl")
    private String profilePictureBaseUrl;

    public String getDisplayName() {
        return displayName;
    }
}
