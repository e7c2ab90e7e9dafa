/*
 * Shows the end-user license page in the inherited web view, under an action bar titled EULA that
 * has an up arrow.
 */
package com.hp.impulse.panorama.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.FontTextUtil;

public class EulaActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeEulaToolbar();
        connectToPage(getString(R.string.end_user_license_new_url));
    }

    private void initializeEulaToolbar() {

        // toolbar is inherited from WebViewActivity.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        enableNavigationFlowActionBar(actionBar);
        actionBar.setTitle(R.string.EULA);
        actionBar.setDisplayHomeAsUpEnabled(true);
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);
    }
}
