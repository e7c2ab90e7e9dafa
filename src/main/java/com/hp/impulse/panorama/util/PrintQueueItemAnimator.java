/*
 * An item animator for the print queue list that differs from the default animator only by turning
 * off change animations in its constructor.
 */
package com.hp.impulse.panorama.util;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates adding, removing and moving queue items. Status changes of an item are shown in place,
 * without the cross-fade that would make the list blink on each progress update.
 */
public class PrintQueueItemAnimator extends DefaultItemAnimator {

    public PrintQueueItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
