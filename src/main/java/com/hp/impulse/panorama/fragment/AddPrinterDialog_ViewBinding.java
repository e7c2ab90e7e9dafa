/*
 * Assigns four views found under a root view to fields of an AddPrinterDialog when constructed,
 * and sets those fields back to null on unbind.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class AddPrinterDialog_ViewBinding implements Unbinder {
  private AddPrinterDialog target;

  public AddPrinterDialog_ViewBinding(AddPrinterDialog target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is not found under source.
    target.mDialogContainer = Utils.findRequiredView(source, R.id.dialog_container, "field 'mDialogContainer'");
    target.mBackground = Utils.findRequiredView(source, R.id.dialog_bg, "field 'mBackground'");
    target.mClose = Utils.findRequiredView(source, R.id.dialog_close, "field 'mClose'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AddPrinterDialog target = this.target;
    // A second unbind throws, because the first call nulls target before it clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogContainer = null;
    target.mBackground = null;
    target.mClose = null;
    target.mTitle = null;
  }
}
