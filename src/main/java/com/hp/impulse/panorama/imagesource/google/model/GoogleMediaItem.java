/*
 * Holds the fields of one media item as immutable strings taken from a search answer, and tells
 * videos apart by the prefix of their MIME type.
 */
package com.hp.impulse.panorama.imagesource.google.model;

/**
 * A media item of a Google Photos search. creationTime is the RFC 3339 time of
 * mediaMetadata.creationTime.
 */
public class GoogleMediaItem {
    public final String id;
    public final String description;
    public final String productUrl;
    public final String baseUrl;
    public final String mimeType;
    public final String filename;
    public final String creationTime;

    public GoogleMediaItem(String id, String description, String productUrl, String baseUrl, String mimeType, String filename, String creationTime) {
        this.id = id;
        this.description = description;
        this.productUrl = productUrl;
        this.baseUrl = baseUrl;
        this.mimeType = mimeType;
        this.filename = filename;
        this.creationTime = creationTime;
    }

    public boolean isVideo() {
        // For example, "video/mp4" counts as a video, while "image/jpeg" or a null type does not.
        return mimeType != null && mimeType.startsWith("video/");
    }
}
