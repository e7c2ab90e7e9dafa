/*
 * Checked Exception, not an IOException, that carries only a message.
 */
package com.hp.impulse.panorama.exception;

public class UGSNotFoundException extends Exception {
    public UGSNotFoundException(String msg) {
        super(msg);
    }
}
