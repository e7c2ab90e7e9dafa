/*
 * Attaches AddPrinterScanFragment's five view fields to the views of its inflated layout and
 * detaches them on unbind. The list, progress bar and message text are looked up with a type
 * check, while the loading and can't-find containers only have to exist. A missing id makes the
 * lookup fail at once.
 */
package com.hp.impulse.panorama.fragment.add_printer;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class AddPrinterScanFragment_ViewBinding implements Unbinder
{
    private AddPrinterScanFragment target;

    public AddPrinterScanFragment_ViewBinding(AddPrinterScanFragment target, View source)
    {
        this.target = target;

        // These fields must be set before onCreateView configures the list and the progress bar.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.add_printer_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mLoadingContainer = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingContainer'");
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.cantFindSprocketContainer = Utils.findRequiredView(source, R.id.cant_find_sprocket_container, "field 'cantFindSprocketContainer'");
        target.cantFindSprocketText = Utils.findRequiredViewAsType(source, R.id.cant_find_sprocket_text, "field 'cantFindSprocketText'", TextView.class);
    }

    @Override
    public void unbind()
    {
        AddPrinterScanFragment target = this.target;
        // A second unbind throws rather than clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mLoadingContainer = null;
        target.mProgressBar = null;
        target.cantFindSprocketContainer = null;
        target.cantFindSprocketText = null;
    }
}
