/*
 * Exception raised for HPLPP link failures, carrying an optional error code.
 */
package com.hp.impulselib.HPLPP.exception;

/**
 * A failure of the HPLPP link. The error code is the printer's error byte, or 0 when the failure
 * did not come from the printer.
 */
public class HPLPPException extends Exception {

    /**
     * Stays 0 from the constructors without a code; the BLE transport also puts GATT status values
     * here.
     */
    private int mErrorCode;

    public HPLPPException(String message) {
        super(message);
    }

    public HPLPPException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public HPLPPException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
