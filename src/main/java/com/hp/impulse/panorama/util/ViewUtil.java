/*
 * Debounces clicks against a last-click time that the caller keeps in an AtomicLong.
 */
package com.hp.impulse.panorama.util;

import java.util.concurrent.atomic.AtomicLong;

public abstract class ViewUtil {

    public static boolean isClickAllowed(final AtomicLong lastClickTime) {
        final long CLICK_INTERVAL_DEFAULT = 1000;
        return isClickAllowed(lastClickTime, CLICK_INTERVAL_DEFAULT);
    }

    /**
     * With the 1000 ms default, clicks at 0 and 600 ms give true then false. A rejected click
     * leaves the stored time unchanged, so it does not extend the wait.
     */
    public static boolean isClickAllowed(final AtomicLong lastClickTime, long CLICK_INTERVAL) {
        long clickTime = System.currentTimeMillis();
        if ((clickTime - lastClickTime.get()) < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime.set(clickTime);
        return true;
    }
}
