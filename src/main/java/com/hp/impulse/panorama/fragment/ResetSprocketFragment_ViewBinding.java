/*
 * Binds the reset screen's image and text views from source, and reads the toolbar text size
 * integer from source's resources into the fragment. unbind nulls the two views but leaves the
 * integer, since a primitive field can't be set to null. A second unbind throws.
 */
package com.hp.impulse.panorama.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class ResetSprocketFragment_ViewBinding implements Unbinder {
  private ResetSprocketFragment target;

  public ResetSprocketFragment_ViewBinding(ResetSprocketFragment target, View source) {
    this.target = target;

    target.imageResetPrinter = Utils.findRequiredViewAsType(source, R.id.image_reset_printer, "field 'imageResetPrinter'", ImageView.class);

    target.resetSprocketContent = Utils.findRequiredViewAsType(source, R.id.reset_sprocket_printer_content, "field 'resetSprocketContent'", TextView.class);

    // Resources come from source's context, so the value follows that context's configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.resetSprocketTextSize = res.getInteger(R.integer.reset_sprocket_toolbar_text_size);
  }

  @Override
  public void unbind() {
    ResetSprocketFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageResetPrinter = null;
    target.resetSprocketContent = null;
  }
}
