/*
 * onUpdate reports progress as current out of total, and onSuccess hands over the finished file.
 */
package com.hp.impulse.panorama.interfaces;

import java.io.File;

/**
 * Progress and result of a single file download.
 */
public interface FileDownloadCallback {
    void onSuccess(File file);

    void onError(String message);

    void onUpdate(int total, int current);
}
