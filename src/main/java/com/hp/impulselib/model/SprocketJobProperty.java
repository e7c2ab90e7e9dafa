/*
 * An immutable value for one job: its id, an RgbColor and a boxed timestamp that may be null, read
 * back through getters. SprocketPollingResult carries a collection of these.
 */
package com.hp.impulselib.model;

import com.hp.impulselib.HPLPP.messages.model.RgbColor;

/**
 * A print job held by the device.
 */
public class SprocketJobProperty {

    private int mJobID;
    private RgbColor mRgbColor;
    private Long mTimestamp;

    public SprocketJobProperty(int jobID, RgbColor rgbColor, Long timestamp) {
        mJobID = jobID;
        mRgbColor = rgbColor;
        mTimestamp = timestamp;
    }

    public int getJobID() {
        return mJobID;
    }

    public RgbColor getRgbColor() {
        return mRgbColor;
    }

    public Long getTimestamp() {
        return mTimestamp;
    }
}
