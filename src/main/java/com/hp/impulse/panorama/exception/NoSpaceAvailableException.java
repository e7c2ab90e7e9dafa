/*
 * IOException wrapping a given cause, which also supplies its message.
 */
package com.hp.impulse.panorama.exception;

import java.io.IOException;

public class NoSpaceAvailableException extends IOException {
    
    public NoSpaceAvailableException(Throwable cause) {
        super(cause);
    }
}
