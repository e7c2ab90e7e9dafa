/*
 * Takes no arguments, so the implementer finds the image itself.
 */
package com.hp.impulse.panorama.interfaces;

/**
 * A screen whose toolbar shows the image of the current image source.
 */
public interface ToolbarImage {
    void setToolbarImage();
}
