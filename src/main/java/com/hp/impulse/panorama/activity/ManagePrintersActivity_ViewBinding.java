/*
 * Connects ManagePrintersActivity's five view fields to the views with matching ids and clears
 * them again on unbind. The one-argument constructor searches the window's decor view, so it must
 * run after the layout has been set. Each lookup fails at once if a view is missing or has the
 * wrong type.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class ManagePrintersActivity_ViewBinding implements Unbinder {
  private ManagePrintersActivity target;

  public ManagePrintersActivity_ViewBinding(ManagePrintersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ManagePrintersActivity_ViewBinding(ManagePrintersActivity target, View source) {
    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.deviceListView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceListView'", ListView.class);
    target.loadingContainer = Utils.findRequiredView(source, R.id.loading_container, "field 'loadingContainer'");
    target.addNewPrinter = Utils.findRequiredView(source, R.id.add_new_printer_btn, "field 'addNewPrinter'");
  }

  @CallSuper
  @Override
  public void unbind() {
    ManagePrintersActivity target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.toolbar = null;
    target.deviceListView = null;
    target.loadingContainer = null;
    target.addNewPrinter = null;
  }
}
