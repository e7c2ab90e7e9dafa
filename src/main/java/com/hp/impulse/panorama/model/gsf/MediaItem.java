/*
 * Media item parsed by Gson from eight JSON keys, including nested metadata and contributor
 * objects, with filename mapped to fileName. Only the id has a getter here, and fields stay null
 * when their keys are missing.
 */
package com.hp.impulse.panorama.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaItem {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("productUrl")
    private String productUrl;

    @Expose
    @SerializedName("baseUrl")
    private String baseUrl;

    @Expose
    @SerializedName("mimeType")
    private String mimeType;

    @Expose
    @SerializedName("mediaMetadata")
    private MediaItemMetadata mediaMetadata;

    @Expose
    @SerializedName("contributorInfo")
    private MediaItemContributorInfo contributorInfo;

    @Expose
    @SerializedName("filename")
    private String fileName;

    public String getId() {
        return id;
    }
}
