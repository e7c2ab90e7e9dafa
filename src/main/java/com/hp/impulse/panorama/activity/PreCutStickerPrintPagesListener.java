/*
 * Gets the page count from SupplyBundleController and reports the bundle-program-ended event to
 * MetricsManager. On error it logs the exception and sends -1.
 */
package com.hp.impulse.panorama.activity;

import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.exception.SprocketException;

class PreCutStickerPrintPagesListener implements SupplyBundleController.getPrintPagesResult {

    final PreCutStickerActivity activity;

    PreCutStickerPrintPagesListener(final PreCutStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Integer amountOfPages) {
        MetricsManager.getInstance(activity.getApplicationContext()).sendEventProgramHasEndedBundle(
                amountOfPages
        );
    }

    @Override
    public void onError(SprocketException error) {
        Log.e("SPROCKET_LOG","PreCutStickerActivity:notifySubscriptionEnds:"+error.toString());
        // -1 is sent in place of a page count when none could be read.
        MetricsManager.getInstance(activity.getApplicationContext()).sendEventProgramHasEndedBundle(
                -1
        );
    }
}
