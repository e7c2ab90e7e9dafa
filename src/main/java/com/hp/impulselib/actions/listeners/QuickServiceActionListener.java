/*
 * It does not extend BaseActionListener, so no failure reaches it; its single callback only hands
 * over the bound service.
 */
package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.SprocketService;

/**
 * Result of QuickServiceAction: the bound service, valid for the duration of the call.
 */
public interface QuickServiceActionListener {

    void onServiceAvailable(SprocketService service);
}
