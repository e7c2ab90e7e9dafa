/*
 * Binds one color list item to its holder: the constructor looks up the swatch image, the
 * highlight image and the clickable container by resource id and stores them in the holder's
 * public fields. unbind clears those fields and drops the held target, so a second unbind throws
 * IllegalStateException rather than doing nothing.
 */
package com.hp.impulse.panorama.fragment.add_printer;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class AddPrinterSetupFragment$ColorViewHolder_ViewBinding implements Unbinder {
  private AddPrinterSetupFragment.ColorViewHolder target;

  public AddPrinterSetupFragment$ColorViewHolder_ViewBinding(AddPrinterSetupFragment.ColorViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the item layout or the view has another type,
    // and the quoted field name appears in that failure.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.user_color, "field 'mImageView'", ImageView.class);
    target.mHighlight = Utils.findRequiredViewAsType(source, R.id.user_color_highlight, "field 'mHighlight'", ImageView.class);
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
  }

  @Override
  public void unbind() {
    AddPrinterSetupFragment.ColorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mHighlight = null;
    target.mContainer = null;
  }
}
