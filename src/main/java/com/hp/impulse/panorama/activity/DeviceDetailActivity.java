/*
 * Shows one printer's details in a DeviceDetailFragment and reports firmware update progress.
 * Intent extras can request an immediate upgrade and carry firmware packages keyed by update type;
 * both are passed to the fragment, which is added to the content container before
 * checkFirmwareUpgradeNew runs. As a FirmwareListener, the activity opens a progress dialog once
 * when installation starts. An error or completion hides the fragment's upgrade container and
 * dismisses that dialog, and completion also shows a popup whose dismissal closes the screen. Back
 * is blocked with a message while the visible fragment reports an update in progress.
 */
package com.hp.impulse.panorama.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.DeviceDetailFragment;
import com.hp.impulse.panorama.model.WebFirmwareInfo;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.FragmentUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hprt.cp4lib.CP4Helper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class DeviceDetailActivity extends BaseActivity implements BaseActivity.FirmwareListener {
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    DeviceDetailFragment deviceDetailFragment;
    /**
     * Firmware packages keyed by update type, read from the fw_package extra. It stays null when
     * there are no extras and is handed to the fragment as it is.
     */
    private HashMap<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> fwInfo;
    /**
     * Prevents the installation progress dialog from being scheduled more than once. It is set
     * when the dialog is scheduled and cleared on a download error.
     */
    boolean isFirmwareDialogPopUpVisibile = false;

    /**
     * Registered for "broadcast_firmware_updated" in onResume and unregistered in onPause, so it
     * listens only while the screen is in the foreground.
     */
    private final BroadcastReceiver broadcastFirmwareUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (deviceDetailFragment != null) {

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        ButterKnife.bind(this);
        boolean earlyUpgrade = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            earlyUpgrade = bundle.getBoolean("start_fw_upgrade", false);
            // The unchecked cast assumes the extra was stored as exactly this HashMap type; any
            // other Serializable throws ClassCastException here.
            fwInfo = (HashMap<SprocketUpdateParameters.UpdateType, WebFirmwareInfo>) bundle.getSerializable("fw_package");
        }
        setupToolbar();
        // The fragment exists from here on, so the two helpers below, which use it without a null
        // check, have a target.
        deviceDetailFragment = DeviceDetailFragment.newFragment(earlyUpgrade, fwInfo);
        FragmentUtil.addFragment(getSupportFragmentManager(), R.id.device_content, deviceDetailFragment, deviceDetailFragment.getTag()
                , AnimatorUtil.AnimationDirection.None);
        checkFirmwareUpgradeNew();

    }

    /**
     * The argument is a View visibility constant such as View.GONE, passed straight to the
     * fragment.
     */
    protected void setVisibilityFirmwareUpgradeContainerOnFragment(int isVisible) {
        deviceDetailFragment.setVisibilityFirmwareUpgradeContainer(isVisible);
    }

    protected void updateFirmwareUpgradeContainerButtonColorOnFragment() {
        deviceDetailFragment.updateVisibilityFirmwareUpgradeContainerButton();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SPROCKET_LOG", "DeviceDetailActivity:onResume:66 ");
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);
        Context context = getApplicationContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastFirmwareUpdated,
                    new IntentFilter("broadcast_firmware_updated"));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground resets the base-class sent-firmware flag, closes any
        // reset-printer dialog and drops the firmware receiver, undoing what onResume set up.
        BaseActivity.setHasSentFirmware(false);
        closeResetPrinterDialog();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastFirmwareUpdated);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            enableNavigationFlow(actionBar);
            FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);
        }
    }

    public void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    private void enableNavigationFlow(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Goes back with the slide-over transition unless a firmware update is in progress
     */
    @Override
    public void onBackPressed() {

        // Back is allowed when the fragment is hidden or no update is running. A visible fragment
        // with an update in progress shows the toast instead, and a null fragment also falls into
        // the toast branch.
        if ((deviceDetailFragment != null) && (!deviceDetailFragment.isVisible() || !deviceDetailFragment.isUpdateInProgress())) {
            super.onBackPressed();
            overrideFinishTransitionWithSlideOverAnimation();
        } else {
            Toast.makeText(this, R.string.installation_firmware_text_updated_ble, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onFirmwareDownloadingStart() {
    }

    @Override
    public void onFirmwareDownloadingError() {
        isFirmwareDialogPopUpVisibile = false;
        DialogUtils.buildDialogFirmwareProcessDialogDismiss();
        setVisibilityFirmwareUpgradeContainerOnFragment(View.GONE);
    }


    @Override
    public void onFirmwareInstallationStart(float percentage) {
        // The dialog appears 500 ms after the first progress callback. The flag is set at once, so
        // further percentage callbacks during that delay do not schedule a second dialog.
        if (!isFirmwareDialogPopUpVisibile) {
            Handler h = new Handler();
            h.postDelayed(() -> DialogUtils.buildDialogFirmwareDownloadProcess(DeviceDetailActivity.this, getString(R.string.firmware_installing), getString(R.string.installation_firmware_text_updated_ble)), 500);
            isFirmwareDialogPopUpVisibile = true;
        }
    }

    @Override
    public void onFirmwareUpdateComplete(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> firmwareMap) {
        // Hides the upgrade container and replaces the progress dialog with the completion popup.
        setVisibilityFirmwareUpgradeContainerOnFragment(View.GONE);
        DialogUtils.buildDialogFirmwareProcessDialogDismiss();
        DialogUtils.buildDialogHP600PrinterFirmwareUpgradePopUp(DeviceDetailActivity.this);
        // The screen closes once the popup is dismissed, so the popup is not torn down with it.
        DialogUtils.mDialog.setOnDismissListener(dialog -> finish());
    }

    private void checkFirmwareUpgradeAvailable() {
        // Continues only when CP4Helper reports a connection, printer details exist with a name,
        // the connected status string is "true", the update dialog is wanted and no firmware
        // dialog is already open.
        if (CP4Helper.INSTANCE.isConnect()
                && getBaseActivityPrinterDetails() !=null
                && getBaseActivityPrinterDetails().getName()  != null
                && getBaseActivityPrinterDetails().getConnectedStatus().equals("true")
                && isFwUpdateDialogNeedToShow
                && !mFWUpdationIsDialogOpen) {
            // With no known firmware version during onboarding, this requests device status,
            // observes the printer and runs the upgrade flow two seconds later on the main thread.
            // It then clears the onboarding flag so this branch runs only once per onboarding.
            // Otherwise only printer error code 12 runs the flow, and it runs immediately.
            if ( getBaseActivityPrinterDetails().getFwVersion() == null
                    && StoreUtil.getValue("IS_ONBOARDING_STARTED_FIRMWARE", false, this)) {
                CP4Helper.INSTANCE.getDevStatus();
                getConnectedPrinterObserver();
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> checkSprocketStudioPlusFirmwareUpgradeNewFlow(getBaseActivityPrinterDetails(), (getClass().getSimpleName())), 2000);

                StoreUtil.savePair("IS_ONBOARDING_STARTED_FIRMWARE", false, this);
            } else if (getBaseActivityPrinterDetails().getPrinterErrorCode() == 12) {
                checkSprocketStudioPlusFirmwareUpgradeNewFlow(getBaseActivityPrinterDetails(), (getClass().getSimpleName()));
            }
        }
    }

}
