/*
 * Device selection step of a setup flow. onCreate reads two intent flags and logs analytics. It
 * may show a location permission dialog, then records SPROCKET_500 as the selected device without
 * a tap. When opened from a paper notification it stays open and shows WhatPaperFragment for that
 * device. Otherwise it starts SprocketSelectSetupActivity and finishes at once. Each device click
 * handler follows the same save, log and branch steps, using mIsOpenedFromPaperNotification to
 * choose the fragment and mIsOpenedFromPrintPreviewScreen to choose the setup screen's navigation
 * type and the back animation.
 */
package com.hp.impulse.panorama.activity.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.Sprocket200SetupActivity;
import com.hp.impulse.panorama.activity.Sprocket2in1SetupActivity;
import com.hp.impulse.panorama.activity.Sprocket400SetupActivity;
import com.hp.impulse.panorama.activity.SprocketPlusSetupActivity;
import com.hp.impulse.panorama.activity.SprocketSelectSetupActivity;
import com.hp.impulse.panorama.activity.SprocketSetupActivity;
import com.hp.impulse.panorama.activity.SprocketStudioSetupActivity;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapMenuItem;
import com.hp.impulse.panorama.fragment.PermissionsFragmentDialog;
import com.hp.impulse.panorama.fragment.SetupFragment;
import com.hp.impulse.panorama.fragment.WhatPaperFragment;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.FragmentUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.StoreUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SelectYourDeviceActivity extends BaseActivity {


    /**
     * Intent extra key for a boolean read in onCreate; when true, setup screens open with CLOSE
     * navigation and back uses the print-preview animation.
     */
    public static String IS_FROM_PRINT_PREVIEW_SCREEN = "is_from_print_preview_screen";
    /**
     * Intent extra key for a boolean read in onCreate; when true, device choices open the paper
     * fragment instead of a setup activity.
     */
    public static String IS_FROM_PAPER_NOTIFICATION = "is_from_paper_notification";
    /**
     * Tag under which showFragment adds WhatPaperFragment.
     */
    private static final String WHAT_PAPER_FRAGMENT_TAG = "WHAT_PAPER_SIZE";
    @BindView(R.id.select_sprocket_200_container)
    View sprocket200Container;
    @BindView(R.id.select_sprocket_400_container)
    View sprocket400Container;
    @BindView(R.id.select_sprocket_2_in_1_container)
    View sprocket21Container;
    @BindView(R.id.select_sprocket_plus_container)
    View sprocketPlusContainer;
    @BindView(R.id.select_sprocket_container)
    View sprocketContainer;

    /**
     * These two containers may be absent from the layout; binding then leaves the field null and
     * wires no click.
     */
    @Nullable
    @BindView(R.id.select_sprocket_studio_container)
    View sprocketStudioContainer;

    @Nullable
    @BindView(R.id.select_sprocket_select_container)
    View sprocketSelectContainer;

    @BindView(R.id.select_sprocket_500_container)
    View select_sprocket_500_container;

    @BindView(R.id.container)
    RelativeLayout container;
    /**
     * Both flags default to false when the intent lacks the extra.
     */
    private boolean mIsOpenedFromPrintPreviewScreen = false;
    private boolean mIsOpenedFromPaperNotification = false;
    private WhatPaperFragment whatPaperFragment;

    @Override
    protected void onResume() {
        super.onResume();

        // Reported on every resume, not only on first creation.
        MetricsManager.getInstance(getApplicationContext()).changeScreen("Setup Wizard - Devices");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_your_device);
        // Stores false under the "isfrommain" key before any other setup.
        StoreUtil.savePair("isfrommain", false, this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //ButterKnife bindings
        ButterKnife.bind(this);

        mIsOpenedFromPrintPreviewScreen = getIntent().getBooleanExtra(IS_FROM_PRINT_PREVIEW_SCREEN, false);
        mIsOpenedFromPaperNotification = getIntent().getBooleanExtra(IS_FROM_PAPER_NOTIFICATION, false);


        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("select_your_device"));

        // Shown over this activity only when PermissionUtil reports that location should be
        // requested.
        if (PermissionUtil.shouldRequestLocationPermission(this)) {
            startPermissionFragment();
        }

        // The 500 model is preselected and its tap event logged just as
        // onSelectSprocket500SelectClick would.
        saveSelectedDevice(Constants.DeviceType.SPROCKET_500);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("HP Sprocket Panorama"));
        // Only the paper-notification path keeps this screen alive; the other path launches the
        // select setup screen and finishes here.
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_500);
        } else {
            startSetupActivity(new Intent(this, SprocketSelectSetupActivity.class));
            finish();
        }
    }

    /**
     * Location is passed both as the permission to give and as the required one; the dialog is
     * shown under the tag "PermissionsFragmentDialog".
     */
    private void startPermissionFragment() {
        (new PermissionsFragmentDialog.Builder())
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.LOCATION_REQUIRED)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.LOCATION_REQUIRED)
                .build(this)
                .show(getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    @OnClick(R.id.start_over)
    public void onStartOverClick(final View view) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // These flags clear the whole task, so WelcomeActivity becomes the only activity and back
        // from it won't return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithBackSlideAnimation(intent);
    }

    /**
     * Every device handler saves the model first, so whichever screen follows reads the new
     * selection from StoreUtil.
     */
    @OnClick(R.id.select_sprocket_container)
    public void onSelectSprocketClick(final View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("XX"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET);
        } else {
            startSetupActivity(new Intent(this, SprocketSetupActivity.class));
        }
    }

    @OnClick(R.id.select_sprocket_2_in_1_container)
    public void onSelectSprocket2in1Click(final View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_2_IN_1);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("XX"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_2_IN_1);
        } else {
            startSetupActivity(new Intent(this, Sprocket2in1SetupActivity.class));
        }
    }

    @OnClick(R.id.select_sprocket_plus_container)
    public void onSelectSprocketPlusClick(final View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_PLUS);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("XX"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_PLUS);
        } else {
            startSetupActivity(new Intent(this, SprocketPlusSetupActivity.class));
        }
    }

    @OnClick(R.id.select_sprocket_200_container)
    public void onSelectSprocket200Click(final View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_200);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("XX"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_200);
        } else {
            startSetupActivity(new Intent(this, Sprocket200SetupActivity.class));
        }
    }

    @OnClick(R.id.select_sprocket_400_container)
    public void onSelectSprocket400Click(final View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_400);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("XX"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_400);
        } else {
            startSetupActivity(new Intent(this, Sprocket400SetupActivity.class));
        }
    }

    @Optional
    @OnClick(R.id.select_sprocket_studio_container)
    public void onSelectSprocketStudioClick(final View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_STUDIO);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("XX"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_STUDIO);
        } else {
            startSetupActivity(new Intent(this, SprocketStudioSetupActivity.class));
        }
    }

    @Optional
    @OnClick(R.id.select_sprocket_select_container)
    public void onSelectSprocketSelectClick(final View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_SELECT);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("XX"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_SELECT);
        } else {
            startSetupActivity(new Intent(this, SprocketSelectSetupActivity.class));
        }
    }

    @Optional
    @OnClick(R.id.select_sprocket_500_container)
    public void onSelectSprocket500SelectClick(final View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_500);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("HP Sprocket Panorama"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_500);
        } else {
            startSetupActivity(new Intent(this, SprocketSelectSetupActivity.class));
        }
    }

    private void saveSelectedDevice(final Constants.DeviceType deviceType) {
        StoreUtil.setSelectedDeviceType(deviceType, this);
    }

    /**
     * From print preview the setup screen gets CLOSE navigation, otherwise BACK, under the extra
     * key spelled as shown; the receiving screen must use the same key. This activity finishes in
     * both cases.
     */
    private void startSetupActivity(final Intent intent) {
        if (mIsOpenedFromPrintPreviewScreen) {
            intent.putExtra("EXTRA_KEY_NAGIVATION_TYPE", SetupFragment.NavigationType.CLOSE);
            finish();
        } else {
            intent.putExtra("EXTRA_KEY_NAGIVATION_TYPE", SetupFragment.NavigationType.BACK);
        }

        startActivityWithSlideAnimation(intent);
        this.finish();
    }

    /**
     * Passes a true notification flag and the device type to a new WhatPaperFragment, which
     * replaces the content of fragment_frame_layout with forward and reverse back-stack animation.
     */
    private void showFragment(Constants.DeviceType deviceType) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_NOTIFICATION_KEY", true);
        bundle.putSerializable("SELECTED_DEVICE_KEY", deviceType);

        try {
            // Reflective creation needs an accessible no-argument constructor; on either checked
            // exception the error is logged and no fragment is shown.
            whatPaperFragment = WhatPaperFragment.class.newInstance();
            whatPaperFragment.setArguments(bundle);
            FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.fragment_frame_layout, whatPaperFragment, WHAT_PAPER_FRAGMENT_TAG, AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        } catch (InstantiationException e) {
            Log.e("SPROCKET_LOG", "SelectYourDeviceActivity:showFragment:142");
        } catch (IllegalAccessException e) {
            Log.e("SPROCKET_LOG", "SelectYourDeviceActivity:showFragment:144");
        }

    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first; the exit animation then depends on whether the screen
        // was opened from print preview.
        super.onBackPressed();
        if (mIsOpenedFromPrintPreviewScreen) {
            AnimatorUtil.addSlideOverReadingForwardAnimation(this, mIsOpenedFromPrintPreviewScreen);
        } else {
            overrideFinishTransitionWithSlideAnimation();
        }
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wrapping the base context with ViewPump lets its inflation interceptors apply to every
        // view this activity inflates; it must happen here, before any inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
