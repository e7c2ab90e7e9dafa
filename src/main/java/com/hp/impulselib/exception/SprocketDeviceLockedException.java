/*
 * Thrown when switching the active device is refused because a lock is held; it carries that
 * lock's owner and reason codes under a fixed message.
 */
package com.hp.impulselib.exception;

public class SprocketDeviceLockedException extends SprocketException {
    private int mOwner;
    private int mReason;
    public SprocketDeviceLockedException(int owner, int reason) {
        super("Active Device Locked");
        mOwner = owner;
        mReason = reason;
    }

    public int getOwner() {
        return mOwner;
    }

    public int getReason() {
        return mReason;
    }
}
