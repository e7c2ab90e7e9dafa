package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.device.SprocketDevice;

/**
 * Result of DeleteJobAction.
 */
public interface DeleteJobListener extends BaseActionListener {

    /**
     * @param result the device's answer: 1 when the job was deleted, another code when it was not
     * @param jobId  the job the request was about
     */
    void onJobDeleted(SprocketDevice device, int result, int jobId);
}
