/*
 * Lists camera sources, each with a numeric id and a metric label, and Gson maps each one by its
 * constant name. Every constant except NONE counts as coming from a camera.
 */
package com.hp.impulse.panorama.imagesource;

import com.google.gson.annotations.SerializedName;

/**
 * Enum containing all allowed camera sources
 */
public enum CameraSource {

    @SerializedName("NONE")         NONE(0, null),
    @SerializedName("CAMERA")       CAMERA(1, "Camera"),
    @SerializedName("PHOTO_BOOTH")  PHOTO_BOOTH(2, "Camera-Photobooth"),
    @SerializedName("PHOTO_ID")     PHOTO_ID(3, "PhotoID,");

    public final int    id;
    public final String metricLabel;

    private CameraSource(int id, String metricLabel) {
        this.id = id;
        this.metricLabel = metricLabel;
    }

    public int getId() {
        return id;
    }

    public String getMetricLabel() { return this.metricLabel; }

    public boolean isFromCamera() { return this != NONE; }

    /**
     * Scans values() in order, so getById(2) returns PHOTO_BOOTH and an unknown id such as 7
     * returns NONE.
     */
    static public CameraSource getById(int id) {
        for(CameraSource source : values()) {
            if (source.getId() == id) {
                return source;
            }
        }

        return NONE;
    }
}
