/*
 * Binds the timer fragment's option list RecyclerView from the inflated layout and clears it on
 * unbind; the lookup is required and typed, so a missing or wrong view fails at bind time.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class DeviceTimerSelectFragment_ViewBinding implements Unbinder {
  private DeviceTimerSelectFragment target;

  public DeviceTimerSelectFragment_ViewBinding(DeviceTimerSelectFragment target, View source) {
    this.target = target;

    target.deviceOptions = Utils.findRequiredViewAsType(source, R.id.device_option_list, "field 'deviceOptions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceTimerSelectFragment target = this.target;
    // A second unbind throws here because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceOptions = null;
  }
}
