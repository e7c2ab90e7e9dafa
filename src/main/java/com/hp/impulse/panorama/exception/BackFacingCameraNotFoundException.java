/*
 * Checked IOException with a fixed message saying the device has no back-facing camera.
 */
package com.hp.impulse.panorama.exception;

import java.io.IOException;

public class BackFacingCameraNotFoundException extends IOException {
    public BackFacingCameraNotFoundException() {
        super("There isn't a available back facing camera in this device.");
    }
}
