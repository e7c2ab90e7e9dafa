/*
 * Picasso load callback that counts successful photo-booth image loads and calls
 * startPhotoBoothImageProcess(false) once a full batch has arrived, with the batch size taken from
 * the activity's photoBoothSizeOption.
 */
package com.hp.impulse.panorama.activity;

import com.squareup.picasso.Callback;

class CameraKitActivity$20 implements Callback {
    final CameraKitActivity this$0;
    int photoBoothImageSuccessCount;

    CameraKitActivity$20(final CameraKitActivity this$0) {
        this.this$0 = this$0;
        this.photoBoothImageSuccessCount = 0;
    }

    @Override
    public void onSuccess() {
        // The count survives between calls and resets only when a batch completes. For example,
        // with option 3 the third success resets it to 0 and starts processing, so the next batch
        // counts from zero.
        ++this.photoBoothImageSuccessCount;
        if (this.this$0.photoBoothSizeOption == 4) {
            if (this.photoBoothImageSuccessCount >= 4) {
                this.photoBoothImageSuccessCount = 0;
                this.this$0.startPhotoBoothImageProcess(false);
            }
        } else if (this.this$0.photoBoothSizeOption == 3) {
            if (this.photoBoothImageSuccessCount >= 3) {
                this.photoBoothImageSuccessCount = 0;
                this.this$0.startPhotoBoothImageProcess(false);
            }
        } else if (this.photoBoothImageSuccessCount >= 2) {
            this.photoBoothImageSuccessCount = 0;
            this.this$0.startPhotoBoothImageProcess(false);
        }
    }

    @Override
    public void onError(final Exception ex) {
    }
}
