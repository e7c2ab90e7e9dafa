/*
 * Lets the user pick a device's sound level on a seekbar in steps of SOUND_MULTIPLIER, and reports
 * every change to the target fragment as an options request that sets SOUND_LEVEL. onCreate
 * restores the device and its state, preferring the arguments over the saved state. It also sets
 * the toolbar title and casts the target fragment to the listener. onCreateView binds the views,
 * shows the current level, and only then registers this fragment as the seekbar listener.
 * onSaveInstanceState writes back the same keys that onCreate reads.
 */
package com.hp.impulse.panorama.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.DeviceDetailActivity;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.Locale;

/**
 * Fragment to select the sound value from seekbar.(Similar to DeviceFlashSelectFragment)
 */

public class DeviceSoundSelectorFragment extends Fragment
                                         implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.sound_seekbar)
    SeekBar soundSeekBar;
    @BindView(R.id.loading_sound_save)
    View loading;
    @BindView(R.id.sound_text_box)
    TextView soundText;
    /**
     * Supplied by the target fragment in onCreate, and used by saveSelectedValue to pass each
     * request on.
     */
    private AbstractDeviceDetailSelectFragment.OnDeviceDetailSelectListener callback;
    private SprocketDevice device;
    private SprocketDeviceState deviceState;
    public static final String DEVICE = "device";
    public static final String DEVICE_STATE = "device_state";

    /**
     * Converts seekbar progress to the device sound level; progress 7 means level 70, shown as
     * "70%".
     */
    public static final int SOUND_MULTIPLIER = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // The arguments set by newInstance take priority; the saved state is read only when there
        // are no arguments.
        if(args != null) {
            fillData(args);
        } else if (savedInstanceState != null) {
            fillData(savedInstanceState);
        }

        DeviceDetailActivity activity = (DeviceDetailActivity)getActivity();
        if(activity != null) {
            activity.setToolbarTitle(getActivity().getString(R.string.sound));
        }

        try {
            // A target fragment that does not implement the listener is rethrown as a
            // ClassCastException with a clearer message.
            callback = (AbstractDeviceDetailSelectFragment.OnDeviceDetailSelectListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement listener");
        }
    }

    private void fillData(Bundle args) {
        device = (SprocketDevice) args.getParcelable(DEVICE);
        deviceState = (SprocketDeviceState) args.getParcelable(DEVICE_STATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_sound_selector,
                container, false);

        ButterKnife.bind(this, rootView);
        // This runs before the listener is registered, so the initial setProgress does not send a
        // request to the device.
        setInitialValue();

        soundSeekBar.setOnSeekBarChangeListener(this);

        //set seekBar color
        soundSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(),
                R.color.hp_light_blue), PorterDuff.Mode.SRC_IN);

        soundSeekBar.getThumb().setColorFilter(ContextCompat.getColor(getContext(),
                R.color.hp_light_blue), PorterDuff.Mode.SRC_IN);

        return rootView;
    }

    public static DeviceSoundSelectorFragment newInstance(SprocketDevice device, SprocketDeviceState state) throws IllegalArgumentException {
        DeviceSoundSelectorFragment fragment = new DeviceSoundSelectorFragment();

        Bundle args = new Bundle();
        args.putParcelable(DEVICE, device);
        args.putParcelable(DEVICE_STATE, state);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The same keys as the arguments, so fillData can read either bundle.
        outState.putParcelable(DEVICE, device);
        outState.putParcelable(DEVICE_STATE, deviceState);

        super.onSaveInstanceState(outState);
    }

    private void saveSelectedValue() {
        // With no state or info, nothing is sent, because the request is built from that info.
        if(deviceState == null || deviceState.getInfo() == null) {
            return;
        }

        // The progress is scaled back to a level; progress 4 gives 40.
        int value = (soundSeekBar.getProgress() * SOUND_MULTIPLIER);
        SprocketDeviceOptionsRequest options = deviceState.getInfo().createOptionsRequest();
        options.set(SprocketAccessoryKey.SOUND_LEVEL, value);
        callback.onDeviceDetailBuildOptions(options);
    }

    private void setInitialValue() {

        if(deviceState == null || deviceState.getInfo() == null) {
            return;
        }
        // Integer division below drops the remainder: a level of 75 gives progress 7, while the
        // text still shows "75%" until the bar moves.
        int currentValue = deviceState.getInfo().get(SprocketAccessoryKey.SOUND_LEVEL);

        soundSeekBar.setProgress(currentValue / SOUND_MULTIPLIER);
        soundText.setText(String.format(Locale.getDefault(), "%d%%", currentValue));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This runs for every progress change, from the user or not, so each step while dragging
        // both updates the text and sends a request.
        soundText.setText(String.format(Locale.getDefault(), "%d%%", progress * SOUND_MULTIPLIER));
        saveSelectedValue();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //do nothing
    }
}
