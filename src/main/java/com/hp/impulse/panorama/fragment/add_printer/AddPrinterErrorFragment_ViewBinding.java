/*
 * Binds and releases AddPrinterErrorFragment's two view fields. The constructor looks each one up
 * by id in the inflated root and fails if it is absent or of the wrong type; unbind sets them back
 * to null.
 */
package com.hp.impulse.panorama.fragment.add_printer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class AddPrinterErrorFragment_ViewBinding implements Unbinder
{
    private AddPrinterErrorFragment target;

    public AddPrinterErrorFragment_ViewBinding(AddPrinterErrorFragment target, View source)
    {
        this.target = target;

        target.mTryAgain = Utils.findRequiredView(source, R.id.printer_setup_try_again, "field 'mTryAgain'");
        target.errorTextView = Utils.findRequiredViewAsType(source, R.id.printer_setup_error_body_text, "field 'errorTextView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        AddPrinterErrorFragment target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTryAgain = null;
        target.errorTextView = null;
    }
}
