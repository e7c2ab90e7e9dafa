/*
 * Implements the ButterKnife binding for GSFCreateFolderFragmentDialog. The constructor finds
 * eight views by id, stores them in the dialog's fields, and wires the dialog_container view to
 * onForegroundClick. unbind reverses both: it nulls every field and removes the click listener.
 */
package com.hp.impulse.panorama.gsf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;

public class GSFCreateFolderFragmentDialog_ViewBinding implements Unbinder {
    private GSFCreateFolderFragmentDialog target;

    /**
     * Kept only so that unbind can remove the click listener it holds.
     */
    private View dialogContainer;

    @UiThread
    public GSFCreateFolderFragmentDialog_ViewBinding(final GSFCreateFolderFragmentDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the layout or the view has another type; the
        // quoted text names the field in that error.
        target.buttonOk = Utils.findRequiredViewAsType(source, R.id.button_ok, "field 'buttonOk'", Button.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", AppCompatSeekBar.class);
        target.timeToShare = Utils.findRequiredViewAsType(source, R.id.time_to_share, "field 'timeToShare'", HPTextView.class);
        target.initialValue = Utils.findRequiredViewAsType(source, R.id.inital_value, "field 'initialValue'", HPTextView.class);
        target.endValue = Utils.findRequiredViewAsType(source, R.id.end_value, "field 'endValue'", HPTextView.class);
        target.folderName = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'folderName'", EditText.class);
        target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'loadingContainer'", FrameLayout.class);
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", ImageView.class);
        // Looked up as a plain View because only its click is used; the message names the method
        // it triggers.
        dialogContainer = Utils.findRequiredView(source, R.id.dialog_container, "method 'onForegroundClick'");
        // ButterKnife's DebouncingOnClickListener ignores clicks that come too soon after a
        // handled one before forwarding to onForegroundClick.
        dialogContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onForegroundClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GSFCreateFolderFragmentDialog target = this.target;
        // Calling unbind a second time throws rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonOk = null;
        target.seekBar = null;
        target.timeToShare = null;
        target.initialValue = null;
        target.endValue = null;
        target.folderName = null;
        target.loadingContainer = null;
        target.closeButton = null;

        dialogContainer.setOnClickListener(null);
        dialogContainer = null;
    }
}
