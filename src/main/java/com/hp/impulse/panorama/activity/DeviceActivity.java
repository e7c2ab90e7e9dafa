/*
 * Decides what the device area shows once the printer service is connected. If the service reports
 * an active device, it starts the device detail screen and finishes itself. Otherwise it places a
 * NoDevicesFragment in the content container, unless a TechnicalInformationFragment already
 * occupies it. The toolbar gets an up arrow, and both up and back leave with a slide-over
 * transition. Each resume reapplies the toolbar font and reports the screen name to
 * MetricsManager.
 */
package com.hp.impulse.panorama.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.NoDevicesFragment;
import com.hp.impulse.panorama.fragment.TechnicalInformationFragment;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulselib.SprocketService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class DeviceActivity extends BaseActivity {

    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    private NoDevicesFragment noDevicesFragmentInstance;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        ButterKnife.bind(this);
        setupToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);
    	MetricsManager.getInstance(getApplicationContext()).changeScreen("Devices");
    }

    /**
     * Content is chosen only after the service connection is reported, because the choice reads
     * hasActiveDevice from that service.
     */
    @Override
    public void onSprocketServiceConnected(SprocketService service) {
        setupContentFragment();
    }

    /**
     * Opens the device details when a device is active, otherwise shows the {@link NoDevicesFragment}
     * unless a {@link TechnicalInformationFragment} is currently displayed
     */
    private void setupContentFragment() {
        if (getSprocketService().hasActiveDevice()) {
            loadDeviceDetailsFragment(false);
        } else {
            // Passing the fragment currently in device_content lets the helper leave a displayed
            // TechnicalInformationFragment in place. An empty container gives null, which is not
            // an instance of that class, so the no-devices fragment is loaded.
            loadFragmentsBasedOnFragmentType(getSupportFragmentManager().findFragmentById(R.id.device_content), () -> loadNoDevicesFragment());
        }
    }

    public void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * The runnable runs for any fragment other than a TechnicalInformationFragment, including
     * null.
     */
    private void loadFragmentsBasedOnFragmentType(Fragment fragment, Runnable routeFragmentRunnable) {
        if (fragment instanceof TechnicalInformationFragment)  {
        } else {
            routeFragmentRunnable.run();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        enableNavigationFlow(getSupportActionBar());
    }

    /**
     * Receives getSupportActionBar() without a null check, so it relies on setSupportActionBar
     * having installed the toolbar just before.
     */
    private void enableNavigationFlow(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Load {@link NoDevicesFragment} when there are no devices found
     */
    private void loadNoDevicesFragment() {
        routeToFragment(noDevicesFragmentInstance = new NoDevicesFragment());
    }





    private void routeToFragment(Fragment destFragment) {
        routeToFragment(destFragment, null, false);
    }


    /**
     * replace swaps out whatever fragment is in device_content, and the back stack entry is
     * optional. commitAllowingStateLoss lets the commit proceed even after state has been saved,
     * but that change may be lost if the activity is later restored.
     */
    private void routeToFragment(Fragment destFragment, Bundle arguments, boolean addToBackStack) {
        if (arguments != null) {
            destFragment.setArguments(arguments);
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.device_content, destFragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The detail screen is started and this one finished, so back from the details does not return
     * here.
     */
    private void loadDeviceDetailsFragment(boolean earlyUpgrade) {
        super.startDeviceDetailActivity(earlyUpgrade);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                // Returning true marks the up item as handled, so the superclass does not process
                // it again.
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Goes back with the slide-over transition
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideFinishTransitionWithSlideOverAnimation();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
