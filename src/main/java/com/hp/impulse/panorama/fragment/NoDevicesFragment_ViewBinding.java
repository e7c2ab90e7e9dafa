/*
 * Connects a NoDevicesFragment to its layout by storing its two text views and tech-info container
 * in the fragment and routing debounced taps on that container to techInfoClick with the tapped
 * view. unbind clears those fields and the listener and throws if called a second time.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class NoDevicesFragment_ViewBinding implements Unbinder {
  private NoDevicesFragment target;

  private View view7f0a072f;

  public NoDevicesFragment_ViewBinding(final NoDevicesFragment target, View source) {
    this.target = target;

    View view;
    target.noDevicesText = Utils.findRequiredViewAsType(source, R.id.NoDevices, "field 'noDevicesText'", TextView.class);
    target.ensureDevicesText = Utils.findRequiredViewAsType(source, R.id.EnsureBt, "field 'ensureDevicesText'", TextView.class);
    // One lookup serves both the techInfoView field and the click target, and the same reference
    // is kept in view7f0a072f for unbind.
    view = Utils.findRequiredView(source, R.id.tech_info_no_printer_container, "field 'techInfoView' and method 'techInfoClick'");
    target.techInfoView = view;
    view7f0a072f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.techInfoClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NoDevicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noDevicesText = null;
    target.ensureDevicesText = null;
    target.techInfoView = null;

    view7f0a072f.setOnClickListener(null);
    view7f0a072f = null;
  }
}
