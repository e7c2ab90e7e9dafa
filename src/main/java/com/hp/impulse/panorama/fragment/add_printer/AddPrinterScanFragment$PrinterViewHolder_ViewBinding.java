/*
 * Fills the row holder's title, icon and add views from one inflated list row and clears them on
 * unbind. Each lookup requires a view with that id to exist, and the title and icon are also
 * checked against their types.
 */
package com.hp.impulse.panorama.fragment.add_printer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class AddPrinterScanFragment$PrinterViewHolder_ViewBinding implements Unbinder
{
    private AddPrinterScanFragment.PrinterViewHolder target;

    public AddPrinterScanFragment$PrinterViewHolder_ViewBinding(AddPrinterScanFragment.PrinterViewHolder target, View source)
    {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.printer_name, "field 'mTitle'", TextView.class);
        target.mPrinterIcon = Utils.findRequiredViewAsType(source, R.id.printer_icon, "field 'mPrinterIcon'", ImageView.class);
        // mPrinterAdd only has to exist; it is not checked against any particular class.
        target.mPrinterAdd = Utils.findRequiredView(source, R.id.printer_add, "field 'mPrinterAdd'");
    }

    @Override
    public void unbind()
    {
        AddPrinterScanFragment.PrinterViewHolder target = this.target;
        // Clearing target first makes a later unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mPrinterIcon = null;
        target.mPrinterAdd = null;
    }
}
