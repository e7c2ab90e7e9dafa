/*
 * Connects a PrintQueueActivity to thirteen views of its layout by id, and clears those references
 * on unbind. No click listeners are attached, so unbind only has to null the activity's fields and
 * mark the binding as used.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class PrintQueueActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a repeated unbind is detected.
   */
  private PrintQueueActivity target;

  /**
   * Uses the window decor view as the lookup root, so the activity's content view must already be
   * set.
   */
  public PrintQueueActivity_ViewBinding(PrintQueueActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. A missing id or a view of the wrong type throws an
   * IllegalStateException that quotes the field description, so the layout must contain all
   * thirteen ids.
   */
  public PrintQueueActivity_ViewBinding(PrintQueueActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.print_queue_toolbar, "field 'toolbar'", LinearLayoutCompat.class);
    // These plain View fields are found without a cast, so any widget type fits.
    target.printQueueHistoryContainer = Utils.findRequiredView(source, R.id.print_queue_history_container, "field 'printQueueHistoryContainer'");
    target.currentDeviceSelector = Utils.findRequiredView(source, R.id.device_selection_click_box, "field 'currentDeviceSelector'");
    target.currentDeviceSelectArrow = Utils.findRequiredView(source, R.id.current_device_select_arrow, "field 'currentDeviceSelectArrow'");
    target.deviceConnectedCircle = Utils.findRequiredViewAsType(source, R.id.device_connected_circle, "field 'deviceConnectedCircle'", ImageView.class);
    target.deviceBatteryStatus = Utils.findRequiredViewAsType(source, R.id.device_battery_status, "field 'deviceBatteryStatus'", ImageView.class);
    target.connectionSpinner = Utils.findRequiredViewAsType(source, R.id.connection_spinner, "field 'connectionSpinner'", ProgressBar.class);
    target.currentDeviceJobColor = Utils.findRequiredViewAsType(source, R.id.current_device_job_color, "field 'currentDeviceJobColor'", ImageView.class);
    target.currentDeviceText = Utils.findRequiredViewAsType(source, R.id.current_device_text, "field 'currentDeviceText'", TextView.class);
    target.deviceStatusContainer = Utils.findRequiredView(source, R.id.device_status_container, "field 'deviceStatusContainer'");
    target.makeActivePrinter = Utils.findRequiredViewAsType(source, R.id.make_active_printer_button, "field 'makeActivePrinter'", Button.class);
    target.printQueueBodyContainer = Utils.findRequiredViewAsType(source, R.id.print_queue_body_container, "field 'printQueueBodyContainer'", RelativeLayout.class);
    target.printQueueSnackbarContainer = Utils.findRequiredViewAsType(source, R.id.print_queue_snackbar_container, "field 'printQueueSnackbarContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PrintQueueActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's fields read as null, so code that runs after unbind must not
    // use them.
    target.toolbar = null;
    target.printQueueHistoryContainer = null;
    target.currentDeviceSelector = null;
    target.currentDeviceSelectArrow = null;
    target.deviceConnectedCircle = null;
    target.deviceBatteryStatus = null;
    target.connectionSpinner = null;
    target.currentDeviceJobColor = null;
    target.currentDeviceText = null;
    target.deviceStatusContainer = null;
    target.makeActivePrinter = null;
    target.printQueueBodyContainer = null;
    target.printQueueSnackbarContainer = null;
  }
}
