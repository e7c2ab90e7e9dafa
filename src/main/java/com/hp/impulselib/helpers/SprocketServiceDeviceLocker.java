/*
 * Keeps a FIFO queue of lock ids alongside a map from id to SprocketActiveDeviceLock. The current
 * lock is the one whose id is at the head of the queue and still in the map, and device switching
 * is allowed only while no such lock exists. acquireLock enqueues a new random id, releaseLock
 * removes only the map entry, and getCurrentLock drops stale ids from the queue lazily. Acquiring
 * or releasing notifies the Listener when the current lock changes, and the Listener runs while
 * mLock is held.
 */
package com.hp.impulselib.helpers;

import com.hp.impulselib.exception.SprocketDeviceLockedException;
import com.hp.impulselib.model.SprocketActiveDeviceLock;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Random;

public class SprocketServiceDeviceLocker {

    public interface Listener {
        void onSprocketDeviceLockChanged(SprocketActiveDeviceLock lock);
    }
    
    /**
     * mLock guards both the map and the queue, which must be read and changed together.
     */
    private final Object mLock = new Object();
    private Map<Integer, SprocketActiveDeviceLock> mDeviceLocks;
    private Queue<Integer> mLockQueue;
    private Listener mListener;

    public SprocketServiceDeviceLocker(Listener listener) {
        mDeviceLocks = new HashMap<>();
        mLockQueue = new LinkedList<>();
        mListener = listener;
    }
    
    public boolean canSwitchDevice() {
        SprocketActiveDeviceLock currentLock = getCurrentLock();
        return currentLock == null;
    }
    
    public void tryCanSwitchDevice() throws SprocketDeviceLockedException {
        SprocketActiveDeviceLock currentLock = getCurrentLock();
        if (currentLock != null) {
            throw new SprocketDeviceLockedException(currentLock.getOwner(), currentLock.getReason());
        }
    }

    public SprocketActiveDeviceLock getCurrentLock() {
        synchronized (mLock) {
            if (mLockQueue.isEmpty()) {
                return null;
            }
            // Stale heads are popped recursively until a live id or an empty queue is reached. For
            // example, with queue [A, B] and A released, one call removes A and returns B's lock.
            Integer lockId = mLockQueue.peek();
            if (mDeviceLocks.containsKey(lockId)) {
                return mDeviceLocks.get(lockId);
            } else {
                // Drop queued ids whose lock has already been released
                mLockQueue.remove();
                return getCurrentLock();
            }
        }
    }
    
    private void checkLockChanged(SprocketActiveDeviceLock oldLock) {
        SprocketActiveDeviceLock currentLock = getCurrentLock();
        // Compared with Objects.equals, so going from null to null is not treated as a change.
        if (!Objects.equals(currentLock, oldLock)) {
            mListener.onSprocketDeviceLockChanged(currentLock);
        }
    }

    public int acquireLock(int owner, int reason) {
        synchronized (mLock) {
            SprocketActiveDeviceLock currentLock = getCurrentLock();
            int lockId = 0;
            // Zero is excluded, and the loop keeps drawing until it gets an id that is not
            // currently in the map.
            while (lockId == 0 || mDeviceLocks.containsKey(lockId)) {
                lockId = new Random().nextInt();
            }
            SprocketActiveDeviceLock deviceLock = new SprocketActiveDeviceLock(owner, reason);
            mDeviceLocks.put(lockId, deviceLock);
            // The new lock becomes current only if no earlier live id is queued. For example,
            // after owner 1 acquires and then owner 2 acquires, owner 1's lock stays current until
            // it is released.
            mLockQueue.add(lockId);
            checkLockChanged(currentLock);
            return lockId;
        }
    }

    /**
     * Returns false for an unknown or already-released id. The released id stays in the queue
     * until getCurrentLock reaches it.
     */
    public boolean releaseLock(int lockId) {
        synchronized (mLock) {
            if (mDeviceLocks.containsKey(lockId)) {
                SprocketActiveDeviceLock currentLock = getCurrentLock();
                mDeviceLocks.remove(lockId);
                checkLockChanged(currentLock);
                return true;
            }
            return false;
        }
    }
}
