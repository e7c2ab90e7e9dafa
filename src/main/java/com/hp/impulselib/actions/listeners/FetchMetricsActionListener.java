/*
 * Callback for a metrics fetch: onMetrics delivers the device's counters, and onError reports a
 * fetch that failed.
 */
package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

/**
 * Result of FetchMetricsAction: the device's counters.
 */
public interface FetchMetricsActionListener extends BaseActionListener {

    void onMetrics(SprocketDeviceMetrics metrics);
}
