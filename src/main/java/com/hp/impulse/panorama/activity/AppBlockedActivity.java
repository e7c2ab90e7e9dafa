/*
 * Shows a full-screen block screen, logs its screen-load analytics event on creation, and closes
 * when the container is tapped.
 */
package com.hp.impulse.panorama.activity;

import android.os.Bundle;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.R;

public class AppBlockedActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_blocked);
        // FLAG_FULLSCREEN hides the status bar for this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("app_block"));
        ButterKnife.bind(this);
    }

    @OnClick(R.id.ll_container)
    public void onContainerClick() {
        finish();
    }
}
