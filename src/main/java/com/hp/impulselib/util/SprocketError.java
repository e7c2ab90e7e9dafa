/*
 * Error codes for printer and Bluetooth failures, each optionally paired with the printer status
 * it corresponds to. Constants built with a status store it in one field, and toPrinterStatus
 * returns it. Constants declared without an argument run the empty constructor, which leaves that
 * field null.
 */
package com.hp.impulselib.util;

import com.hp.impulselib.model.SprocketDeviceState;

public enum SprocketError {
    ErrorNone(SprocketDeviceState.PrinterStatus.READY),
    ErrorBusy(SprocketDeviceState.PrinterStatus.PRINTING),
    ErrorPaperJam(SprocketDeviceState.PrinterStatus.PAPER_JAM),
    ErrorPaperEmpty(SprocketDeviceState.PrinterStatus.OUT_OF_PAPER),
    ErrorPaperMismatch(SprocketDeviceState.PrinterStatus.PAPER_MISMATCH),
    ErrorDataError(SprocketDeviceState.PrinterStatus.DATA_ERROR),
    ErrorCoverOpen(SprocketDeviceState.PrinterStatus.COVER_OPEN),
    ErrorSystemError(SprocketDeviceState.PrinterStatus.SYSTEM_ERROR),
    ErrorBatteryLow(SprocketDeviceState.PrinterStatus.BATTERY_LOW),
    ErrorBatteryFault(SprocketDeviceState.PrinterStatus.BATTERY_FAULT),
    ErrorHighTemperature(SprocketDeviceState.PrinterStatus.HIGH_TEMP),
    ErrorLowTemperature(SprocketDeviceState.PrinterStatus.LOW_TEMP),
    ErrorCooling(SprocketDeviceState.PrinterStatus.COOLING),
    /**
     * Declared with no status argument, so toPrinterStatus returns null for this and every other
     * bare constant; callers must null-check the result.
     */
    ErrorCancel,
    ErrorPaperFeed(SprocketDeviceState.PrinterStatus.PAPER_FEED_FAILED),
    /**
     * The mapping is many-to-one: this constant and ErrorPaperFeed both give PAPER_FEED_FAILED, so
     * a status cannot be turned back into a single error.
     */
    ErrorPaperFeed20(SprocketDeviceState.PrinterStatus.PAPER_FEED_FAILED),
    ErrorWrongCustomer,
    ErrorCameraBusy,
    ErrorConnectionFailed,
    ErrorUnknown,
    ErrorBluetoothDisabled,
    ErrorBluetoothPermissions,
    ErrorBluetoothDiscovery,
    ErrorBluetoothNotPresent,
    ErrorCantAcceptJob,
    ErrorPaperJam20(SprocketDeviceState.PrinterStatus.FEED_PATH_OBSTRUCTED),
    ErrorSkipCutting(SprocketDeviceState.PrinterStatus.SKIP_CUTTING),
    ErrorEndOfRoll(SprocketDeviceState.PrinterStatus.END_OF_ROLL),
    ErrorRequestToCleaning(SprocketDeviceState.PrinterStatus.REQUEST_TO_CLEANING),
    ErrorCalibrating(SprocketDeviceState.PrinterStatus.CALIBRATING),
    ErrorOutOfSupplies(SprocketDeviceState.PrinterStatus.OUT_OF_SUPPLIES),
    ErrorNoSuppliesDetected(SprocketDeviceState.PrinterStatus.NO_SUPPLIES),
    ErrorNoTray(SprocketDeviceState.PrinterStatus.NO_TRAY),
    ErrorTrayMisaligned(SprocketDeviceState.PrinterStatus.TRAY_MISALIGNED),
    ErrorUnrecoverableError(SprocketDeviceState.PrinterStatus.UNRECOVERABLE_ERROR),
    ErrorPaperEmpty20(SprocketDeviceState.PrinterStatus.OUT_OF_PAPER),
    /**
     * ErrorBatteryLow, this constant and ErrorBatteryLow20 all map to BATTERY_LOW, and
     * ErrorPaperEmpty and ErrorPaperEmpty20 share OUT_OF_PAPER.
     */
    ErrorBatteryLowHplpp(SprocketDeviceState.PrinterStatus.BATTERY_LOW),
    ErrorLowOnSupplies(SprocketDeviceState.PrinterStatus.LOW_SUPPLIES),
    ErrorConnectionFull,
    ErrorBluetoothStackException,
    ErrorBatteryLow20(SprocketDeviceState.PrinterStatus.BATTERY_LOW);

    /**
     * Set only in the one-argument constructor and never reassigned, so it stays null for
     * constants declared without a status.
     */
    private SprocketDeviceState.PrinterStatus mappedPrinterStatus;

    private SprocketError() {
    }

    private SprocketError(SprocketDeviceState.PrinterStatus status) {
        this.mappedPrinterStatus = status;
    }

    public SprocketDeviceState.PrinterStatus toPrinterStatus() {
        return this.mappedPrinterStatus;
    }
}
