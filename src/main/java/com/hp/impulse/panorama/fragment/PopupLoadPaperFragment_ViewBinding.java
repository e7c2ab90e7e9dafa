/*
 * Fills the load-paper popup's three view fields from the inflated layout and clears them on
 * unbind. Each lookup checks both that the view is present and that it has the expected type. The
 * saved target is dropped first, so a repeated unbind is caught.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;

public class PopupLoadPaperFragment_ViewBinding implements Unbinder {
    private PopupLoadPaperFragment target;

    @UiThread
    public PopupLoadPaperFragment_ViewBinding(PopupLoadPaperFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException naming popupPaperImage if the id is missing or the view is
        // not an ImageView.
        target.popupPaperImage = Utils.findRequiredViewAsType(source, R.id.tip_load_img_paper, "field 'popupPaperImage'", ImageView.class);
        target.popupPaperDescription = Utils.findRequiredViewAsType(source, R.id.tip_load_txt_body, "field 'popupPaperDescription'", HPTextView.class);
        target.popupPaperTip = Utils.findRequiredViewAsType(source, R.id.tip_load_txt_tip, "field 'popupPaperTip'", HPTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PopupLoadPaperFragment target = this.target;
        // Guards against a second call, since the first call sets target to null before it clears
        // the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.popupPaperImage = null;
        target.popupPaperDescription = null;
        target.popupPaperTip = null;
    }
}
