/*
 * Progress comes in two layers, one for the whole set and one for the file under way. Success
 * delivers every file together as an array, while failure gives only a message.
 */
package com.hp.impulse.panorama.interfaces;

import java.io.File;

/**
 * Progress and result of downloading a set of files one after the other.
 */
public interface FileDownloadCallbackMulti {
    void onSuccess(File[] files);

    void onError(String message);

    /**
     * Number of files to download and number of files done.
     */
    void onUpdate(int total, int done);

    /**
     * Bytes of the file being downloaded.
     */
    void onCurrentFileDownloadUpdate(String fileName, int total, int current);
}
