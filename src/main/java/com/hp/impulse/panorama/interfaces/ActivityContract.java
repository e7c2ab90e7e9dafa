/*
 * getCurrentItemType tells which image source is on screen, and updateActionBar has the host
 * redraw its action bar.
 */
package com.hp.impulse.panorama.interfaces;

import com.hp.impulse.panorama.imagesource.ImageSource;

/**
 * A gallery screen showing one image source at a time; its fragments ask it to refresh the
 * action bar.
 */
public interface ActivityContract {
    ImageSource getCurrentItemType();

    void updateActionBar();
}
