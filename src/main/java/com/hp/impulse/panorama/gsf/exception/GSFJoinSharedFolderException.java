/*
 * Checked exception that exposes an int reason code; the two public constants name the values 1
 * and 2.
 */
package com.hp.impulse.panorama.gsf.exception;

public class GSFJoinSharedFolderException extends Exception {

    public static final int JOIN_SHARED_FOLDER_ALREADY_JOINED = 1;
    public static final int JOIN_SHARED_FOLDER_EXPIRED = 2;

    private int reason;

    public int getReason() {
        return reason;
    }
}
