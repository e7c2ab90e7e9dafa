/*
 * Signals that an HPLPP request got no answer within its time.
 */
package com.hp.impulselib.HPLPP.exception;

/**
 * The printer did not answer a request in time.
 */
public class TimeoutException extends HPLPPException {

    public TimeoutException() {
        super("HPLPP request timed out");
    }
}
