/*
 * Flags for resizing, rotating and resetting, plus a base rotation hint given as an int.
 */
package com.hp.impulse.panorama.interfaces;

/**
 * What the user did to an image in the preview, as reported to the metrics.
 */
public interface ImageViewSource {
    int getBaseRotationHint();

    boolean isResized();

    boolean isRotated();

    boolean isReset();
}
