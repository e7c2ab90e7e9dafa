/*
 * Two-outcome callback: onSuccess receives a path string, while onError receives the Throwable.
 */
package com.hp.impulse.panorama.cloudAssets;

public interface DownloadAssetItemCallback {
    void onSuccess(String path);
    void onError(Throwable t);
}
