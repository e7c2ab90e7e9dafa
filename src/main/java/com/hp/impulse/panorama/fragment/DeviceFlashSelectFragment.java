/*
 * Shows a list of flash modes for a device, marks the one currently set, and turns a chosen option
 * into an options request that sets FLASH_MODE. newInstance stores the device and its state as
 * arguments under "device" and "device_state". onCreateView reads the inherited deviceState and
 * builds one DeviceOption per supported mode. It puts those options in an adapter, stored in the
 * inherited optionsAdapter field, and shows them in the bound RecyclerView. buildOptions overrides
 * the inherited hook that maps a selected option to a request.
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
import com.hp.impulselib.model.keys.SprocketAccessoryKey.FlashMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Fragment to select the Flash Mode value.
 */
public class DeviceFlashSelectFragment extends AbstractDeviceDetailSelectFragment {

    /**
     * Assigned by ButterKnife.bind in onCreateView, and null until then.
     */
    @BindView(R.id.device_option_list)
    RecyclerView deviceOptions;

    public static DeviceFlashSelectFragment newInstance(SprocketDevice device, SprocketDeviceState state) throws IllegalArgumentException {
        DeviceFlashSelectFragment fragment = new DeviceFlashSelectFragment();

        Bundle args = new Bundle();
        args.putParcelable("device", device);
        args.putParcelable("device_state", state);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_abstract_options, container, false);

        ButterKnife.bind(this, rootView);

        // This is a no-op in this class; the selection is computed from currentValue in the loop
        // below.
        setInitialValue();

        // deviceState must already be set at this point; a null state throws here, and so does a
        // null info on the next call to it.
        SprocketAccessoryInfo accessoryInfo = deviceState.getInfo();

        DeviceDetailActivity activity = (DeviceDetailActivity) getActivity();
        if (activity != null) {
            activity.setToolbarTitle(getActivity().getString(R.string.flash));
        }

        // Each option's selected flag compares this value with the entry using equals. One option
        // ends up selected when the current mode is among the supported ones, and none otherwise.
        FlashMode currentValue = accessoryInfo.get(SprocketAccessoryKey.FLASH_MODE);

        Collection<FlashMode> supportedFlashModes =
                accessoryInfo.getSupportedEnumerationValues(SprocketAccessoryKey.FLASH_MODE);

        // if no supported values are reported, offer all flash modes
        if (supportedFlashModes == null) {
            // The list has a fixed size and follows the enum's declaration order, which becomes
            // the order of the options.
            supportedFlashModes = Arrays.asList(FlashMode.values());
        }

        List<DeviceOption> options = new ArrayList<>();
        // The options appear in the collection's iteration order.
        for (FlashMode entry : supportedFlashModes) {
            DeviceOption<FlashMode> option = new DeviceOption<>();
            option.setSelected(entry.equals(currentValue));
            option.setOptionValue(entry);
            options.add(option);
        }

        optionsAdapter = new DeviceOptionsAdapter(options);

        deviceOptions.setAdapter(optionsAdapter);
        deviceOptions.setLayoutManager(new LinearLayoutManager(getContext()));

        return rootView;
    }

    @Override
    protected SprocketDeviceOptionsRequest buildOptions(DeviceOption selectedOption) {
        SprocketAccessoryInfo accessoryInfo = deviceState.getInfo();

        // The request starts from the accessory info, and only FLASH_MODE is set on it here.
        SprocketDeviceOptionsRequest options = accessoryInfo.createOptionsRequest();
        // The cast holds for options built in onCreateView, because each of them wraps a
        // FlashMode.
        FlashMode selectedValue = (FlashMode )selectedOption.getOptionValue();
        options.set(SprocketAccessoryKey.FLASH_MODE, selectedValue);

        return options;
    }

    @Override
    protected void setInitialValue() {
        // The initial selection is set in onCreateView().
    }
}
