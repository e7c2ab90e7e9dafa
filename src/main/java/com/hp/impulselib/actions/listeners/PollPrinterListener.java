/*
 * Callback for printer polling: onPollingResult can fire many times, once for each answered poll,
 * until onError ends it.
 */
package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.model.SprocketPollingResult;

/**
 * Results of PollPrinterAction, one per poll until the action is stopped or fails.
 */
public interface PollPrinterListener extends BaseActionListener {

    void onPollingResult(SprocketPollingResult result);
}
