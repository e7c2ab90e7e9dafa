/*
 * Lets the user edit the device's custom name and hands the result to the target fragment as an
 * options request. State comes from the arguments or, when there are none, from the saved bundle.
 * onCreateView fills the field with the current name, limits input by byte length when the device
 * reports a maximum, and keeps the clear button's tint in step with the text. Losing focus
 * submits: the keyboard is hidden and, if a callback exists, a request carries the typed name, or
 * the immutable name for blank input. onResume focuses the field and shows the keyboard.
 */
package com.hp.impulse.panorama.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.DeviceDetailActivity;
import com.hp.impulse.panorama.util.ByteLengthInputFilter;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

/**
 * Fragment to set custom name for the device.
 */
public class DeviceCustomNamePromptFragment extends Fragment {

    public static final String DEVICE_STATE = "device_state";
    public static final String DEVICE = "device";
    private SprocketDevice device;
    private SprocketDeviceState deviceState;
    /**
     * Target fragment cast to the listener; null when no target fragment is set, and then submit
     * builds nothing.
     */
    AbstractDeviceDetailSelectFragment.OnDeviceDetailSelectListener mCallback;
    @BindView(R.id.custom_name_edit_text)
    EditText mNameText;
    /**
     * Null when the device info gives no maximum; then no input filter is installed.
     */
    private Integer maxEditLength;
    @BindView(R.id.clear_text_button)
    ImageView clearTextButton;
    @BindView(R.id.loading)
    View loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take priority over saved state; newInstance always sets arguments, and
        // onSaveInstanceState saves the same two values.
        if (getArguments() != null) {
            fillData(getArguments());

        } else if (savedInstanceState != null) {
            fillData(savedInstanceState);
        }

        DeviceDetailActivity activity = (DeviceDetailActivity) getActivity();
        if (activity != null) {
            activity.setToolbarTitle(getActivity().getString(R.string.device_custom_name_label));
        }

        try {
            // A null target casts without error; only a target of the wrong type reaches the
            // catch.
            mCallback = (AbstractDeviceDetailSelectFragment.OnDeviceDetailSelectListener) getTargetFragment();
        } catch (ClassCastException ex) {
            throw new ClassCastException("Calling Fragment must implement listener");
        }
    }

    /**
     * Reads device and state under the same keys that newInstance and onSaveInstanceState write.
     */
    private void fillData(Bundle bundle) {
        device = bundle.getParcelable(DEVICE);
        deviceState = bundle.getParcelable(DEVICE_STATE);
        if (deviceState != null && deviceState.getInfo() != null) {
            maxEditLength = deviceState.getInfo().get(SprocketAccessoryKey.CUSTOM_NAME_MAX_LENGTH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_name_prompt, container, false);
        ButterKnife.bind(this, view);

        // The initial name is set before the byte filter is installed, so the filter applies only
        // to later edits.
        setInitialValue();

        if (maxEditLength != null) {
            mNameText.setFilters(new InputFilter[]{new ByteLengthInputFilter(maxEditLength)});
        }

        mNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Intentionally blank
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateClearTextButtonDrawable(editable.toString());
            }
        });

        // Submit is tied to focus loss, so moving focus away from the field sends the current
        // name.
        mNameText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                submit();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the field's queue so focus and keyboard are requested after the view is
        // attached and laid out.
        mNameText.post(() -> {
            mNameText.requestFocus();
            setKeyboardVisible(true);
        });
    }

    /**
     * Does nothing when the fragment has no activity or the input method service is unavailable.
     */
    private void setKeyboardVisible(boolean visible) {
        if (getActivity() != null) {
            InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMgr != null) {
                if (visible) {
                    inputMgr.showSoftInput(mNameText, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    inputMgr.hideSoftInputFromWindow(mNameText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * mutate() gives this button its own drawable state so the tint does not spread to other users
     * of the same resource; non-empty text uses white and empty text uses white_alpha_50.
     */
    private void updateClearTextButtonDrawable(String charSequence) {
        if (charSequence.length() > 0) {
            clearTextButton.getDrawable().mutate()
                    .setColorFilter(ContextCompat.getColor(mNameText.getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
        } else {
            clearTextButton.getDrawable().mutate()
                    .setColorFilter(ContextCompat.getColor(mNameText.getContext(), R.color.white_alpha_50), PorterDuff.Mode.MULTIPLY);
        }
    }


    public static DeviceCustomNamePromptFragment newInstance(SprocketDevice sprocketDevice, SprocketDeviceState sprocketDeviceState) throws IllegalArgumentException {
        DeviceCustomNamePromptFragment fragment = new DeviceCustomNamePromptFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(DEVICE, sprocketDevice);
        bundle.putParcelable(DEVICE_STATE, sprocketDeviceState);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Stores the same values fillData reads, so a recreated fragment without arguments can restore
     * them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(DEVICE, device);
        outState.putParcelable(DEVICE_STATE, deviceState);

        super.onSaveInstanceState(outState);
    }

    private void setInitialValue() {
        // The immutable name is shown as the hint and is also the value submit sends for blank
        // input.
        mNameText.setHint(deviceState.getInfo().get(SprocketAccessoryKey.IMMUTABLE_NAME));

        String customName = deviceState.getInfo().get(SprocketAccessoryKey.CUSTOM_NAME);
        // A null or whitespace-only custom name leaves the field empty so the hint shows.
        if (customName != null && customName.trim().length() != 0) {
            mNameText.setText(customName);
        }

        // Puts the cursor at the end of any prefilled name.
        mNameText.setSelection(mNameText.getText().length());

        // Needed because the TextWatcher that normally updates the tint is added only after this
        // method runs.
        updateClearTextButtonDrawable(mNameText.getText().toString());
    }

    /**
     * Example: "   " sends the immutable name, while " Kitchen " is sent as typed, spaces
     * included, because trimming is used only for the blank test. Without a callback only the
     * keyboard is hidden.
     */
    public void submit() {
        setKeyboardVisible(false);
        if (mCallback != null) {
            String name = mNameText.getText().toString();

            SprocketDeviceOptionsRequest options = deviceState.getInfo().createOptionsRequest();

            if (!name.trim().isEmpty()) {
                options.set(SprocketAccessoryKey.CUSTOM_NAME, name);
            } else {
                options.set(SprocketAccessoryKey.CUSTOM_NAME, deviceState.getInfo().get(SprocketAccessoryKey.IMMUTABLE_NAME));
            }

            mCallback.onDeviceDetailBuildOptions(options);
        }
    }

    @OnClick(R.id.clear_text_button)
    public void clearTextClick() {
        // Clearing the text fires the TextWatcher, which switches the button to the dimmer tint.
        mNameText.setText("");
    }

}
