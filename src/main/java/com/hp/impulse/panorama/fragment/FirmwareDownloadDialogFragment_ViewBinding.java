/*
 * Binds the firmware dialog's three radio groups and its separator into the dialog's fields and
 * wires the confirm button to onUpdateClick, then undoes both on unbind. Each lookup is required,
 * so a missing id fails at bind time.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class FirmwareDownloadDialogFragment_ViewBinding implements Unbinder {
  private FirmwareDownloadDialogFragment target;

  /**
   * Kept so that unbind can remove the click listener set on this button.
   */
  private View confirmButton;

  public FirmwareDownloadDialogFragment_ViewBinding(final FirmwareDownloadDialogFragment target, View source) {
    this.target = target;

    target.firmwareRadios_0 = Utils.findRequiredViewAsType(source, R.id.firmware_list_0, "field 'firmwareRadios_0'", RadioGroup.class);
    target.firmwareRadios_1 = Utils.findRequiredViewAsType(source, R.id.firmware_list_1, "field 'firmwareRadios_1'", RadioGroup.class);
    target.firmwareRadios_2 = Utils.findRequiredViewAsType(source, R.id.firmware_list_2, "field 'firmwareRadios_2'", RadioGroup.class);
    target.firmware_list_1_separator = Utils.findRequiredView(source, R.id.firmware_list_1_separator, "field 'firmware_list_1_separator'");
    View view;
    view = Utils.findRequiredView(source, R.id.confirm_button, "method 'onUpdateClick'");
    confirmButton = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive in quick succession,
    // which guards onUpdateClick against a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUpdateClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FirmwareDownloadDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firmwareRadios_0 = null;
    target.firmwareRadios_1 = null;
    target.firmwareRadios_2 = null;
    target.firmware_list_1_separator = null;

    // Removing the listener lets the button drop its reference to the fragment.
    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
