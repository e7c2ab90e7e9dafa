/*
 * Shows the device's colors as a selectable list and sends a chosen color to the device.
 * onCreateView inflates the shared options layout and resolves the key from keyName. loadColors
 * then turns the device's color-map collection into DeviceOption rows, marking the row whose
 * firmware color matches the device's current value. The rows feed UserColorSpinnerAdapter, which
 * tints each row's image with that color's UI color. buildOptions, inherited from the base class,
 * writes a row's firmware color into an options request and runs SetOptionsAction; an error from
 * the device shows a dialog that backs out of the screen.
 */
package com.hp.impulse.panorama.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.DeviceDetailActivity;
import com.hp.impulse.panorama.adapter.DeviceOptionsAdapter;
import com.hp.impulse.panorama.model.DeviceOption;
import com.hp.impulse.panorama.presenter.ColorSelectionViewPresenter;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.HPLPP.messages.model.MappedColor;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.actions.SetOptionsAction;
import com.hp.impulselib.actions.listeners.SetOptionsListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeviceColorSelectFragment extends AbstractDeviceDetailSelectFragment {

  /**
   * Color entries in the order the collection yields them; rebuilt by each loadColors call.
   */
  private MappedColor[] mColorMap;
  /**
   * Only USER_COLOR is recognised; any other keyName leaves this null.
   */
  private SprocketAccessoryKey.Key<RgbColor> mKey;
  /**
   * UI color of the collection's fallback entry, used to choose a default row when the device's
   * current color matches no entry.
   */
  private RgbColor mUnmappedColor;
  private List<DeviceOption> deviceOptionList;

  @BindView(R.id.device_option_list)
  RecyclerView deviceOptions;

  /**
   * Receives the result of the SetOptionsAction started in buildOptions: success is only logged,
   * failure shows the error dialog.
   */
  private final SetOptionsListener setOptionsActionListener = new SetOptionsListener() {

    @Override
    public void onDone(SprocketDevice device) {
      Log.d("SPROCKET_LOG","DeviceColorSelectFragment - set user color - onDone");
    }

    @Override
    public void onError(SprocketException ex) {
      Log.d("SPROCKET_LOG","DeviceColorSelectFragment - set user color - onError");
      // show error dialog
      showErrorUpdatingValuesDialog();
    }
  };

  /**
   * Packs device, state and key into the fragment arguments with the base class's createBundle.
   */
  public static DeviceColorSelectFragment newInstance(SprocketDevice device, SprocketDeviceState deviceState, SprocketAccessoryKey.Key<?> deviceOptionName) throws IllegalArgumentException {
    DeviceColorSelectFragment fragment = new DeviceColorSelectFragment();
    fragment.setArguments(createBundle(device, deviceState, deviceOptionName));

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_device_abstract_options, container, false);
    ButterKnife.bind(this, view);

    // setInitialValue is empty in this class, so this call has no effect here.
    setInitialValue();
    DeviceDetailActivity activity = (DeviceDetailActivity) getActivity();
    if (activity != null) {
      activity.setToolbarTitle(getActivity().getString(R.string.user_color_label));
    }

    SprocketAccessoryInfo deviceInfo = deviceState.getInfo();
    // Must be set before loadColors, which reads the current value under mKey.
    mKey = keyName.equals(SprocketAccessoryKey.USER_COLOR.getName()) ? SprocketAccessoryKey.USER_COLOR : null;
    loadColors(deviceInfo.get(SprocketAccessoryKey.COLOR_MAPS));

    // deviceOptionList was just built by loadColors; the adapter is kept in the inherited
    // optionsAdapter field.
    optionsAdapter = new UserColorSpinnerAdapter(deviceOptionList);
    deviceOptions.setAdapter(optionsAdapter);
    deviceOptions.setLayoutManager(new LinearLayoutManager(getContext()));

    return view;
  }

  /**
   * Two passes. With entries A, B and C, where the device's current value equals B's firmware
   * color, only B is selected. If the value matches no entry, the second pass selects every row
   * whose UI color equals the fallback's UI color, which may be no row or several.
   */
  public void loadColors(MappedColorCollection colorMap) {
    Collection<MappedColor> colorValues = colorMap.getColorValues();
    mColorMap = new MappedColor[ colorValues.size() ];
    colorValues.toArray(mColorMap);

    mUnmappedColor = colorMap.getFallbackColor().getUIColor();

    RgbColor id = deviceState.getInfo().get(mKey);

    deviceOptionList = new ArrayList<>();
    boolean selectedExists = false;
    for (MappedColor color : mColorMap) {
      DeviceOption<MappedColor> deviceOption = new DeviceOption<>();
      boolean isSelected = color.getFirmwareColor().equals(id);
      selectedExists = selectedExists || isSelected;
      deviceOption.setSelected(isSelected);
      deviceOption.setOptionValue(color);
      deviceOptionList.add(deviceOption);
    }

    // Fallback pass; it runs only when the first pass matched nothing, so a real match is never
    // overridden.
    if (!selectedExists) {
      for (DeviceOption option : deviceOptionList) {
        MappedColor color = (MappedColor) option.getOptionValue();
        option.setSelected(color.getUIColor().equals(mUnmappedColor));
      }
    }
  }


  @Override
  protected void setInitialValue() {

  }

  @Override
  protected SprocketDeviceOptionsRequest buildOptions(DeviceOption deviceOption) {
    // Starts from a request built from the current device info and changes only USER_COLOR.
    SprocketDeviceOptionsRequest options = deviceState.getInfo().createOptionsRequest();

    MappedColor option = (MappedColor) deviceOption.getOptionValue();
    options.set(SprocketAccessoryKey.USER_COLOR, option.getFirmwareColor());

    // Sending is skipped when the fragment has no context or no service, but the request is still
    // returned to the caller.
    if (getContext() != null && getSprocketService() != null) {
      new SetOptionsAction(getSprocketService(), setOptionsActionListener).run(options, false);
    }

    return options;
  }

  private void showErrorUpdatingValuesDialog() {
    // Does nothing without a context and activity; pressing OK runs the activity's back handling
    // to leave the screen.
    if (getContext() != null && getActivity() != null) {
      DialogUtils.buildPositive(R.string.an_error_ocurred, R.string.error_updating_values, R.string.dialog_ok,
          () -> getActivity().onBackPressed()
      ).show(getFragmentManager());
    }
  }

  public class UserColorSpinnerAdapter extends DeviceOptionsAdapter {

    UserColorSpinnerAdapter(List<DeviceOption> deviceOptionList) {
      super(deviceOptionList);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.user_color_popup_item, parent, false);

      return new ColorViewHolder(v);
    }


    @Override
    public void onBindViewHolder(DeviceOptionsAdapter.ViewHolder holder, final int position) {
      super.onBindViewHolder(holder, position);
      // deviceOptions here is the adapter's inherited list, not the fragment's RecyclerView of the
      // same name, since get(position) is called on it.
      DeviceOption option = deviceOptions.get(position);

      if(option.getOptionValue() != null) {
        // The cast holds because onCreateViewHolder only ever creates ColorViewHolder.
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        ColorSelectionViewPresenter.updateImageViewFilter(colorViewHolder.colorImageView, ((MappedColor) option.getOptionValue()).getUIColor());
      }

    }

    class ColorViewHolder extends DeviceOptionsAdapter.ViewHolder {
      private ImageView colorImageView;

      ColorViewHolder(View itemView) {
        super(itemView);

        // Looked up once per holder; the id must exist in user_color_popup_item.
        colorImageView = (ImageView) itemView.findViewById(R.id.spinner_user_color_image_view);
      }
    }
  }
}
