/*
 * Binds the name field, clear button and loading view of DeviceCustomNamePromptFragment and wires
 * the clear button's click to clearTextClick through butterknife's DebouncingOnClickListener,
 * which ignores repeated clicks in quick succession. unbind nulls the fields and removes the click
 * listener; a second unbind throws.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class DeviceCustomNamePromptFragment_ViewBinding implements Unbinder {
  private DeviceCustomNamePromptFragment target;

  /**
   * Kept only so unbind can remove the click listener from the same view.
   */
  private View clearTextButtonView;

  public DeviceCustomNamePromptFragment_ViewBinding(final DeviceCustomNamePromptFragment target, View source) {
    this.target = target;

    View view;
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.custom_name_edit_text, "field 'mNameText'", EditText.class);
    // Looked up once and used both for the field and for the click handler; castView then checks
    // that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.clear_text_button, "field 'clearTextButton' and method 'clearTextClick'");
    target.clearTextButton = Utils.castView(view, R.id.clear_text_button, "field 'clearTextButton'", ImageView.class);
    clearTextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clearTextClick();
      }
    });
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
  }

  @Override
  public void unbind() {
    DeviceCustomNamePromptFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameText = null;
    target.clearTextButton = null;
    target.loading = null;

    // Removing the listener stops the button from holding a reference to the fragment after
    // unbind.
    clearTextButtonView.setOnClickListener(null);
    clearTextButtonView = null;
  }
}
