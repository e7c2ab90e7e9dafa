/*
 * Asks the caller to be told, through onDone or through onError, whether the device took the
 * install request.
 */
package com.hp.impulselib.actions.listeners;

/**
 * Result of ApplyUpdateAction: the device accepted to install the firmware it was sent.
 */
public interface ApplyUpdateListener extends BaseActionListener {

    void onDone();
}
