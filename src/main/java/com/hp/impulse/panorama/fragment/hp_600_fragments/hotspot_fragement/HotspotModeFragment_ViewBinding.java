/*
 * Implements the ButterKnife binding for HotspotModeFragment. The constructor finds the four views
 * by id in the inflated layout and stores them in the fragment's public fields, and unbind sets
 * them back to null.
 */
package com.hp.impulse.panorama.fragment.hp_600_fragments.hotspot_fragement;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class HotspotModeFragment_ViewBinding implements Unbinder {
    private HotspotModeFragment target;

    @UiThread
    public HotspotModeFragment_ViewBinding(HotspotModeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // the quoted text names the field in that error.
        target.mOpenSettings = Utils.findRequiredViewAsType(source, R.id.mOpenSettingsButton, "field 'mOpenSettings'", Button.class);
        target.mGoBack = Utils.findRequiredViewAsType(source, R.id.mGoBackButton, "field 'mGoBack'", Button.class);
        target.ProgressDialogforgetpass = Utils.findRequiredViewAsType(source, R.id.ProgressDialogforgetpass, "field 'ProgressDialogforgetpass'", ProgressBar.class);
        target.mFrameWifi = Utils.findRequiredViewAsType(source, R.id.dialog_frame_wifi,
                "field 'mFrameWifi'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HotspotModeFragment target = this.target;
        // A second call to unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOpenSettings = null;
        target.mGoBack = null;
        target.ProgressDialogforgetpass = null;
        target.mFrameWifi = null;
    }
}
