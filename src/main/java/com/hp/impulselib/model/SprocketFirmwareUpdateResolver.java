/*
 * Implementations return one Result per call, for a given UpdateType, and the constant names state
 * whether the server version is equal to, greater than or less than the device's version.
 */
package com.hp.impulselib.model;

/**
 * Compares the firmware a device runs with a version offered by the server, per update type.
 */
public interface SprocketFirmwareUpdateResolver {

    enum Result {
        SAME,
        SERVER_GREATER,
        SERVER_LESSER
    }

    Result compareVersion(SprocketUpdateParameters.UpdateType type, String serverVersion);
}
