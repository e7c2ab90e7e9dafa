/*
 * Binds the seven views of the device selection drawer into a DeviceSelectionFragment's fields,
 * and clears them all in unbind. Each lookup throws IllegalStateException if its id is missing
 * from source. The two typed lookups also throw if the view is not a RecyclerView or a
 * LinearLayout, respectively.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class DeviceSelectionFragment_ViewBinding implements Unbinder {
  private DeviceSelectionFragment target;

  public DeviceSelectionFragment_ViewBinding(DeviceSelectionFragment target, View source) {
    this.target = target;

    target.deviceListRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceListRecyclerView'", RecyclerView.class);
    target.deviceSelectionDropDown = Utils.findRequiredViewAsType(source, R.id.device_selection_dropdown, "field 'deviceSelectionDropDown'", LinearLayout.class);
    // The remaining views are bound as plain View, so any widget type with these ids passes.
    target.bottomDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'bottomDivider'");
    target.overlay = Utils.findRequiredView(source, R.id.selection_drawer_overlay, "field 'overlay'");
    target.topShadow = Utils.findRequiredView(source, R.id.selection_shadow_top, "field 'topShadow'");
    target.bottomShadow = Utils.findRequiredView(source, R.id.selection_shadow_bottom, "field 'bottomShadow'");
    target.drawerContainer = Utils.findRequiredView(source, R.id.device_selection_drawer_container, "field 'drawerContainer'");
  }

  @Override
  public void unbind() {
    DeviceSelectionFragment target = this.target;
    // The first unbind nulls target, so a repeated call fails here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceListRecyclerView = null;
    target.deviceSelectionDropDown = null;
    target.bottomDivider = null;
    target.overlay = null;
    target.topShadow = null;
    target.bottomShadow = null;
    target.drawerContainer = null;
  }
}
