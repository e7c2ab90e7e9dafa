/*
 * Shows and edits the app's stored preferences: each switch reads its saved value through
 * StoreUtil during onCreate and writes the new value back whenever it changes, mostly also sending
 * a PREFERENCES metrics event. ButterKnife.bind attaches the checked-change handlers before
 * updateSwitchStates runs, so restoring saved values can fire those handlers; the initializing
 * flag marks that window so the handlers skip their metrics. The recommend switch also broadcasts
 * its new value inside the app. Between onStart and onStop the activity binds QueueService and
 * exposes it through getQueueService.
 */
package com.hp.impulse.panorama.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.util.ChinaUtil;
import com.hp.impulse.panorama.util.FeatureModalUtil;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.ActionName;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.CategoryName;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil.LabelName;
import com.hp.impulse.panorama.util.StoreUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AppSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, QueueConnectedActivity {

    /**
     * True only inside onCreate. During that time setChecked calls fire the handlers only when the
     * restored value differs from the layout's initial state, and those calls must not be reported
     * as user changes.
     */
    private boolean initializing = false;
    /**
     * Filled by the service connection once the bind from onStart completes, and set back to null
     * on a disconnect; it is null until the first connection.
     */
    private QueueService mQueueService;

    @BindView(R.id.app_settings_toolbar)
    Toolbar toolbar;

    @BindView(R.id.permissions_values)
    TextView permissionsValues;

    @BindView(R.id.auto_save_switch)
    Switch autoSaveSwitch;

    @BindView(R.id.about_textview)
    TextView versionText;

    @BindView(R.id.wifi_only_switch)
    Switch wifiOnlySwitch;

    @BindView(R.id.gsf_wifi_only_switch)
    Switch gsfWifiOnlySwitch;

    @BindView(R.id.app_hints_switch)
    Switch appHintsSwitch;

    @BindView(R.id.recommend_switch)
    Switch recommendForPrintSwitch;

    @BindView(R.id.recommend_container)
    LinearLayout recommendContainer;

    @BindView(R.id.use_google_shared_albums_wifi)
    LinearLayout useGoogleSharedAlbumsWifiContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        // Must be set before bind and updateSwitchStates, so the handlers they trigger already see
        // it.
        initializing = true;
        // From here on the switch listeners fire on every checked-state change, including
        // programmatic setChecked calls.
        ButterKnife.bind(this);
        initializeToolbar();
        updateSwitchStates();
        setVersionText();
        setChinaOptions();

        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("settings"));

        // Cleared only after all setup, so every later toggle counts as a user change and is
        // reported.
        initializing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation through ViewPump before any layout is
        // inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.permissions_container)
    void startPermissionActivity() {
        // Opens the system app-details screen for this package, where the user can manage the
        // app's permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 0);
    }

    /**
     * Unlike the other handlers it does not check initializing, because comparing with the stored
     * value already makes restoring the saved state a no-op. Example: stored true and the user
     * turns it off, so false is saved and DISPLAY_APP_HINTS_OFF is sent. Turning it back on also
     * resets the tooltip counters and the modals' don't-show-again flags, so hints appear again.
     */
    @OnCheckedChanged(R.id.app_hints_switch)
    void onAppHintsSwitch(boolean isChecked) {

        // Only react when the stored value actually changes
        if(StoreUtil.getValue("SHOW_APP_HINTS", true, this) != isChecked) {
            StoreUtil.savePair("SHOW_APP_HINTS", isChecked, getApplicationContext());

            if (isChecked) {
                FeatureTooltipUtil.resetCounters(this);
                FeatureModalUtil.resetDontShowAgain(this);
            }

            MetricsManager.getInstance(getApplicationContext()).sendEvent(CategoryName.PREFERENCES, isChecked ?
                    ActionName.DISPLAY_APP_HINTS_ON :
                    ActionName.DISPLAY_APP_HINTS_OFF, LabelName.BLANK);
        }
    }

    @OnCheckedChanged(R.id.auto_save_switch)
    void onAutoSaveChanged(boolean isChecked) {
        // The value is saved even during initialization, where it rewrites the value that was just
        // read; only the metrics event is suppressed.
        StoreUtil.savePair("SAVE_CAMERA_PHOTO_AUTOMATICALLY", isChecked, getApplicationContext());
        if (!initializing) {
            MetricsManager.getInstance(getApplicationContext()).sendEvent(CategoryName.PREFERENCES,
                    ActionName.CAMERA_AUTO_SAVE, isChecked ? LabelName.ON : LabelName.OFF);
        }
    }

    @OnCheckedChanged(R.id.recommend_switch)
    void onRecommendChanged(boolean isChecked) {
        StoreUtil.savePair("RECOMMEND_FOR_PRINT_SETTING", isChecked, getApplicationContext());
        if (!initializing) {
            MetricsManager.getInstance(getApplicationContext()).sendEvent(CategoryName.PREFERENCES,
                    isChecked ? ActionName.RECOMMENDED_PHOTOS_TOOGLE_ON : ActionName.RECOMMENDED_PHOTOS_TOOGLE_OFF, LabelName.BLANK);
        }

        // Unlike the metrics event, this local broadcast is not gated by initializing, so in-app
        // receivers also get a change caused by restoring state.
        Intent intent = new Intent("APPLICATION_SETTING_CHANGED");
        intent.putExtra("RECOMMEND_SETTING_ENABLED_CHANGED", isChecked);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @OnCheckedChanged(R.id.wifi_only_switch)
    void onWifiOnlySwitch(boolean isChecked) {
        StoreUtil.savePair("UPDATE_ASSETS_ON_WIFI_ONLY", isChecked, getApplicationContext());
        if (!initializing) {
            MetricsManager.getInstance(getApplicationContext()).sendEvent(CategoryName.PREFERENCES,
                    ActionName.UPDATE_EDITOR_CONTENT_ON_WIFI_ONLY, isChecked ? LabelName.ON : LabelName.OFF);
        }
    }

    @OnCheckedChanged(R.id.gsf_wifi_only_switch)
    void onGsfWifiOnlySwitch(boolean isChecked) {
        // Only stores the value; this switch sends no metrics event.
        StoreUtil.savePair("UPLOAD_GSF_ON_WIFI_ONLY", isChecked, getApplicationContext());
    }

    /**
     * Defaults when nothing is stored: auto-save off, asset updates allowed on any network,
     * UPLOAD_GSF_ON_WIFI_ONLY on, hints shown and recommendations on.
     */
    private void updateSwitchStates() {
        autoSaveSwitch.setChecked(StoreUtil.getValue("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, this));
        wifiOnlySwitch.setChecked(StoreUtil.getValue("UPDATE_ASSETS_ON_WIFI_ONLY", false, this));
        gsfWifiOnlySwitch.setChecked(StoreUtil.getValue("UPLOAD_GSF_ON_WIFI_ONLY", true, this));
        appHintsSwitch.setChecked(StoreUtil.getValue("SHOW_APP_HINTS", true, this));
        // When the feature is off, the container is hidden and the switch keeps its layout state,
        // so its handler is not triggered from here.
        if (FeaturesController.get().isRecommendForPrintEnabled(getApplicationContext())) {
            recommendContainer.setVisibility(View.VISIBLE);
            recommendForPrintSwitch.setChecked(StoreUtil.getValue("RECOMMEND_FOR_PRINT_SETTING", true, this));
        } else {
            recommendContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    private void setVersionText() {
        try {
            // Shows the numeric versionCode, not the version name.
            String build = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            versionText.setText(build);
        } catch (Exception e) {
        }
    }

    private void initializeToolbar() {
        // The toolbar's navigation icon behaves exactly like the back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, which enableNavigationFlow checks for.
        enableNavigationFlow(getSupportActionBar());
    }

    private void enableNavigationFlow(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the default back handling, so the transition override applies to this
        // activity's exit.
        overrideFinishTransitionWithSlideAnimation();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses back handling, and returning true reports the event as handled.
        onBackPressed();
        return true;
    }

    private void setChinaOptions() {
        // In China mode the row holding the shared-albums Wi-Fi option is hidden, but its switch
        // is still bound and restored.
        if (ChinaUtil.isChinaMode(getApplicationContext())) {
            useGoogleSharedAlbumsWifiContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(this, QueueService.class);
        // BIND_AUTO_CREATE starts the service if needed. The connection arrives asynchronously, so
        // mQueueService stays null until onServiceConnected runs.
        bindService(intent, mQueueServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the bind in onStart, so the connection is held only while the activity is
        // started.
        unbindService(mQueueServiceConnection);
    }

    /**
     * The same instance must be passed to both bindService and unbindService.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder to be a QueueServiceBinder.
            mQueueService = ((QueueService.QueueServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mQueueService = null;
        }

    };

    @Override
    public QueueService getQueueService() {
        // May return null, for example before the connection completes, so callers must check for
        // it.
        return mQueueService;
    }

}
