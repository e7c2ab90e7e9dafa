/*
 * Full-screen dialog that lets the user pick firmware versions for a connected device and passes
 * them to DeviceDetailActivity to start the upgrade. Once the sprocket service connects, it
 * fetches the device state, then asks WebFirmwareUtil for the published firmware package and fills
 * radio groups: one group for most device types, and three (Conexant, main and TMD) for MAUI. Each
 * check writes the chosen WebFirmwareInfo into fwInfo under its update type, and the confirm
 * button sends that map onward. A failed fetch shows a toast and closes the dialog.
 */
package com.hp.impulse.panorama.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.DeviceDetailActivity;
import com.hp.impulse.panorama.interfaces.RetrieveWebFirmwareInfoCallback;
import com.hp.impulse.panorama.model.FirmwarePackage;
import com.hp.impulse.panorama.model.WebFirmwareInfo;
import com.hp.impulse.panorama.model.firmware.GenericDeviceFirmwarePackage;
import com.hp.impulse.panorama.model.firmware.MauiDeviceFirmwarePackage;
import com.hp.impulse.panorama.util.WebFirmwareUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.FetchInformationAction;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * A dialog that lists the available firmware versions and starts an upgrade with the selected ones.
 */
public class FirmwareDownloadDialogFragment extends BaseConnectedDialogFragment {

  public static final String LOG_TAG = "FirmwareDownloadDialogFragment";

  @BindView(R.id.firmware_list_0)
  RadioGroup firmwareRadios_0;
  @BindView(R.id.firmware_list_1)
  RadioGroup firmwareRadios_1;
  @BindView(R.id.firmware_list_2)
  RadioGroup firmwareRadios_2;
  @BindView(R.id.firmware_list_1_separator)
  View firmware_list_1_separator;

  //selected firmware
  private HashMap<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> fwInfo;

  /**
   * Receives the fetched device state and goes straight into the web firmware lookup; on error it
   * shows a toast and dismisses, so a failed fetch closes the dialog.
   */
  private FetchInformationListener fetchInformationListener = new FetchInformationListener() {
    @Override
    public void onDeviceState(SprocketDevice sprocketDevice, SprocketDeviceState info) {
      Log.d(LOG_TAG, "got info");
      FirmwareDownloadDialogFragment.this.retrieveFirmwareInfo(sprocketDevice, info);

    }

    @Override
    public void onError(SprocketException e) {
      Toast.makeText(FirmwareDownloadDialogFragment.this.getContext(),
        FirmwareDownloadDialogFragment.this.getString(R.string.unable_to_get_firmware), Toast
          .LENGTH_LONG).show();
      FirmwareDownloadDialogFragment.this.dismiss();
    }
  };

  @Override
  public void onSprocketServiceConnected(SprocketService service) {
    Log.d("******", "panorama service connected");
    // Fetching starts only here, so the radio lists stay empty until the service is bound.
    getFirmware();
  }

  @Override
  public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
    Log.d("******", "panorama service disconnecting");
  }

  public static FirmwareDownloadDialogFragment newInstance() {
    FirmwareDownloadDialogFragment fragment = new FirmwareDownloadDialogFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getTheme in onCreateDialog returns the theme set here, so the dialog uses Holo Light without
    // a frame.
    setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_firmware_download, container);
    ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The window is stretched to match the parent in both directions and given a transparent
    // background, so the layout itself draws the whole screen; requireNonNull throws if the dialog
    // has no window.
    Dialog dialog = new Dialog(requireActivity(), getTheme()) {
    };
    Window window = dialog.getWindow();
    Objects.requireNonNull(window);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
      .MATCH_PARENT);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return dialog;
  }

  private void getFirmware() {
    // The extra MAUI groups and the separator stay hidden until mauiRadioButtons shows them, so
    // other device types see a single list.
    setVisitibilityMaui(View.GONE);
    new FetchInformationAction(this.getSprocketService(), this.fetchInformationListener).run();
  }

  private void setVisitibilityMaui(int visitibilityMaui) {
    firmware_list_1_separator.setVisibility(visitibilityMaui);
    firmwareRadios_1.setVisibility(visitibilityMaui);
    firmwareRadios_2.setVisibility(visitibilityMaui);
  }

  private void retrieveFirmwareInfo(SprocketDevice device, SprocketDeviceState state) {
    WebFirmwareUtil.retrieveFirmwareInfo(getContext(), new RetrieveWebFirmwareInfoCallback() {
      @Override
      public void onSuccess(FirmwarePackage fp) {
        Log.d(LOG_TAG, "Got latest firmware :" + device.getDeviceType());
        // Eight device types share the single-list path, MAUI gets three lists, and any other type
        // leaves the groups empty.
        switch (device.getDeviceType()) {
          case IBIZA:
          case HP200:
          case HP400:
          case HP500:
          case IMPULSE:
          case BAHAMA:
          case GRAND_BAHAMA:
          case LUZON:
            defaultRadioButtons(device, state, fp);
            break;
          case MAUI:
            mauiRadioButtons(device, state, fp);
            break;
          default:
            break;
        }
      }

      @Override
      public void onError(Exception e) {
        // Skips the toast and the dismiss once the fragment is detached, because getString and
        // dismiss need an attached fragment.
        if (!FirmwareDownloadDialogFragment.this.isAdded()) return;
        Toast.makeText(FirmwareDownloadDialogFragment.this.getContext(),
          FirmwareDownloadDialogFragment.this.getString(R.string.unable_to_get_firmware), Toast.LENGTH_LONG).show();
        FirmwareDownloadDialogFragment.this.dismiss();
      }
    });
  }

  private void defaultRadioButtons(SprocketDevice device, SprocketDeviceState state, FirmwarePackage fp) {
    GenericDeviceFirmwarePackage gdfp = WebFirmwareUtil.resolveSelectedFirmwarePackages(device, state, fp);

    // Returns without filling the group when no package or no firmware array resolves for this
    // device, which leaves the list empty.
    if (gdfp == null) return;
    ArrayList<WebFirmwareInfo> firmwareArray = gdfp.getFirmwareArray();
    if (firmwareArray == null) return;

    firmwareRadios_0.removeAllViews();
    for (int i = 0; i < firmwareArray.size(); i++) {
      WebFirmwareInfo firmware = firmwareArray.get(i);
      RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.view_firmware_item, null);
      rb.setText(firmware.fwVer);
      // Each button's id is its index in firmwareArray, so the listener below maps checkedId
      // straight back to the entry; with three versions the ids are 0, 1 and 2.
      rb.setId(i);
      firmwareRadios_0.addView(rb);
    }
    firmwareRadios_0.setOnCheckedChangeListener((group, checkedId) -> {
      Log.d(LOG_TAG, "CheckedID: " + checkedId);
      // The map is created on the first check, so fwInfo stays null, and confirm does nothing,
      // until the user picks a version.
      if (fwInfo == null) {
        fwInfo = new HashMap<>();
      }
      // Checking a different button replaces the earlier DEFAULT entry, so the map holds at most
      // one firmware per update type.
      fwInfo.put(SprocketUpdateParameters.UpdateType.DEFAULT, firmwareArray.get(checkedId));
    });
  }

  private void mauiRadioButtons(SprocketDevice device, SprocketDeviceState state, FirmwarePackage fp) {
    GenericDeviceFirmwarePackage gdfp = WebFirmwareUtil.resolveSelectedFirmwarePackages(device, state, fp);
    MauiDeviceFirmwarePackage mdfp = null;
    if (gdfp instanceof MauiDeviceFirmwarePackage) {
      mdfp = (MauiDeviceFirmwarePackage) gdfp;
    }
    // Any package that is not a MauiDeviceFirmwarePackage, including null, leaves the groups
    // untouched.
    if (mdfp == null) return;
    final MauiDeviceFirmwarePackage mDfp = mdfp;

    setVisitibilityMaui(View.VISIBLE);

    List<WebFirmwareInfo> firmwares = new ArrayList<>();
    firmwares.addAll(mDfp.getCnxFirmwareArray());
    firmwares.addAll(mDfp.getFirmwareArray());
    firmwares.addAll(mDfp.getTmdFirmwareArray());

    firmwareRadios_0.removeAllViews();
    firmwareRadios_1.removeAllViews();
    firmwareRadios_2.removeAllViews();
    // Ids restart at 0 in every group, so the same id can appear in all three. This works because
    // each group has its own listener that indexes its own array; for example, checking id 1 in
    // the TMD group reads getTmdFirmwareArray().get(1).
    for (int i = 0; i < mDfp.getCnxFirmwareArray().size(); i++) {
      WebFirmwareInfo firmware = mDfp.getCnxFirmwareArray().get(i);
      RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.view_firmware_item, null);
      rb.setText(firmware.fwVer);
      rb.setId(i);
      firmwareRadios_0.addView(rb);
    }
    for (int i = 0; i < mDfp.getFirmwareArray().size(); i++) {
      WebFirmwareInfo firmware = mDfp.getFirmwareArray().get(i);
      RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.view_firmware_item, null);
      rb.setText(firmware.fwVer);
      rb.setId(i);
      firmwareRadios_1.addView(rb);
    }
    for (int i = 0; i < mDfp.getTmdFirmwareArray().size(); i++) {
      WebFirmwareInfo firmware = mDfp.getTmdFirmwareArray().get(i);
      RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.view_firmware_item, null);
      rb.setText(firmware.fwVer);
      rb.setId(i);
      firmwareRadios_2.addView(rb);
    }
    // Group 0 maps to CONEXANT, group 1 to DEFAULT and group 2 to TMD, so the user picks one
    // version per part independently and the map may hold up to three entries.
    firmwareRadios_0.setOnCheckedChangeListener((group, checkedId) -> {
      Log.d(LOG_TAG, "CheckedID: " + checkedId);
      if (fwInfo == null) {
        fwInfo = new HashMap<>();
      }
      fwInfo.put(SprocketUpdateParameters.UpdateType.CONEXANT, mDfp.getCnxFirmwareArray().get(checkedId));
    });

    firmwareRadios_1.setOnCheckedChangeListener((group, checkedId) -> {
      Log.d(LOG_TAG, "CheckedID: " + checkedId);
      if (fwInfo == null) {
        fwInfo = new HashMap<>();
      }
      fwInfo.put(SprocketUpdateParameters.UpdateType.DEFAULT, mDfp.getFirmwareArray().get(checkedId));
    });

    firmwareRadios_2.setOnCheckedChangeListener((group, checkedId) -> {
      Log.d(LOG_TAG, "CheckedID: " + checkedId);
      if (fwInfo == null) {
        fwInfo = new HashMap<>();
      }
      fwInfo.put(SprocketUpdateParameters.UpdateType.TMD, mDfp.getTmdFirmwareArray().get(checkedId));
    });
  }

  @OnClick(R.id.confirm_button)
  public void onUpdateClick(View view) {
    // Nothing happens until at least one version has been checked.
    if (fwInfo == null) return;
    //launch the upgrade action with the selected firmware
    Intent intent = new Intent(getContext(), DeviceDetailActivity.class);
    Bundle bundle = new Bundle();
    // The flag and the map travel as extras under these key strings, with the HashMap passed as a
    // Serializable, so any receiver must read the same keys.
    bundle.putBoolean("start_fw_upgrade", true);
    bundle.putSerializable("fw_package", fwInfo);
    intent.putExtras(bundle);

    startActivity(intent);
    // The dialog closes once the activity is launched, so the selections are not kept here.
    dismiss();
  }
}
