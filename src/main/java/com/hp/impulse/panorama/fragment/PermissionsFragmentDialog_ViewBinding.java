/*
 * Binds PermissionsFragmentDialog's views when that fragment calls ButterKnife.bind in
 * onCreateView. The constructor looks up each annotated view in the inflated layout, assigns it to
 * the fragment's field, and attaches listeners that forward switch changes and clicks to the
 * fragment's handler methods. unbind, called from onDestroyView, reverses this by nulling the
 * fields and detaching each listener, and it refuses a second call.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPButton;

public class PermissionsFragmentDialog_ViewBinding implements Unbinder {
  /**
   * unbind nulls this, and a null target marks the bindings as cleared.
   */
  private PermissionsFragmentDialog target;

  /**
   * The saved views are kept so that unbind can detach listeners from the same views.
   */
  private View viewLocationSwitch;

  private View viewBluetoothSwitch;

  private View viewCameraSwitch;

  private View viewStorageSwitch;

  private View viewMicrophoneSwitch;

  private View viewNext;

  private View viewDialogContainer;

  public PermissionsFragmentDialog_ViewBinding(final PermissionsFragmentDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, naming the field in its
    // message.
    target.mLocation = Utils.findRequiredView(source, R.id.location_item, "field 'mLocation'");
    target.mCamera = Utils.findRequiredView(source, R.id.camera_item, "field 'mCamera'");
    target.mStorage = Utils.findRequiredView(source, R.id.storage_item, "field 'mStorage'");
    target.mMicrophone = Utils.findRequiredView(source, R.id.microphone_item, "field 'mMicrophone'");
    view = Utils.findRequiredView(source, R.id.location_switch, "field 'mLocationSwitch' and method 'onLocationCheckedChanged'");
    // castView throws if the found view is not a Switch. Once the listener is set below, any later
    // setChecked that changes the state, including the preload in onCreateView, reaches the
    // fragment's handler.
    target.mLocationSwitch = Utils.castView(view, R.id.location_switch, "field 'mLocationSwitch'", Switch.class);
    viewLocationSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onLocationCheckedChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_switch, "field 'mCameraSwitch' and method 'onCameraCheckedChanged'");
    target.mCameraSwitch = Utils.castView(view, R.id.camera_switch, "field 'mCameraSwitch'", Switch.class);
    viewCameraSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCameraCheckedChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.storage_switch, "field 'mStorageSwitch' and method 'onStorageCheckedChanged'");
    target.mStorageSwitch = Utils.castView(view, R.id.storage_switch, "field 'mStorageSwitch'", Switch.class);
    viewStorageSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onStorageCheckedChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.microphone_switch, "field 'mMicrophoneSwitch' and method 'onMicrophoneCheckedChanged'");
    target.mMicrophoneSwitch = Utils.castView(view, R.id.microphone_switch, "field 'mMicrophoneSwitch'", Switch.class);
    viewMicrophoneSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onMicrophoneCheckedChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.permissions_next, "field 'mNext' and method 'onClickNext'");
    target.mNext = Utils.castView(view, R.id.permissions_next, "field 'mNext'", HPButton.class);
    viewNext = view;
    // The debouncing listener ignores clicks that follow too closely on an accepted one, so
    // onClickNext is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickNext();
      }
    });
    target.mBluetooth = Utils.findRequiredView(source, R.id.bluetooth_item, "field 'mBluetooth'");
    view = Utils.findRequiredView(source, R.id.bluetooth_switch, "field 'mBluetoothSwitch' and method 'onBluetoothCheckedChanged'");
    target.mBluetoothSwitch = Utils.castView(view, R.id.bluetooth_switch, "field 'mBluetoothSwitch'", Switch.class);
    viewBluetoothSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onBluetoothCheckedChanged(isChecked);
      }
    });
    // The container is bound only for its click handler, so the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.dialog_container, "method 'onForegroundClick'");
    viewDialogContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onForegroundClick();
      }
    });
  }

  @Override
  public void unbind() {
    PermissionsFragmentDialog target = this.target;
    // A second unbind throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment keeps no view references after onDestroyView.
    target.mLocation = null;
    target.mCamera = null;
    target.mStorage = null;
    target.mMicrophone = null;
    target.mLocationSwitch = null;
    target.mCameraSwitch = null;
    target.mStorageSwitch = null;
    target.mMicrophoneSwitch = null;
    target.mNext = null;
    target.mBluetooth = null;
    target.mBluetoothSwitch = null;

    ((CompoundButton) viewLocationSwitch).setOnCheckedChangeListener(null);
    // Each saved view has its listener removed before the reference is dropped, so no switch
    // change or click after unbind reaches the fragment's handlers.
    viewLocationSwitch = null;
    ((CompoundButton) viewCameraSwitch).setOnCheckedChangeListener(null);
    viewCameraSwitch = null;
    ((CompoundButton) viewStorageSwitch).setOnCheckedChangeListener(null);
    viewStorageSwitch = null;
    ((CompoundButton) viewMicrophoneSwitch).setOnCheckedChangeListener(null);
    viewMicrophoneSwitch = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    ((CompoundButton) viewBluetoothSwitch).setOnCheckedChangeListener(null);
    viewBluetoothSwitch = null;
    viewDialogContainer.setOnClickListener(null);
    viewDialogContainer = null;
  }
}
