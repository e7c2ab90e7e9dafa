/*
 * Wires the setup screen's name field, color list, OK button and spinner by resource id into the
 * fragment's fields when constructed, and unbind clears them and the target. The fragment gets
 * this Unbinder from ButterKnife.bind in onCreateView and calls unbind in onDestroyView; a second
 * unbind throws IllegalStateException.
 */
package com.hp.impulse.panorama.fragment.add_printer;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class AddPrinterSetupFragment_ViewBinding implements Unbinder {
  private AddPrinterSetupFragment target;

  public AddPrinterSetupFragment_ViewBinding(AddPrinterSetupFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes construction fail, with the quoted field name
    // in the message.
    target.mPrinterName = Utils.findRequiredViewAsType(source, R.id.printer_setup_name, "field 'mPrinterName'", EditText.class);
    target.mColorList = Utils.findRequiredViewAsType(source, R.id.printer_setup_color_list, "field 'mColorList'", RecyclerView.class);
    target.mOK = Utils.findRequiredView(source, R.id.printer_setup_ok, "field 'mOK'");
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AddPrinterSetupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrinterName = null;
    target.mColorList = null;
    target.mOK = null;
    target.mProgress = null;
  }
}
