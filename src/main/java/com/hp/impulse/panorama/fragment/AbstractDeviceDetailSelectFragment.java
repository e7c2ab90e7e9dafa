/*
 * Base for connected screens where one device option is picked and each pick is sent to a target
 * fragment as an options request. onCreate restores the device, its state and an option key name
 * from the arguments or saved state, then casts the target fragment to the listener. onResume
 * binds views, has the subclass show the current value, then attaches the click listener to the
 * adapter. A click calls the subclass's buildOptions and passes the resulting request to the
 * listener.
 */
package com.hp.impulse.panorama.fragment;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.adapter.DeviceOptionsAdapter;
import com.hp.impulse.panorama.model.DeviceOption;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

/**
 * Overview Fragment for device option attributes.
 */
public abstract class AbstractDeviceDetailSelectFragment extends BaseConnectedFragment {

    protected OnDeviceDetailSelectListener callback;

    public static final String DEVICE = "device";
    public static final String DEVICE_STATE = "device_state";
    public static final String DEVICE_KEY_NAME = "device_key_name";

    protected SprocketDevice device;
    protected SprocketDeviceState deviceState;
    protected String keyName;

    protected DeviceOptionsAdapter optionsAdapter;

    protected final int UNSELECTED_COLOR = R.color.checkboxUnselected;
    protected final int SELECTED_COLOR = R.color.hp_light_blue;

    /**
     * Builds the argument bundle for the given device, state and option key.
     */
    protected static Bundle createBundle(SprocketDevice device, SprocketDeviceState deviceState,
            SprocketAccessoryKey.Key<?> deviceKey) {
        // Only the key's name is stored, so the receiver gets a String rather than the key object;
        // the same three keys are read in fillData and written in onSaveInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable(DEVICE, device);
        bundle.putParcelable(DEVICE_STATE, deviceState);
        bundle.putString(DEVICE_KEY_NAME, deviceKey.getName());
        return bundle;
    }

    /**
     * Called to build the option request based on the new selection.
     */
    protected abstract SprocketDeviceOptionsRequest buildOptions(DeviceOption deviceOption);

    /**
     * Set the current Selection Data.
     */
    protected abstract void setInitialValue();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take priority, so saved state is ignored whenever arguments exist; with
        // neither, device, deviceState and keyName stay null.
        if (getArguments() != null) {
            fillData(getArguments());
        } else if (savedInstanceState != null) {
            fillData(savedInstanceState);
        }

        try {
            // A null target fragment casts without error and leaves callback null, so option
            // clicks are then dropped by the null check in the click listener.
            callback = (OnDeviceDetailSelectListener) getTargetFragment();

        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement listener");
        }
    }

    private void fillData(Bundle bundle) {
        device = bundle.getParcelable(DEVICE);
        deviceState = bundle.getParcelable(DEVICE_STATE);
        keyName = bundle.getString(DEVICE_KEY_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();

        ButterKnife.bind(this, getView());

        // Without device state, no initial value is set and no click listener is attached.
        if (deviceState == null) {
            return;
        }
        setInitialValue();

        updateClickListener();

    }

    protected void updateClickListener() {
        // Only a non-null adapter gets the listener, so a subclass must assign optionsAdapter
        // before this runs, for example in setInitialValue, or option clicks go nowhere.
        if (optionsAdapter != null) {
            optionsAdapter.setOptionClickListener(optionClickListener);
        }
    }

    DeviceOptionsAdapter.OnOptionClickListener optionClickListener = new DeviceOptionsAdapter.OnOptionClickListener() {
        @Override public void onOptionClick(DeviceOption deviceOption) {
            if (callback != null) {
                SprocketDeviceOptionsRequest deviceOptionsRequest = buildOptions(deviceOption);
                callback.onDeviceDetailBuildOptions(deviceOptionsRequest);
            }
        }
    };

    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(DEVICE, device);
        outState.putParcelable(DEVICE_STATE, deviceState);
        outState.putString(DEVICE_KEY_NAME, keyName);

        super.onSaveInstanceState(outState);
    }

    /**
     * Interface definition for a callback to be invoked when a device setting is changed.
     */
    public interface OnDeviceDetailSelectListener {
        void onDeviceDetailBuildOptions(SprocketDeviceOptionsRequest sprocketDeviceOptionsRequest);
    }
}
