/*
 * Forwards the bundle page count fetched by SupplyBundleController to the metrics event that
 * records the end of a bundle program.
 */
package com.hp.impulse.panorama.activity;

import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.exception.SprocketException;

class GalleryActivityPrintPagesResultListener implements SupplyBundleController.getPrintPagesResult {

    final GalleryActivity galleryActivity;

    GalleryActivityPrintPagesResultListener(GalleryActivity galleryActivity) {
        this.galleryActivity = galleryActivity;
    }

    @Override
    public void onResult(Integer pages) {
        MetricsManager.getInstance(galleryActivity.getApplicationContext()).sendEventProgramHasEndedBundle(pages);
    }

    @Override
    public void onError(SprocketException exception) {
        Log.e("SPROCKET_LOG", "GalleryActivity:notifySubscriptionEnds:" + exception.toString());
        // On failure the event is still sent, with -1 in place of a page count, after the
        // exception is logged.
        MetricsManager.getInstance(galleryActivity.getApplicationContext()).sendEventProgramHasEndedBundle(-1);
    }
}
