package com.hp.impulse.panorama.event;

/**
 * Event carrying the position of the page whose image has loaded.
 */

public class ImageLoadedEvent {
    
    /**
     * Set only in the constructor and never changed afterwards, since there is no setter.
     */
    private int position;
    
    public ImageLoadedEvent(int position) {
        this.position = position;
    }
    
    public int getPosition() {
        return position;
    }
}
