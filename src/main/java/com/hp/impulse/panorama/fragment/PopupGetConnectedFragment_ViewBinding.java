/*
 * Looks up the four text views of PopupGetConnectedFragment by id and stores them in its fields;
 * findRequiredViewAsType fails if a view is missing or has another type. unbind nulls all four
 * fields and the target.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;

public class PopupGetConnectedFragment_ViewBinding implements Unbinder {
    private PopupGetConnectedFragment target;

    public PopupGetConnectedFragment_ViewBinding(PopupGetConnectedFragment target, View source) {
        this.target = target;

        target.popupUnableToConnectTitle = Utils.findRequiredViewAsType(source, R.id.tip_connect_txt_title1, "field 'popupUnableToConnectTitle'", HPTextView.class);
        target.popupGetConnectedDescription = Utils.findRequiredViewAsType(source, R.id.tip_connect_txt_subtitle1, "field 'popupGetConnectedDescription'", HPTextView.class);
        target.popupCameraModeTitle = Utils.findRequiredViewAsType(source, R.id.tip_connect_txt_title2, "field 'popupCameraModeTitle'", HPTextView.class);
        target.popupUserGuide = Utils.findRequiredViewAsType(source, R.id.tip_connect_txt_subtitle2, "field 'popupUserGuide'", HPTextView.class);
    }

    @Override
    public void unbind() {
        PopupGetConnectedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any further unbind call fails at the null
        // check above instead of clearing the fields twice.
        this.target = null;

        target.popupUnableToConnectTitle = null;
        target.popupGetConnectedDescription = null;
        target.popupCameraModeTitle = null;
        target.popupUserGuide = null;
    }
}
