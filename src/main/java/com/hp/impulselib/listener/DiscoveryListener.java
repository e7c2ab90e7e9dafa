/*
 * A pair of callbacks for discovery results; onError carries a SprocketException in place of a
 * device list.
 */
package com.hp.impulselib.listener;

import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;

import java.util.List;

/**
 * Receives the service's device list each time discovery changes it.
 */
public interface DiscoveryListener {

    void onDevices(List<SprocketDevice> devices);

    void onError(SprocketException exception);
}
