/*
 * Callback for selecting an active client: onClientSelected hands back a client of the device that
 * is now active, and onError reports a failure.
 */
package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.bt.client.SprocketClient;

/**
 * Result of SelectActiveClientAction: a client of the device now active.
 */
public interface SelectActiveClientListener extends BaseActionListener {

    void onClientSelected(SprocketClient client);
}
