/*
 * Binds the RecyclerView with id device_option_list into DeviceFlashSelectFragment.deviceOptions,
 * failing if it is missing or of another type, and clears it in unbind.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class DeviceFlashSelectFragment_ViewBinding implements Unbinder {
  private DeviceFlashSelectFragment target;

  public DeviceFlashSelectFragment_ViewBinding(DeviceFlashSelectFragment target, View source) {
    this.target = target;

    target.deviceOptions = Utils.findRequiredViewAsType(source, R.id.device_option_list, "field 'deviceOptions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceFlashSelectFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceOptions = null;
  }
}
