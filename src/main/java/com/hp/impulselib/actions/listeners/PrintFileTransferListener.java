/*
 * Callbacks for one print, in the order HPLPPClient raises their counterparts: onJobCreated with
 * the device's job, then onProgress as the file goes out, then onComplete, with onError ending it
 * early.
 */
package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.model.SprocketJobProperty;

/**
 * Progress of PrintFileTransferAction: the job the device created, the transfer progress and its end.
 */
public interface PrintFileTransferListener extends BaseActionListener {

    void onJobCreated(SprocketJobProperty job);

    /**
     * @param progress share of the file sent, from 0 to 1
     */
    void onProgress(float progress);

    void onComplete();
}
