/*
 * Shows a full-screen, non-cancelable dialog with one switch row per runtime permission the caller
 * asks for, and enables Next once each shown row has been accounted for. A caller configures it
 * through Builder and shows it. onCreateView hides the rows not in mPermissionsToGive and preloads
 * each switch from PermissionUtil, which can fire the bound check listeners. Each listener either
 * forces a granted switch back on, or requests its permission group under a fixed request code and
 * logs an analytics event; the first call per row also raises that row's ok flag.
 * onRequestPermissionsResult unchecks denied rows, may send the user to app settings, and recounts
 * through updateNextButton.
 */
package com.hp.impulse.panorama.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.copilot.core.Copilot;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.controller.copilotAnalytics.PermissionAccessEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.PermissionDeniedEvent;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.view.HPButton;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class PermissionsFragmentDialog extends DialogFragment {

    public final static String DIALOG_TAG = "PermissionsFragmentDialog";

    /**
     * EMPTY has no row and no switch, so updateNextButton leaves it out of the rows Next waits for.
     */
    public enum PermissionToGive {
        LOCATION, CAMERA, STORAGE, MICROPHONE, EMPTY, BLUETOOTH;
        /**
         * Preset combinations passed to Builder. PERMISSION_EMPTY gives a dialog with no rows
         * whose Next is enabled at once, since 1 - 1 = 0 rows are awaited.
         */
        public final static EnumSet<PermissionToGive> LOCATION_REQUIRED = EnumSet.of(PermissionToGive.LOCATION);
        public final static EnumSet<PermissionToGive> STORAGE_REQUIRED = EnumSet.of(PermissionToGive.STORAGE);
        public final static EnumSet<PermissionToGive> LOCATION_AND_STORAGE = EnumSet.of(PermissionToGive.LOCATION, PermissionToGive.STORAGE);
        public final static EnumSet<PermissionToGive> CAMERA_AND_MICROPHONE = EnumSet.of(PermissionToGive.CAMERA, PermissionToGive.MICROPHONE);
        public final static EnumSet<PermissionToGive> PERMISSION_EMPTY = EnumSet.of(PermissionToGive.EMPTY);
        public final static EnumSet<PermissionToGive> BLUETOOTH_REQUIRED = EnumSet.of(PermissionToGive.BLUETOOTH);
        public final static EnumSet<PermissionToGive> LOCATION_BLUETOOTH_AND_STORAGE = EnumSet.of(PermissionToGive.LOCATION, PermissionToGive.BLUETOOTH, PermissionToGive.STORAGE);
        public final static EnumSet<PermissionToGive> LOCATION_AND_BLUETOOTH = EnumSet.of(PermissionToGive.LOCATION, PermissionToGive.BLUETOOTH);
    }

    /**
     * Location permission for the location row below Android 12 (S); from S on, that row asks for
     * fine and coarse location together.
     */
    private static final String[] BLE_PERMISSIONS =
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Requested by the Bluetooth row on every API level, under request code 271.
     */
    private static final String[] ANDROID_12_BLE_PERMISSIONS =
            new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    /**
     * Caller callbacks from Builder; both are optional and receive the dialog's root view.
     */
    private View.OnClickListener mOnNext;
    private View.OnClickListener mOnDismiss;

    /**
     * Row containers are shown or hidden by onCreateView. The binding class fills these fields and
     * wires the switches' check listeners to the row handlers below.
     */
    @BindView(R.id.location_item)       public View mLocation;
    @BindView(R.id.camera_item)         public View mCamera;
    @BindView(R.id.storage_item)        public View mStorage;
    @BindView(R.id.microphone_item)     public View mMicrophone;
    @BindView(R.id.location_switch)     public Switch mLocationSwitch;
    @BindView(R.id.camera_switch)       public Switch mCameraSwitch;
    @BindView(R.id.storage_switch)      public Switch mStorageSwitch;
    @BindView(R.id.microphone_switch)   public Switch mMicrophoneSwitch;
    @BindView(R.id.permissions_next)    public HPButton mNext;
    @BindView(R.id.bluetooth_item)      public View mBluetooth;
    @BindView(R.id.bluetooth_switch)    public Switch mBluetoothSwitch;

    /**
     * Used only by createPermissionModalAfterDontAskAgain, to host the follow-up dialog and open
     * app settings; set only by Builder.build.
     */
    private BaseActivity mActivity;
    /**
     * Rows to show; it must be set through Builder before onCreateView, which calls contains on
     * it. Its size, less one for EMPTY, is how many rows Next waits for.
     */
    private EnumSet<PermissionToGive> mPermissionsToGive;
    /**
     * Rows whose switch must be on to count. Rows not in this set count as soon as their ok flag
     * is raised, whatever the switch shows.
     */
    private EnumSet<PermissionToGive> mPermissionsRequired;
    /**
     * Per-row ok flags. The row's first check-listener call sets its flag, and updateNextButton
     * clears it when it counts that row, so each row adds to permissionsCount at most once.
     */
    private boolean bLocationOk = false;
    private boolean bCameraOk = false;
    private boolean bStorageOk = false;
    private boolean bMicrophoneOk = false;
    private boolean bBluetoothOk = false;
    /**
     * These flags keep each ok flag from being raised a second time when the switch is toggled
     * again.
     */
    private boolean bFirstTimeLocationCheck = false;
    private boolean bFirstTimeStorageCheck = false;
    private boolean bFirstTimeCameraCheck = false;
    private boolean bFirstTimeMicrophoneCheck = false;
    private boolean bFirstTimeBluetoothCheck = false;

    private Unbinder mUnbinder;
    /**
     * Rows counted so far. It only ever rises and is compared with the rows of mPermissionsToGive
     * to enable Next.
     */
    private int permissionsCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_permissions, container, false);
        // Binding must come before the lines below. It fills the view fields and attaches the
        // check listeners, so the setChecked calls that follow can run the row handlers and raise
        // ok flags when a switch's state changes.
        mUnbinder = ButterKnife.bind(this, v);

        // Hidden rows still get their switch set from the current grant state; their handlers may
        // run, but updateNextButton ignores rows not in mPermissionsToGive.
        mLocation.setVisibility(mPermissionsToGive.contains(PermissionToGive.LOCATION) ? View.VISIBLE : View.GONE);
        mLocationSwitch.setChecked(PermissionUtil.isLocationAllowed(getContext()));
        mCamera.setVisibility(mPermissionsToGive.contains(PermissionToGive.CAMERA) ? View.VISIBLE : View.GONE);
        mCameraSwitch.setChecked(PermissionUtil.isCameraAllowed(getContext()));
        mStorage.setVisibility(mPermissionsToGive.contains(PermissionToGive.STORAGE) ? View.VISIBLE : View.GONE);
        mStorageSwitch.setChecked(PermissionUtil.isStorageAllowed(getContext()));
        mMicrophone.setVisibility(mPermissionsToGive.contains(PermissionToGive.MICROPHONE) ? View.VISIBLE : View.GONE);
        mMicrophoneSwitch.setChecked(PermissionUtil.isMicrophoneAllowed(getContext()));
        mBluetooth.setVisibility(mPermissionsToGive.contains(PermissionToGive.BLUETOOTH) ? View.VISIBLE : View.GONE);
        mBluetoothSwitch.setChecked(PermissionUtil.isBluetoothAllowed(getContext()));

        // updateNextButton counts at most one row per call, so it runs once per entry. Example:
        // LOCATION_AND_STORAGE with both ok flags set takes two calls, location then storage,
        // bringing the count to 2 and enabling Next.
        for (int i = 0; i < mPermissionsToGive.size(); i++)
            updateNextButton();
        return v;
    }

    /**
     * Counts the first row, in the order location, storage, camera, microphone, Bluetooth, that is
     * in mPermissionsToGive, has its ok flag set, and is either optional or switched on. Example:
     * with toGive LOCATION_AND_STORAGE, required LOCATION_REQUIRED and the location switch off,
     * storage counts but location does not, so 1 != 2 and Next stays off until a later call finds
     * location on.
     */
    private void updateNextButton() {
        if (mPermissionsToGive.contains(PermissionToGive.LOCATION) && bLocationOk && (!mPermissionsRequired.contains(PermissionToGive.LOCATION) || mLocationSwitch.isChecked())) {
            permissionsCount++;
            bLocationOk = false;
        } else if (mPermissionsToGive.contains(PermissionToGive.STORAGE) && bStorageOk && (!mPermissionsRequired.contains(PermissionToGive.STORAGE) || mStorageSwitch.isChecked())) {
            permissionsCount++;
            bStorageOk = false;
        } else if (mPermissionsToGive.contains(PermissionToGive.CAMERA) && bCameraOk && (!mPermissionsRequired.contains(PermissionToGive.CAMERA) || mCameraSwitch.isChecked())) {
            permissionsCount++;
            bCameraOk = false;
        } else if (mPermissionsToGive.contains(PermissionToGive.MICROPHONE) && bMicrophoneOk && (!mPermissionsRequired.contains(PermissionToGive.MICROPHONE) || mMicrophoneSwitch.isChecked())) {
            permissionsCount++;
            bMicrophoneOk = false;
        } else if (mPermissionsToGive.contains(PermissionToGive.BLUETOOTH) && bBluetoothOk && (!mPermissionsRequired.contains(PermissionToGive.BLUETOOTH) || mBluetoothSwitch.isChecked())) {
            permissionsCount++;
            bBluetoothOk = false;
        }
        // EMPTY has no row, so it is subtracted from the size: PERMISSION_EMPTY gives 1 - 1 = 0,
        // and Next is on with nothing counted.
        mNext.setEnabled(permissionsCount == mPermissionsToGive.size() - (mPermissionsToGive.contains(PermissionToGive.EMPTY) ? 1 : 0));
    }

    /**
     * Collects the sets and listeners. build copies the references into a new fragment as they
     * are, with no defaults, so both sets need to be set before the dialog is shown.
     */
    public static class Builder {
        EnumSet<PermissionToGive> mPermissionsToGive;
        EnumSet<PermissionToGive> mPermissionsRequired;
        View.OnClickListener mOnNext;
        View.OnClickListener mOnDismiss;

        public Builder setPermissionsToGive(EnumSet<PermissionToGive> permissions) {
            mPermissionsToGive = permissions;
            return this;
        }

        public Builder setPermissionsRequired(EnumSet<PermissionToGive> permissions) {
            mPermissionsRequired = permissions;
            return this;
        }

        public Builder setOnNext(View.OnClickListener listener) {
            mOnNext = listener;
            return this;
        }

        public Builder setOnDismiss(View.OnClickListener listener) {
            mOnDismiss = listener;
            return this;
        }

        /**
         * The activity is stored for the settings dialog and the app-details intent.
         */
        public PermissionsFragmentDialog build(BaseActivity activity) {
            PermissionsFragmentDialog fragment = new PermissionsFragmentDialog();
            fragment.mPermissionsRequired = mPermissionsRequired;
            fragment.mPermissionsToGive = mPermissionsToGive;
            fragment.mOnNext = mOnNext;
            fragment.mOnDismiss = mOnDismiss;
            fragment.mActivity = activity;
            return fragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back dismisses the dialog even though it is non-cancelable, which also runs onDismiss
        // and the caller's onDismiss listener.
        final Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };

        // Full-screen window with a transparent window background, leaving all drawing to the
        // layout.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches and cancel do not close the dialog. Within this class it closes through
        // back, Next, or the hand-off to the settings dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs once the dialog exists and sets the fade style as its window animations.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogFragmentFade;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and listeners; the binding's unbind throws if it is called twice.
        mUnbinder.unbind();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shared handler for every row. If the permission is already granted, the switch is forced
     * back on, so a granted row cannot be turned off here. Otherwise, turning the switch on
     * requests the permissions under permissionCode, whose answer arrives in
     * onRequestPermissionsResult, and logs an access event; turning it off logs a denied event.
     * Both events carry the permission names, each preceded by a newline.
     */
    private void onCheckedChanged(Switch switcher, boolean check, boolean isAllowed, String[] permissions, int permissionCode) {
        String permissionsString = "";
        for (String item : permissions) {
            permissionsString = permissionsString + "\n" + item;
        }

        if (isAllowed) {
            // When the switch was just turned off, this turns it on again. That re-enters the row
            // handler once with check true; the second call finds the permission granted and makes
            // no further change.
            switcher.setChecked(true);
        } else {
            if (check) {
                PermissionUtil.checkPermissionsFirstTime(this, permissions, permissionCode);
                Copilot.getInstance().Report.logEvent(new PermissionAccessEvent(permissionsString));
            } else {
                Copilot.getInstance().Report.logEvent(new PermissionDeniedEvent(permissionsString));
            }
        }
    }

    @OnCheckedChanged(R.id.location_switch)
    public void onLocationCheckedChanged(boolean check) {
        // From Android 12 (S), fine and coarse location are requested together; below that, only
        // fine location is. Both use code 266.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            onCheckedChanged(mLocationSwitch,
                    check,
                    PermissionUtil.isLocationAllowed(getContext()),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    266);
        } else {
            onCheckedChanged(mLocationSwitch, check, PermissionUtil.isLocationAllowed(getContext()), BLE_PERMISSIONS, 266);
        }
        // Only the first handler call raises bLocationOk; later toggles do not, so the row is
        // counted once. The other rows use the same pattern.
        if (!bFirstTimeLocationCheck) {
            bLocationOk = true;
            bFirstTimeLocationCheck = true;
        }
    }

    @OnCheckedChanged(R.id.bluetooth_switch)
    public void onBluetoothCheckedChanged(boolean check) {
        // Bluetooth scan and connect are requested on every API level.
        onCheckedChanged(mBluetoothSwitch,
                check,
                PermissionUtil.isBluetoothAllowed(getContext()),
                ANDROID_12_BLE_PERMISSIONS,
                271);

        if (!bFirstTimeBluetoothCheck) {
            bBluetoothOk = true;
            bFirstTimeBluetoothCheck = true;
        }
    }

    @OnCheckedChanged(R.id.camera_switch)
    public void onCameraCheckedChanged(boolean check) {

        // Code 267 routes the answer to the camera branch of onRequestPermissionsResult.
        onCheckedChanged(mCameraSwitch,
                check,
                PermissionUtil.isCameraAllowed(getContext()),
                new String[]{Manifest.permission.CAMERA},
                267);

        if (!bFirstTimeCameraCheck) {
            bCameraOk = true;
            bFirstTimeCameraCheck = true;
        }
    }

    @OnCheckedChanged(R.id.storage_switch)
    public void onStorageCheckedChanged(boolean check) {
        // Builds the storage group by API level. API 28 gives [WRITE_EXTERNAL_STORAGE]; API 29 to
        // 32 give [ACCESS_MEDIA_LOCATION, WRITE_EXTERNAL_STORAGE]; API 33 gives
        // [ACCESS_MEDIA_LOCATION, READ_MEDIA_IMAGES].
        List<String> permissionsStorage = new ArrayList<String>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionsStorage.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionsStorage.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissionsStorage.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        String[] permissions = new String[permissionsStorage.size()];
        permissionsStorage.toArray(permissions);

        onCheckedChanged(mStorageSwitch,
                check,
                PermissionUtil.isStorageAllowed(getContext()),
                permissions,
                268);

        if (!bFirstTimeStorageCheck) {
            bStorageOk = true;
            bFirstTimeStorageCheck = true;
        }
    }

    @OnCheckedChanged(R.id.microphone_switch)
    public void onMicrophoneCheckedChanged(boolean check) {
        onCheckedChanged(mMicrophoneSwitch,
                check,
                PermissionUtil.isMicrophoneAllowed(getContext()),
                new String[]{Manifest.permission.RECORD_AUDIO},
                269);

        if (!bFirstTimeMicrophoneCheck) {
            bMicrophoneOk = true;
            bFirstTimeMicrophoneCheck = true;
        }
    }

    @OnClick(R.id.permissions_next)
    public void onClickNext() {
        // Runs the caller's callback before dismissing. dismiss then fires onDismiss, so a caller
        // that sets both listeners gets both on Next, in that order.
        if (mOnNext != null)
            mOnNext.onClick(getView());
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on any close of the dialog, including back and the settings hand-off.
        if (mOnDismiss != null) {
            mOnDismiss.onClick(getView());
        }
    }

    /**
     * Called after a denial. When the system would show no rationale for the permission, as after
     * a "don't ask again" denial, it shows a modal offering the app's settings page and closes
     * this dialog. Otherwise it does nothing, and the switch simply stays off.
     */
    public void createPermissionModalAfterDontAskAgain(String permission, String title, String message) {
        if (!shouldShowRequestPermissionRationale(permission)) {
            new CustomDialogFragment.Builder()
                    .alignTextToCenter()
                    .setIsModal(true)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(R.string.dialog_dismiss, fragment -> {
                    })
                    .setPositiveButton(R.string.action_settings, fragment -> {
                        // Uses the stored activity because this dialog has already been dismissed
                        // by the time the positive button can be pressed.
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mActivity.getPackageName(), null));
                        mActivity.startActivityForResult(i, 0);
                    })
                    .build()
                    .show(mActivity.getSupportFragmentManager(), "CustomDialogFragment");
            dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 268: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    mStorageSwitch.setChecked(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The settings offer checks the same storage permission the request used
                        // for this API level.
                        createPermissionModalAfterDontAskAgain(Manifest.permission.READ_MEDIA_IMAGES, getString(R.string.photo_gallery),
                                getString(R.string.dialog_allow_storage));
                    } else {
                        createPermissionModalAfterDontAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.photo_gallery),
                                getString(R.string.dialog_allow_storage));
                    }
                }
            }
            break;

            case 269: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    mMicrophoneSwitch.setChecked(false);
                    createPermissionModalAfterDontAskAgain(Manifest.permission.RECORD_AUDIO, getString(R.string.audio),
                            getString(R.string.dialog_allow_audio));
                }
            }
            break;

            case 266: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    mLocationSwitch.setChecked(false);
                    // Joins the two strings with a blank line (CRLF twice) between them.
                    String rationale = String.format("%s\r\n\r\n%s", getString(R.string.location_rationale),
                            getString(R.string.location_go_to_settings));
                    createPermissionModalAfterDontAskAgain(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.location), rationale);
                }
            }
            break;

            case 270: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    mLocationSwitch.setChecked(false);
                }
            }
            break;

            case 271: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Bluetooth alone re-checks its switch on a grant; the other rows keep the
                    // state the user set.
                    mBluetoothSwitch.setChecked(true);
                } else {
                    mBluetoothSwitch.setChecked(false);
                    String rationale = getString(R.string.dialog_allow_bluetooth);
                    // Only BLUETOOTH_SCAN is checked for a rationale, though the request also
                    // asked for BLUETOOTH_CONNECT.
                    createPermissionModalAfterDontAskAgain(Manifest.permission.BLUETOOTH_SCAN, getString(R.string.bluetooth), rationale);
                }
            }
            break;

            case 267: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    mCameraSwitch.setChecked(false);
                    createPermissionModalAfterDontAskAgain(Manifest.permission.CAMERA, getString(R.string.camera),
                            getString(R.string.dialog_allow_storage_camera));
                }
            }
            break;
            default:
                break;
        }

        // One call counts at most one row, so each result can newly count only one eligible row.
        updateNextButton();
    }

    @OnClick(R.id.dialog_container)
    public void onForegroundClick() {
        // Do nothing, so user cannot dismiss this dialog
    }

}
