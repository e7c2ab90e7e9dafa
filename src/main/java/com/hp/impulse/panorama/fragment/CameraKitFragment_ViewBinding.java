/*
 * Binds the fragment's cameraView field to the view with id camera in the inflated layout, and
 * clears the field again on unbind.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.SprocketCameraView;

public class CameraKitFragment_ViewBinding implements Unbinder {
    private CameraKitFragment target;

    public CameraKitFragment_ViewBinding(CameraKitFragment target, View source) {
        this.target = target;

        // Throws if the layout has no such view or it is not a SprocketCameraView.
        target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'cameraView'", SprocketCameraView.class);
    }

    @Override
    public void unbind() {
        CameraKitFragment target = this.target;
        // Unbinding is one-shot. A second call throws because target was already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cameraView = null;
    }
}
