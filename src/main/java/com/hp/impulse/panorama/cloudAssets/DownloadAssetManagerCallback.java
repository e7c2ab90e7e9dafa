/*
 * Receives batch progress in percent with a toast flag, then one outcome.
 */
package com.hp.impulse.panorama.cloudAssets;

public interface DownloadAssetManagerCallback {
    void onProgress(int progress, boolean showToast);

    void onSuccess();

    void onError(Throwable throwable);
}
