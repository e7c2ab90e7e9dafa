/*
 * IOException carrying a message that its constructor also sends to Log.d, tagged with this
 * class's simple name.
 */
package com.hp.impulse.panorama.exception;

import com.hp.impulse.panorama.util.Log;

import java.io.IOException;

public class CreateDirectoryException extends IOException {

    private static String TAG = CreateDirectoryException.class.getSimpleName();

    public CreateDirectoryException(String errorMsg) {
        super(errorMsg);
        Log.d(TAG, errorMsg);
    }
}
