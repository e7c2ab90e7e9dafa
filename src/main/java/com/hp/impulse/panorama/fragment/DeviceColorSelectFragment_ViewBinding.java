/*
 * Binds the fragment's RecyclerView field by layout id when constructed and nulls it on unbind; a
 * second unbind throws because the target reference has been cleared.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class DeviceColorSelectFragment_ViewBinding implements Unbinder {
  private DeviceColorSelectFragment target;

  public DeviceColorSelectFragment_ViewBinding(DeviceColorSelectFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout lacks device_option_list or that view is not a
    // RecyclerView.
    target.deviceOptions = Utils.findRequiredViewAsType(source, R.id.device_option_list, "field 'deviceOptions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceColorSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceOptions = null;
  }
}
