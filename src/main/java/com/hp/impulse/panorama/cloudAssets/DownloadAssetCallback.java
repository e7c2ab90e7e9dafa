/*
 * Two-outcome callback: onSuccess carries no data, while onError carries the Throwable.
 */
package com.hp.impulse.panorama.cloudAssets;

public interface DownloadAssetCallback {
    void onSuccess();
    void onError(Throwable t);
}
