/*
 * Binds the device detail layout's views into a DeviceDetailFragment's fields, attaches debounced
 * click handlers to two of them, and undoes all of it in unbind. The constructor looks up every
 * view under the given source by resource id. Each lookup fails with an IllegalStateException if
 * the id is missing, or if the view is not of the requested class. Because the lookups run in
 * order, a failure partway leaves the earlier fields already assigned. The two clickable views are
 * kept in private fields so that unbind can remove their listeners. unbind may run once; a second
 * call throws.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

/**
 * Each instance binds one fragment to one view tree, and keeps only what unbind needs to reverse
 * the binding.
 */
public class DeviceDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null; a null here is how a repeated
   * unbind is detected.
   */
  private DeviceDetailFragment target;

  /**
   * Retained only so that unbind can detach its click listener; no fragment field receives this
   * view.
   */
  private View techInfoContainerView;

  /**
   * The same view is also assigned to target.firmwareContainer; this copy lets unbind detach the
   * listener even after the fragment field is cleared.
   */
  private View firmwareUpdateContainerView;

  /**
   * source is the root of the inflated layout, and every lookup searches beneath it, so all the
   * ids below must exist in that tree.
   */
  public DeviceDetailFragment_ViewBinding(final DeviceDetailFragment target, View source) {
    this.target = target;

    // Reused for the two views that get listeners, because each needs both a lookup and a
    // setOnClickListener call.
    View view;
    // The quoted description is used only to name the field in the error raised when the id is not
    // found.
    target.infoContainer = Utils.findRequiredView(source, R.id.info_container, "field 'infoContainer'");
    target.updatingModalContainer = Utils.findRequiredView(source, R.id.updatingModalContainer, "field 'updatingModalContainer'");
    target.downloadingModalContainer = Utils.findRequiredView(source, R.id.downloadingModalContainer, "field 'downloadingModalContainer'");
    // findRequiredViewAsType also checks the view against the given class, so changing the widget
    // type in the layout breaks binding at this line.
    target.downloadingTextView = Utils.findRequiredViewAsType(source, R.id.textViewDownloadingFirmware, "field 'downloadingTextView'", TextView.class);
    target.waitingPrintModalContainer = Utils.findRequiredViewAsType(source, R.id.waitingPrintModalContainer, "field 'waitingPrintModalContainer'", RelativeLayout.class);
    target.progressBarWaitingPrinting = Utils.findRequiredViewAsType(source, R.id.progressBarWaitingPrinting, "field 'progressBarWaitingPrinting'", ProgressBar.class);
    // One view serves as both a field and a click target, so the description names both; a missing
    // id reports both in its error.
    view = Utils.findRequiredView(source, R.id.firmware_update_container, "field 'firmwareContainer' and method 'downloadNewerFirmwareVersion'");
    target.firmwareContainer = view;
    firmwareUpdateContainerView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all such listeners,
    // so a second tap on any bound view is dropped until the main thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed straight through to the fragment method.
        target.downloadNewerFirmwareVersion(clickedView);
      }
    });
    target.progressBarDownloadingFirmware = Utils.findRequiredViewAsType(source, R.id.progressBarDownloadingFirmware, "field 'progressBarDownloadingFirmware'", ProgressBar.class);
    target.progressBarUpdatingFirmware = Utils.findRequiredViewAsType(source, R.id.progressBarUpdatingFirmware, "field 'progressBarUpdatingFirmware'", ProgressBar.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_device_detail, "field 'loadingProgressBar'", ProgressBar.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.batteryStatus = Utils.findRequiredViewAsType(source, R.id.battery_status, "field 'batteryStatus'", TextView.class);
    target.sdStatus = Utils.findRequiredViewAsType(source, R.id.sd_status, "field 'sdStatus'", TextView.class);
    target.autoOffValue = Utils.findRequiredViewAsType(source, R.id.auto_off_value, "field 'autoOffValue'", TextView.class);
    // Bound as a Switch, so the layout's pause_print_switch must be a Switch or a subclass of it.
    target.pausePrintValue = Utils.findRequiredViewAsType(source, R.id.pause_print_switch, "field 'pausePrintValue'", Switch.class);
    target.sleepTimerValue = Utils.findRequiredViewAsType(source, R.id.sleep_timer_value, "field 'sleepTimerValue'", TextView.class);
    // Requested as ViewGroup, so any container type in the layout passes the type check.
    target.userColorValue = Utils.findRequiredViewAsType(source, R.id.user_color_value, "field 'userColorValue'", ViewGroup.class);
    target.customNameValue = Utils.findRequiredViewAsType(source, R.id.custom_name_value, "field 'customNameValue'", TextView.class);
    target.soundValue = Utils.findRequiredViewAsType(source, R.id.sound_value, "field 'soundValue'", TextView.class);
    target.flashValue = Utils.findRequiredViewAsType(source, R.id.flash_value, "field 'flashValue'", TextView.class);
    target.macAddress = Utils.findRequiredViewAsType(source, R.id.mac_address, "field 'macAddress'", TextView.class);
    target.firmwareVersion = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'firmwareVersion'", TextView.class);
    target.hardwareVersion = Utils.findRequiredViewAsType(source, R.id.hardware_version, "field 'hardwareVersion'", TextView.class);
    target.productNumber = Utils.findRequiredViewAsType(source, R.id.product_number, "field 'productNumber'", TextView.class);
    target.serialNumber = Utils.findRequiredViewAsType(source, R.id.serial_number, "field 'serialNumber'", TextView.class);
    target.firstPrint = Utils.findRequiredViewAsType(source, R.id.first_print, "field 'firstPrint'", TextView.class);
    target.mauiCalibrationPrinter = Utils.findRequiredViewAsType(source, R.id.maui_calibration_printer, "field 'mauiCalibrationPrinter'", TextView.class);
    target.mauiCalibrationCamera = Utils.findRequiredViewAsType(source, R.id.maui_calibration_camera, "field 'mauiCalibrationCamera'", TextView.class);
    target.mauiPrintCamera = Utils.findRequiredViewAsType(source, R.id.maui_print_camera, "field 'mauiPrintCamera'", TextView.class);
    target.mauiPrintPrinter = Utils.findRequiredViewAsType(source, R.id.maui_print_printer, "field 'mauiPrintPrinter'", TextView.class);
    target.mauiShutterPress = Utils.findRequiredViewAsType(source, R.id.maui_shutter_press, "field 'mauiShutterPress'", TextView.class);
    target.firmwareVersionContainer = Utils.findRequiredView(source, R.id.firmware_version_container, "field 'firmwareVersionContainer'");
    target.autoOffContainer = Utils.findRequiredView(source, R.id.auto_off_container, "field 'autoOffContainer'");
    target.pausePrintContainer = Utils.findRequiredView(source, R.id.pause_print_container, "field 'pausePrintContainer'");
    target.sleepTimerContainer = Utils.findRequiredView(source, R.id.sleep_timer_container, "field 'sleepTimerContainer'");
    target.userColorContainer = Utils.findRequiredView(source, R.id.user_color_container, "field 'userColorContainer'");
    target.customNameContainer = Utils.findRequiredView(source, R.id.custom_name_container, "field 'customNameContainer'");
    target.soundContainer = Utils.findRequiredView(source, R.id.sound_container, "field 'soundContainer'");
    target.flashContainer = Utils.findRequiredView(source, R.id.flash_container, "field 'flashContainer'");
    target.sdContainer = Utils.findRequiredView(source, R.id.sd_container, "field 'sdContainer'");
    target.productNumberContainer = Utils.findRequiredView(source, R.id.product_number_container, "field 'productNumberContainer'");
    target.serialNumberContainer = Utils.findRequiredView(source, R.id.serial_number_container, "field 'serialNumberContainer'");
    target.firstPrintContainer = Utils.findRequiredView(source, R.id.first_print_container, "field 'firstPrintContainer'");
    target.mauiPrintPrinterContainer = Utils.findRequiredView(source, R.id.maui_print_printer_container, "field 'mauiPrintPrinterContainer'");
    target.mauiPrintCameraContainer = Utils.findRequiredView(source, R.id.maui_print_camera_container, "field 'mauiPrintCameraContainer'");
    target.mauiCalibrationCameraContainer = Utils.findRequiredView(source, R.id.maui_calibration_camera_container, "field 'mauiCalibrationCameraContainer'");
    target.mauiCalibrationPrinterContainer = Utils.findRequiredView(source, R.id.maui_calibration_printer_container, "field 'mauiCalibrationPrinterContainer'");
    target.mauiShutterPressContainer = Utils.findRequiredView(source, R.id.maui_shutter_press_container, "field 'mauiShutterPressContainer'");
    target.hardwareVersionContainer = Utils.findRequiredView(source, R.id.hardware_version_container, "field 'hardwareVersionContainer'");
    target.batteryContainer = Utils.findRequiredView(source, R.id.battery_container, "field 'batteryContainer'");
    target.blurredImage = Utils.findRequiredViewAsType(source, R.id.blurredImageView, "field 'blurredImage'", ImageView.class);
    target.txtSendingToPrinter = Utils.findRequiredViewAsType(source, R.id.txv_sending_to_printer, "field 'txtSendingToPrinter'", TextView.class);
    target.smartSheetScanCountContainer = Utils.findRequiredView(source, R.id.smartsheet_scan_count_container, "field 'smartSheetScanCountContainer'");
    target.totalPagesPrintedContainer = Utils.findRequiredView(source, R.id.total_pages_printed_container, "field 'totalPagesPrintedContainer'");
    target.smartSheetScanCount = Utils.findRequiredViewAsType(source, R.id.smartsheet_scan_count, "field 'smartSheetScanCount'", TextView.class);
    target.totalPagesPrinted = Utils.findRequiredViewAsType(source, R.id.total_pages_printed, "field 'totalPagesPrinted'", TextView.class);
    target.updateFirmwaretextColor = Utils.findRequiredViewAsType(source, R.id.update_your_firmware_text, "field 'updateFirmwaretextColor'", TextView.class);
    target.updateFirmwareIcon = Utils.findRequiredViewAsType(source, R.id.update_your_firmware_icon, "field 'updateFirmwareIcon'", ImageView.class);
    // This view is bound for its click only, so the description names just the method and no
    // fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.tech_info_container, "method 'onTechInfoContainer'");
    techInfoContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Forwards the click to the fragment, in the same way as the firmware container handler.
        target.onTechInfoContainer(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local first, so the field can be nulled right away while the clearing below
    // still reaches the fragment.
    DeviceDetailFragment target = this.target;
    // Guards against a second unbind; without it, the field clearing below would dereference null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from holding on to the old view tree after its view is
    // destroyed.
    target.infoContainer = null;
    target.updatingModalContainer = null;
    target.downloadingModalContainer = null;
    target.downloadingTextView = null;
    target.waitingPrintModalContainer = null;
    target.progressBarWaitingPrinting = null;
    target.firmwareContainer = null;
    target.progressBarDownloadingFirmware = null;
    target.progressBarUpdatingFirmware = null;
    target.loadingProgressBar = null;
    target.errorMessage = null;
    target.batteryStatus = null;
    target.sdStatus = null;
    target.autoOffValue = null;
    target.pausePrintValue = null;
    target.sleepTimerValue = null;
    target.userColorValue = null;
    target.customNameValue = null;
    target.soundValue = null;
    target.flashValue = null;
    target.macAddress = null;
    target.firmwareVersion = null;
    target.hardwareVersion = null;
    target.productNumber = null;
    target.serialNumber = null;
    target.firstPrint = null;
    target.mauiCalibrationPrinter = null;
    target.mauiCalibrationCamera = null;
    target.mauiPrintCamera = null;
    target.mauiPrintPrinter = null;
    target.mauiShutterPress = null;
    target.firmwareVersionContainer = null;
    target.autoOffContainer = null;
    target.pausePrintContainer = null;
    target.sleepTimerContainer = null;
    target.userColorContainer = null;
    target.customNameContainer = null;
    target.soundContainer = null;
    target.flashContainer = null;
    target.sdContainer = null;
    target.productNumberContainer = null;
    target.serialNumberContainer = null;
    target.firstPrintContainer = null;
    target.mauiPrintPrinterContainer = null;
    target.mauiPrintCameraContainer = null;
    target.mauiCalibrationCameraContainer = null;
    target.mauiCalibrationPrinterContainer = null;
    target.mauiShutterPressContainer = null;
    target.hardwareVersionContainer = null;
    target.batteryContainer = null;
    target.blurredImage = null;
    target.txtSendingToPrinter = null;
    target.smartSheetScanCountContainer = null;
    target.totalPagesPrintedContainer = null;
    target.smartSheetScanCount = null;
    target.totalPagesPrinted = null;
    target.updateFirmwaretextColor = null;
    target.updateFirmwareIcon = null;

    // The anonymous listeners capture target, so removing them keeps the views from referencing
    // the fragment.
    firmwareUpdateContainerView.setOnClickListener(null);
    firmwareUpdateContainerView = null;
    techInfoContainerView.setOnClickListener(null);
    techInfoContainerView = null;
  }
}
