/*
 * Turns a printer's active-device lock into a user-facing explanation by switching first on the
 * lock owner and then on the reason. Only the queue owner with the printing reason produces text.
 * Every other owner or reason yields null, so callers must handle a missing message.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;

import com.hp.impulse.panorama.R;
import com.hp.impulselib.model.SprocketActiveDeviceLock;

public abstract class DeviceLockingUtil {
    public static final int LOCK_OWNER_QUEUE = 1;

    public static final int LOCK_REASON_PRINTING = 1;
    /**
     * getLockReasonStringQueue has no case for this reason, so such a lock produces null.
     */
    public static final int LOCK_REASON_SW_SHARED_QUEUE_HOST_ENABLED = 2;

    private static String getLockReasonStringQueue (Context context, int lockReason) {
        String result = null;

        switch (lockReason) {
            case LOCK_REASON_PRINTING:
                result = context.getString(R.string.busy_printing);
                break;
        }

        return result;
    }

    /**
     * Returns null for any owner other than LOCK_OWNER_QUEUE.
     */
    public static String getLockReasonString (Context context, SprocketActiveDeviceLock lock) {
        String result = null;

        switch (lock.getOwner()) {
            case LOCK_OWNER_QUEUE:
                result = getLockReasonStringQueue(context, lock.getReason());
                break;
        }
        return result;
    }

}
