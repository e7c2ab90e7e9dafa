package com.hp.impulselib.model.metrics;

import androidx.core.util.Pair;

import com.hp.impulselib.exception.SprocketException;

/**
 * Turns the device's raw metric values into named text values.
 */
public interface SprocketDeviceMetricsConversionFactory {

    /**
     * @return the name and text of the value, or null to leave it out
     */
    Pair<String, String> convertValue(SprocketDeviceMetricsValue value) throws SprocketException;
}
