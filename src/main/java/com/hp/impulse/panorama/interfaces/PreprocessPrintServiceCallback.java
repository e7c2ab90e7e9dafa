package com.hp.impulse.panorama.interfaces;

/**
 * Handed to a print service that prepares a whole set of images at once.
 */
public interface PreprocessPrintServiceCallback {
}
