/*
 * Binds DeviceDetailActivity's toolbar field to the tool_bar view found under the given root, or
 * under the window's decor view by default. A missing or wrongly typed view fails with the field
 * name in the message. unbind clears the field and throws if it is called a second time.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class DeviceDetailActivity_ViewBinding implements Unbinder {
  private DeviceDetailActivity target;

  public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    DeviceDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
