/*
 * Shows a list of timer choices for either the auto-off or the auto-sleep setting of a device, and
 * turns the picked choice into an options request. newInstance packs the device, state and key
 * into the arguments through the inherited createBundle. onCreateView then resolves the key name,
 * builds one DeviceOption per supported time value with the current value marked selected, and
 * hands them to the inherited options adapter. buildOptions relies on onCreateView having stored
 * the resolved key in mKey first.
 */
package com.hp.impulse.panorama.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.DeviceDetailActivity;
import com.hp.impulse.panorama.adapter.DeviceOptionsAdapter;
import com.hp.impulse.panorama.model.DeviceOption;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A fragment to set Time intervals
 */
public class DeviceTimerSelectFragment extends AbstractDeviceDetailSelectFragment {

  @BindView(R.id.device_option_list)
  RecyclerView deviceOptions;

  /**
   * The resolved key, set in onCreateView only when the key name matches auto-off or auto-sleep;
   * buildOptions writes the chosen value under it.
   */
  private SprocketAccessoryKey.Key<SprocketAccessoryKey.EnumeratedTimeValue> mKey;

  public DeviceTimerSelectFragment() {
    // Required empty public constructor
  }

  /**
   * @param device   the SprocketDevice whose option is being set.
   * @param info     the current device state.
   * @param theKey   the key of the value that is being set
   * @return A new instance of fragment DeviceTimerSelectFragment.
   * @throws IllegalArgumentException
   */
  public static DeviceTimerSelectFragment newInstance(SprocketDevice device, SprocketDeviceState info, SprocketAccessoryKey.Key<?> theKey)
    throws IllegalArgumentException {
    DeviceTimerSelectFragment fragment = new DeviceTimerSelectFragment();
    fragment.setArguments(createBundle(device, info, theKey));
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_device_abstract_options, container, false);
    ButterKnife.bind(this, view);

    // The override below is empty, so for timers this call does nothing and the selection comes
    // from the device state instead.
    setInitialValue();

    DeviceDetailActivity activity = (DeviceDetailActivity) getActivity();
    SprocketAccessoryInfo actualDevice = deviceState.getInfo();
    SprocketAccessoryKey.Key<SprocketAccessoryKey.EnumeratedTimeValue> keyToSet;
    int titleId;
    if (keyName.equals(SprocketAccessoryKey.AUTO_OFF.getName())) {
      keyToSet = SprocketAccessoryKey.AUTO_OFF;
      titleId = R.string.auto_off_label;
    } else if (keyName.equals(SprocketAccessoryKey.AUTO_SLEEP.getName())) {
      keyToSet = SprocketAccessoryKey.AUTO_SLEEP;
      titleId = R.string.sleep_timer_label;
    } else {
      // Any other key name leaves the fragment with no view at all, and mKey stays unset.
      return null;
    }

    // Set the toolbar static values.
    if (activity != null) {
      activity.setToolbarTitle(activity.getString(titleId));
    }


    mKey = keyToSet;
    SprocketAccessoryKey.EnumeratedTimeValue selected = actualDevice.get(keyToSet);
    Collection<SprocketAccessoryKey.EnumeratedTimeValue> values =
      actualDevice.getSupportedEnumerationValues(keyToSet);
    // When the device returns a null set, the list falls back to every EnumeratedTimeValue
    // constant, in declaration order.
    if (values == null) {
      values = Arrays.asList(SprocketAccessoryKey.EnumeratedTimeValue.values());
    }

    List<DeviceOption> options = new ArrayList<>();
    for (SprocketAccessoryKey.EnumeratedTimeValue value : values) {
      DeviceOption<SprocketAccessoryKey.EnumeratedTimeValue> option = new DeviceOption<>();
      // An entry is checked when it equals the device's current value; if the current value is
      // null, no entry is checked.
      option.setSelected(value.equals(selected));
      option.setOptionValue(value);
      options.add(option);
    }
    optionsAdapter = new DeviceOptionsAdapter(options);
    deviceOptions.setAdapter(optionsAdapter);
    deviceOptions.setLayoutManager(new LinearLayoutManager(getContext()));

    return view;
  }

  @Override
  protected void setInitialValue() {
  }

  @Override
  protected SprocketDeviceOptionsRequest buildOptions(DeviceOption option) {
    // The request starts from the device's current info and overwrites only the resolved key; the
    // cast holds for options created in onCreateView, which each carry an EnumeratedTimeValue.
    SprocketDeviceOptionsRequest opts = deviceState.getInfo().createOptionsRequest();
    SprocketAccessoryKey.EnumeratedTimeValue value = (SprocketAccessoryKey.EnumeratedTimeValue) option.getOptionValue();
    opts.set(mKey, value);
    return opts;
  }

}
