/*
 * Shown when camera access is missing; its only action opens this app's system settings page.
 * Closing the screen always goes on to GalleryActivity. Returning from settings does so only if
 * the camera permission is now granted, otherwise the user stays here. Each resume reports the
 * screen name to metrics and crash reporting.
 */
package com.hp.impulse.panorama.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.CrashUtil;
import com.hp.impulse.panorama.util.PermissionUtil;

public class CameraAccessActivity extends BaseActivity {
    /**
     * Links the settings launch in onClickSettings to the result check in onActivityResult.
     */
    private final int PERMISSION_REQUEST_CODE = 100;
    public static final String SCREEN_NAME = "Camera Access";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_access);

        ButterKnife.bind(this);

        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("camera_access"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MetricsManager.getInstance(getApplicationContext()).changeScreen(SCREEN_NAME);
        CrashUtil.setScreenName(SCREEN_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Leaves only for this request code with the permission granted. Coming back from settings
        // without granting the camera keeps the screen open.
        if (!(requestCode == PERMISSION_REQUEST_CODE && PermissionUtil.isCameraAllowed(this)))
            return;

        goToGalleryActivity();
    }

    @OnClick(R.id.iv_close)
    public void onClickClose() {
        goToGalleryActivity();
    }

    @OnClick(R.id.btn_go_to_settings)
    public void onClickSettings() {
        // Opens the app-details settings screen for this package, whose result arrives in
        // onActivityResult.
        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null)), PERMISSION_REQUEST_CODE);
    }

    private void goToGalleryActivity() {
        // The screen is finished before GalleryActivity starts, so back navigation from the
        // gallery does not return here.
        finish();

        Intent intent = new Intent(this, GalleryActivity.class);
        // The extras bundle is empty; GalleryActivity gets no parameters from this screen.
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
