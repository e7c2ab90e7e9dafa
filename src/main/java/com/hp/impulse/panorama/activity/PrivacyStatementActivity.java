/*
 * Shows the privacy statement web page inside the WebViewActivity container. Before the page
 * loads, the toolbar is set up as the action bar with an up arrow, a title and a custom font.
 */
package com.hp.impulse.panorama.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.FontTextUtil;

public class PrivacyStatementActivity extends WebViewActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initializePrivacyToolbar();
    connectToPage(getString(R.string.hp_privacy_statement_url));
  }

  private void initializePrivacyToolbar() {
    // setSupportActionBar comes first so that getSupportActionBar returns an action bar backed by
    // this toolbar.
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    enableNavigationFlowActionBar(actionBar);
    actionBar.setTitle(R.string.privacy_statement);
    actionBar.setDisplayHomeAsUpEnabled(true);

    FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);
  }
}
