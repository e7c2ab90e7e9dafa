/*
 * Assigns the activity's five bound view fields from views found under a source view, and unbind
 * nulls them again. The one-argument constructor searches the activity window's decor view. unbind
 * may run only once, because it clears target and a second call throws IllegalStateException.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class SettingsAndPrintersActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private SettingsAndPrintersActivity target;

  public SettingsAndPrintersActivity_ViewBinding(SettingsAndPrintersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsAndPrintersActivity_ViewBinding(SettingsAndPrintersActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent from the layout, and the quoted field name is used in
    // that error.
    target.settingsAndPrintersRootLayout = Utils.findRequiredView(source, R.id.settings_and_printers_root_layout, "field 'settingsAndPrintersRootLayout'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.settings_and_printers_toolbar, "field 'toolbar'", Toolbar.class);
    target.managePrintersContainer = Utils.findRequiredViewAsType(source, R.id.manage_printers_container, "field 'managePrintersContainer'", RelativeLayout.class);
    target.managePrintersExpandButton = Utils.findRequiredViewAsType(source, R.id.manage_printers_expand_button, "field 'managePrintersExpandButton'", ImageView.class);
    target.settingsDeviceListContainer = Utils.findRequiredViewAsType(source, R.id.settings_device_list_container, "field 'settingsDeviceListContainer'", ScrollView.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local before clearing the field, so the views can still be nulled after
    // the binding is marked released.
    SettingsAndPrintersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsAndPrintersRootLayout = null;
    target.toolbar = null;
    target.managePrintersContainer = null;
    target.managePrintersExpandButton = null;
    target.settingsDeviceListContainer = null;
  }
}
