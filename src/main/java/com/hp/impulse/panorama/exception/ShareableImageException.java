/*
 * IOException that wraps a given cause and takes its message from it; nothing is logged.
 */
package com.hp.impulse.panorama.exception;

import java.io.IOException;

public class ShareableImageException extends IOException {
    private static String TAG = ShareableImageException.class.getSimpleName();

    public ShareableImageException(Throwable cause) {
        super(cause);
    }
}
