/*
 * Fields are final and set only by the constructors. The one-argument form leaves all four sizes
 * null, as for a photo that is not a photo ID. The sizes are boxed Float so that an absent size
 * stays null, which Gson under its default settings leaves out of the JSON instead of writing
 * zero.
 */
package com.hp.impulse.panorama.model;

import com.hp.impulse.panorama.imagesource.CameraSource;

/**
 * What the camera writes into a photo's EXIF maker note, as Gson JSON: where the photo was taken
 * and, for a photo ID, the print size it was framed for.
 */
public class MakerNotes {
    private final CameraSource cameraSource;
    private final Float widthInMM;
    private final Float heightInMM;
    private final Float widthInInch;
    private final Float heightInInch;

    public MakerNotes(CameraSource cameraSource) {
        this(cameraSource, null, null, null, null);
    }

    /**
     * Stores millimetres and inches as passed, without deriving one from the other or checking
     * that they agree.
     */
    public MakerNotes(CameraSource cameraSource, Float widthInMM, Float heightInMM, Float widthInInch, Float heightInInch) {
        this.cameraSource = cameraSource;
        this.widthInMM = widthInMM;
        this.heightInMM = heightInMM;
        this.widthInInch = widthInInch;
        this.heightInInch = heightInInch;
    }

    public CameraSource getCameraSource() {
        return cameraSource;
    }

    public Float getWidthInMM() {
        return widthInMM;
    }

    public Float getHeightInMM() {
        return heightInMM;
    }

    public Float getWidthInInch() {
        return widthInInch;
    }

    public Float getHeightInInch() {
        return heightInInch;
    }
}
