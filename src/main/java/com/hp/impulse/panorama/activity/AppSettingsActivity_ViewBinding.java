/*
 * Connects AppSettingsActivity's annotated fields and handler methods to views in its layout. For
 * each id, the constructor looks up the view under the source root, assigns the matching field
 * after a type check, and installs a listener that forwards the event to the activity's method. It
 * keeps the views it attached listeners to, so unbind can detach them later. unbind clears the
 * activity's fields and those listeners and may run only once. Because the listeners are installed
 * here, any setChecked on these switches after binding calls the activity's handlers.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class AppSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private AppSettingsActivity target;

  /**
   * These view references exist only so unbind can remove each listener again.
   */
  private View autoSaveSwitchView;
  private View wifiOnlySwitchView;
  private View gsfWifiOnlySwitchView;
  private View appHintsSwitchView;
  private View recommendSwitchView;
  private View permissionsContainerView;

  public AppSettingsActivity_ViewBinding(AppSettingsActivity target) {
    // Searches from the window's decor view, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public AppSettingsActivity_ViewBinding(final AppSettingsActivity target, View source) {
  this.target = target;

  View view;
  // A required lookup throws an exception naming the field if the id is missing, instead of
  // leaving the field null.
  target.toolbar = Utils.findRequiredViewAsType(source, R.id.app_settings_toolbar, "field 'toolbar'", Toolbar.class);
  target.permissionsValues = Utils.findRequiredViewAsType(source, R.id.permissions_values, "field 'permissionsValues'", TextView.class);
  // The description names both the field and the handler, so a failure points to either use.
  view = Utils.findRequiredView(source, R.id.auto_save_switch, "field 'autoSaveSwitch' and method 'onAutoSaveChanged'");
  // castView checks that the view really is a Switch before assigning it.
  target.autoSaveSwitch = Utils.castView(view, R.id.auto_save_switch, "field 'autoSaveSwitch'", Switch.class);
  autoSaveSwitchView = view;
  ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // Forwards only the new checked state; the button argument is ignored.
      target.onAutoSaveChanged(isChecked);
    }
  });
  target.versionText = Utils.findRequiredViewAsType(source, R.id.about_textview, "field 'versionText'", TextView.class);
  view = Utils.findRequiredView(source, R.id.wifi_only_switch, "field 'wifiOnlySwitch' and method 'onWifiOnlySwitch'");
  target.wifiOnlySwitch = Utils.castView(view, R.id.wifi_only_switch, "field 'wifiOnlySwitch'", Switch.class);
  wifiOnlySwitchView = view;
  ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      target.onWifiOnlySwitch(isChecked);
    }
  });
  view = Utils.findRequiredView(source, R.id.gsf_wifi_only_switch, "field 'gsfWifiOnlySwitch' and method 'onGsfWifiOnlySwitch'");
  target.gsfWifiOnlySwitch = Utils.castView(view, R.id.gsf_wifi_only_switch, "field 'gsfWifiOnlySwitch'", Switch.class);
  gsfWifiOnlySwitchView = view;
  ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      target.onGsfWifiOnlySwitch(isChecked);
    }
  });
  view = Utils.findRequiredView(source, R.id.app_hints_switch, "field 'appHintsSwitch' and method 'onAppHintsSwitch'");
  target.appHintsSwitch = Utils.castView(view, R.id.app_hints_switch, "field 'appHintsSwitch'", Switch.class);
  appHintsSwitchView = view;
  ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      target.onAppHintsSwitch(isChecked);
    }
  });
  view = Utils.findRequiredView(source, R.id.recommend_switch, "field 'recommendForPrintSwitch' and method 'onRecommendChanged'");
  target.recommendForPrintSwitch = Utils.castView(view, R.id.recommend_switch, "field 'recommendForPrintSwitch'", Switch.class);
  recommendSwitchView = view;
  ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      target.onRecommendChanged(isChecked);
    }
  });
  target.recommendContainer = Utils.findRequiredViewAsType(source, R.id.recommend_container, "field 'recommendContainer'", LinearLayout.class);
  target.useGoogleSharedAlbumsWifiContainer = Utils.findRequiredViewAsType(source, R.id.use_google_shared_albums_wifi, "field 'useGoogleSharedAlbumsWifiContainer'", LinearLayout.class);
  // This view backs only a click handler and no field, so it is looked up but never cast or
  // assigned.
  view = Utils.findRequiredView(source, R.id.permissions_container, "method 'startPermissionActivity'");
  permissionsContainerView = view;
  // DebouncingOnClickListener ignores repeated clicks in quick succession, so a double tap opens
  // the settings screen only once.
  view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View clickedView) {
      target.startPermissionActivity();
    }
  });
  }

  @Override
  public void unbind() {
  AppSettingsActivity target = this.target;
  // A second call throws instead of silently doing nothing.
  if (target == null) throw new IllegalStateException("Bindings already cleared.");
  // Cleared before the rest of the cleanup, so the binding counts as used even if a later step
  // fails.
  this.target = null;

  // Nulling the fields releases the activity's references to the views.
  target.toolbar = null;
  target.permissionsValues = null;
  target.autoSaveSwitch = null;
  target.versionText = null;
  target.wifiOnlySwitch = null;
  target.gsfWifiOnlySwitch = null;
  target.appHintsSwitch = null;
  target.recommendForPrintSwitch = null;
  target.recommendContainer = null;
  target.useGoogleSharedAlbumsWifiContainer = null;

  ((CompoundButton) autoSaveSwitchView).setOnCheckedChangeListener(null);
  // The listener is removed before the reference is dropped, so a view that outlives the binding
  // no longer calls into the activity.
  autoSaveSwitchView = null;
  ((CompoundButton) wifiOnlySwitchView).setOnCheckedChangeListener(null);
  wifiOnlySwitchView = null;
  ((CompoundButton) gsfWifiOnlySwitchView).setOnCheckedChangeListener(null);
  gsfWifiOnlySwitchView = null;
  ((CompoundButton) appHintsSwitchView).setOnCheckedChangeListener(null);
  appHintsSwitchView = null;
  ((CompoundButton) recommendSwitchView).setOnCheckedChangeListener(null);
  recommendSwitchView = null;

  // The click listener on the permissions row is released the same way.
  permissionsContainerView.setOnClickListener(null);
  permissionsContainerView = null;
  }
}
