/*
 * IOException carrying the given message; its constructor also passes that message and the given
 * IOException to Log.d under this class's tag.
 */
package com.hp.impulse.panorama.exception;

import com.hp.impulse.panorama.util.Log;

import java.io.IOException;

public class BitmapToJpegException extends IOException {

    private static String TAG = BitmapToJpegException.class.getSimpleName();

    public BitmapToJpegException(String errorMsg, IOException e) {
        super(errorMsg);
        Log.d(TAG, errorMsg, e);
    }

}
