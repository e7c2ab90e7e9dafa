/*
 * Drives the Legal and Privacy menu. Tapping a row opens data collection settings, the bundled
 * open source licenses in a web view, the terms of service or the EULA, each with a slide
 * animation. The privacy row instead hands an address to whatever app views it. The back key, the
 * toolbar arrow and the up action all go through onBackPressed, so leaving always slides. Between
 * onStart and onStop the activity is bound to QueueService and exposes it through getQueueService.
 */
package com.hp.impulse.panorama.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.QueueService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Controller for the Legal and Privacy screen.
 */
public class LegalAndPrivacyActivity extends BaseActivity implements QueueConnectedActivity {
  /**
   * This name is reported to the metrics manager when the licenses row is tapped.
   */
  private static final String LICENSES_SCREEN_NAME = "Open Source Licenses";

  @BindView(R.id.app_settings_toolbar)
  Toolbar toolbar;

  /**
   * This field is written only by mQueueServiceConnection. It stays null until the asynchronous
   * connect callback arrives, so callers of getQueueService must expect null.
   */
  private QueueService mQueueService;

  /**
   * Standard Android lifecycle onCreate() method. Called when activity is first created.
   *
   * @param savedInstanceState - Bundle containing the activity's previous state, if applicable.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_legal_and_privacy);
    // Binding must follow setContentView, and initializeToolbar must follow binding, because it
    // reads the bound toolbar field.
    ButterKnife.bind(this);

    initializeToolbar();
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context lets ViewPump intercept every layout inflation done by this
    // activity.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  @OnClick(R.id.dcs_container)
  void onDcsClick() {
    startActivityWithSlideAnimation(new Intent(LegalAndPrivacyActivity.this, DataCollectionSettingsActivity.class));
  }

  @OnClick(R.id.privacy_container)
  void startPrivacyActivity() {
    // This is an implicit view intent, so the system picks the app that opens it. Unlike the other
    // rows, it gets no slide animation.
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://printers.example/pages/privacy-statement"));

    startActivity(intent);
  }

  @OnClick(R.id.licenses_container)
  void startLicensesActivity() {
    // This is the only row that records a screen change in metrics, and it does so before the web
    // view starts.
    MetricsManager.getInstance(getApplicationContext()).changeScreen(LICENSES_SCREEN_NAME);

    Intent licensesIntent = new Intent(LegalAndPrivacyActivity.this, WebViewActivity.class);
    // The title and page are passed as extras under the keys "title" and "url". The page is loaded
    // from the app's bundled assets.
    licensesIntent.putExtra("title", getString(R.string.open_source_licenses));
    licensesIntent.putExtra("url", "file:///android_asset/android_licenses.html");

    startActivityWithSlideAnimation(licensesIntent);
  }

  @OnClick(R.id.tos_container)
  void startTosActivity() {
    Intent transactionTermsIntent = new Intent(LegalAndPrivacyActivity.this, TermsOfServiceActivity.class);
    startActivityWithSlideAnimation(transactionTermsIntent);
  }

  @OnClick(R.id.eula_container)
  void startEulaActivity() {
    Intent intent = new Intent(LegalAndPrivacyActivity.this, EulaActivity.class);
    startActivityWithSlideAnimation(intent);
  }

  private void initializeToolbar() {
    // Toolbar back button behaves like the back key
    toolbar.setNavigationOnClickListener(v -> onBackPressed());
    // The toolbar must be installed as the action bar before getSupportActionBar can return a bar
    // backed by it.
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle(R.string.legal);
    // This shows the up arrow. Presses on it arrive at onSupportNavigateUp, which routes them to
    // onBackPressed.
    enableNavigationFlow(actionBar);
  }

  private void enableNavigationFlow(ActionBar actionBar) {
    if(actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public void onBackPressed() {
    // super finishes the activity first, so the slide transition set next replaces the default
    // exit animation.
    super.onBackPressed();
    overrideFinishTransitionWithSlideAnimation();
  }

  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    // Returning true tells the framework the up action is handled, so no parent-activity
    // navigation follows.
    return true;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Establish a connection to the queue service.
    Intent queueIntent = new Intent(this, QueueService.class);
    // BIND_AUTO_CREATE starts the service if it is not running. Binding here and unbinding in
    // onStop keeps each bind paired with exactly one unbind per start/stop cycle.
    bindService(queueIntent, mQueueServiceConnection, Context.BIND_AUTO_CREATE);
  }

  @Override
  public void onStop() {
    super.onStop();
    unbindService(mQueueServiceConnection);
  }

  /**
   * Callback that gets called when the mQueueService instance is created/destroyed.
   */
  ServiceConnection mQueueServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // The cast assumes the binder returned by QueueService is its QueueServiceBinder.
      mQueueService = ((QueueService.QueueServiceBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // The framework calls this only when the service connection is lost unexpectedly, not on
      // unbindService. After onStop the field can therefore still hold the last service.
      mQueueService = null;
    }
  };

  @Override
  public QueueService getQueueService() {
    return mQueueService;
  }
}
