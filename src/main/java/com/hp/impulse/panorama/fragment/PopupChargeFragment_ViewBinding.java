/*
 * Connects PopupChargeFragment's popupChargeImage field to the view with id tip_img_charge inside
 * source. unbind nulls that field and the target, and a second call throws IllegalStateException.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class PopupChargeFragment_ViewBinding implements Unbinder {
    private PopupChargeFragment target;

    public PopupChargeFragment_ViewBinding(PopupChargeFragment target, View source) {
        this.target = target;

        target.popupChargeImage = Utils.findRequiredViewAsType(source, R.id.tip_img_charge, "field 'popupChargeImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        PopupChargeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.popupChargeImage = null;
    }
}
