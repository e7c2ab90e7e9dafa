/*
 * Shows the terms of service page inside the inherited web view screen, with a toolbar titled for
 * it and an Up arrow that acts like Back. Each time the screen resumes it reports its name to the
 * metrics manager. Leaving through either Back or Up plays the slide finish animation.
 */
package com.hp.impulse.panorama.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.FontTextUtil;

public class TermsOfServiceActivity extends WebViewActivity {

    private static final String TERMS_OF_SERVICE_SCREEN_NAME = "Terms of Service";

    // ****************************************************************************************************
    // State/Lifetime
    // ****************************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectToPage(getString(R.string.terms_of_service_new_url));
        initializeTermsServiceToolbar();
    }

    // ****************************************************************************************************
    // Methods
    // ****************************************************************************************************
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so each visit is reported again, not just the
        // first creation.
        MetricsManager.getInstance(getApplicationContext()).changeScreen(TERMS_OF_SERVICE_SCREEN_NAME);
    }

    private void initializeTermsServiceToolbar() {
        // The toolbar must be installed as the support action bar first, because
        // getSupportActionBar reads it back for the calls below.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        enableNavigationFlow(actionBar);
        actionBar.setTitle(R.string.terms_of_service);
        actionBar.setDisplayHomeAsUpEnabled(true);
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);
    }

    private void enableNavigationFlow(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, which begins finishing the activity, so the slide animation takes
        // the place of the default exit transition.
        overrideFinishTransitionWithSlideAnimation();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed through onBackPressed so both exits share the same animation, and returning
        // true marks the event as handled.
        onBackPressed();
        return true;
    }
}
