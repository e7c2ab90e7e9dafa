/*
 * Binds the three views of a help list row to the fields of a HowToItemAdapter.Holder and releases
 * them again. The constructor looks up each view by id in the row and assigns it. unbind drops
 * both the holder reference and the field values.
 */
package com.hp.impulse.panorama.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class HowToItemAdapter$Holder_ViewBinding implements Unbinder {
  private HowToItemAdapter.Holder target;

  public HowToItemAdapter$Holder_ViewBinding(HowToItemAdapter.Holder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.printer_identifier, "field 'textView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
    target.arrowView = Utils.findRequiredViewAsType(source, R.id.gray_arrow, "field 'arrowView'", ImageView.class);
  }

  @Override
  public void unbind() {
    HowToItemAdapter.Holder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.iconView = null;
    target.arrowView = null;
  }
}
