/*
 * Lets the user turn two data-sharing consents on or off, stores each choice and reports it. On
 * creation the two checkboxes are filled from stored preferences before their listeners are
 * attached, so restoring them posts no privacy event. Each later toggle is saved under the key it
 * was read from and sent to MetricsManager as a privacy record. Two description texts are rendered
 * from HTML with link underlines removed, and their links are made clickable. Leaving the screen
 * with app metrics turned off first shows a confirmation dialog.
 */
package com.hp.impulse.panorama.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.model.ClientMetricsData;
import com.hp.impulse.panorama.model.metrics.PrivacyMetricsData;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.StringUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Date;

/**
 * Acts as the checked-change listener for both checkboxes and tells them apart by view id in
 * onCheckedChanged.
 */
public class DataCollectionSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    @BindView(R.id.cb_dcs_metrics_allow)
    CheckBox mCbDcsMetrics;

    @BindView(R.id.cb_dcs_analytics_allow)
    CheckBox mCbDcsAnalytics;

    @BindView(R.id.tv_dcs_application_desc)
    TextView mTvDcsApplicationDesc;

    @BindView(R.id.dataCollectionstatment)
    TextView dataCollectionstatment;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it, so views inflated
        // later go through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_collection_settings);
        ButterKnife.bind(this);
        initializeToolbar();
        // Both stored keys default to true, so a fresh install shows both boxes checked. The
        // values are restored before the listeners are attached below; reversing that order would
        // make this restore post a privacy event and save the same value again.
        mCbDcsMetrics.setChecked(StoreUtil.getValue("metrics_data_allowed", true, this));
        mCbDcsAnalytics.setChecked(StoreUtil.getValue("analytics_allowed", true, this));
        mCbDcsMetrics.setOnCheckedChangeListener(this);
        mCbDcsAnalytics.setOnCheckedChangeListener(this);
        // The analytics URL is substituted into the description resource and the HTML is parsed.
        // The cast to Spannable is needed so the link spans can be edited in place.
        Spannable processedHtml = (Spannable) FontTextUtil.fromHtml(getString(R.string.dcs_analytics_desc, getString(R.string.analytics_url)));
        FontTextUtil.removeUnderlineFromLinks(processedHtml);
        mTvDcsApplicationDesc.setText(processedHtml);
        // LinkMovementMethod makes the link spans respond to taps; without it the links render but
        // do nothing.
        mTvDcsApplicationDesc.setMovementMethod(LinkMovementMethod.getInstance());

        formatTexts();
    }

    private void formatTexts(){
        // The privacy statement URL is passed twice to StringUtil.getFormattetUrlText, and the
        // result is inserted into dcs_desc with String.format instead of getString's format
        // arguments.
        Spannable processedHtml2 = (Spannable) FontTextUtil.fromHtml(String.format(getString(R.string.dcs_desc),
                StringUtil.getFormattetUrlText(getString(R.string.hp_privacy_statement_url),getString(R.string.hp_privacy_statement_url))));
        FontTextUtil.removeUnderlineFromLinks(processedHtml2);
        dataCollectionstatment.setText(processedHtml2);
        dataCollectionstatment.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

        // A new record is built for every toggle. It is stamped with the current time, the device
        // id from ClientMetricsData.getMd5DeviceId and the new checked state; only the legal
        // category differs between the two boxes.
        PrivacyMetricsData.Builder privacyMetricsDataBuilder = new PrivacyMetricsData.Builder();
        privacyMetricsDataBuilder.setClientTimestamp(new Date());
        privacyMetricsDataBuilder.setDeviceId(ClientMetricsData.getMd5DeviceId(DataCollectionSettingsActivity.this));
        privacyMetricsDataBuilder.setUserAcceptance(isChecked);

        // Each case saves the choice under the same key onCreate reads, so the screen shows that
        // choice again the next time it opens.
        switch (buttonView.getId()) {
            case R.id.cb_dcs_metrics_allow:
                StoreUtil.savePair("metrics_data_allowed", isChecked, this);
                privacyMetricsDataBuilder.setLegalCategory(PrivacyMetricsData.LegalCategory.APP_DATA);
                MetricsManager.getInstance(this).postPrivacy(privacyMetricsDataBuilder.build());
                break;
            case R.id.cb_dcs_analytics_allow:
                StoreUtil.savePair("analytics_allowed", isChecked, this);

                privacyMetricsDataBuilder.setLegalCategory(PrivacyMetricsData.LegalCategory.GOOGLE_ANALYTICS);
                MetricsManager.getInstance(this).postPrivacy(privacyMetricsDataBuilder.build());
                break;
        }
    }


    /**
     * Method to initialize the toolbar
     */
    private void initializeToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public void onBackPressed() {

        // With app metrics unchecked, the superclass back handling runs only when the dialog's
        // Runnable runs, so the screen stays open until that dialog action fires. Otherwise back
        // proceeds directly.
        if (!mCbDcsMetrics.isChecked()) {
            DialogUtils.buildDialogDisableReliveMemories(getApplicationContext(), new Runnable() {
                @Override
                public void run() {
                    DataCollectionSettingsActivity.super.onBackPressed();
                }
            }).show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
        overrideFinishTransitionWithSlideAnimation();
    }
}
