/*
 * IOException with two constructors: message plus cause, which also logs the message via Log.d, or
 * cause only, which logs nothing.
 */
package com.hp.impulse.panorama.exception;

import com.hp.impulse.panorama.util.Log;

import java.io.IOException;

public class StoreImageException extends IOException {

    private static String TAG = StoreImageException.class.getSimpleName();
    
    public StoreImageException(String errorMsg, Throwable cause) {
        super(errorMsg, cause);
        Log.d(TAG, errorMsg);
    }

    public StoreImageException(Throwable cause) {
        super(cause);
    }

}
