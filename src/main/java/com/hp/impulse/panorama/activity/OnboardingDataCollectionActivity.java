/*
 * Shows the data-collection consent screen, with one checkbox for app data and one for analytics,
 * and handles the "Let's go" button. On a tap it first records whether the two preference keys
 * already exist, then stores the user's answers. If the app-data box is unchecked, that storing
 * waits for the callback of a confirmation dialog. Next it either opens the permissions dialog or
 * goes straight to goToNextScreen. goToNextScreen marks the terms as accepted, logs to Copilot,
 * posts the privacy metrics and opens the next activity, which it picks from the "screen" intent
 * extra. The metrics step reads the key snapshots taken at the start of the tap.
 */
package com.hp.impulse.panorama.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.copilot.analytics.predifined.AcceptTermsAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.welcome.SelectYourDeviceActivity;
import com.hp.impulse.panorama.activity.welcome.WelcomeActivity;
import com.hp.impulse.panorama.fragment.PermissionsFragmentDialog;
import com.hp.impulse.panorama.model.ClientMetricsData;
import com.hp.impulse.panorama.model.metrics.PrivacyMetricsData;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.StringUtil;

import java.util.Date;
import java.util.EnumSet;

public class OnboardingDataCollectionActivity extends BaseActivity {
    /**
     * Reported to MetricsManager.changeScreen each time the activity resumes.
     */
    private static final String SCREEN_NAME = "Privacy Screen";

    CheckBox mCbPrivacyAgree;
    CheckBox mCbAnalyticsAgree;

    TextView mTvPrivacyTerms1;
    TextView mTvPrivacyDescription;
    TextView mTvPrivacyTerms2;
    Button mBtPrivacyLetsGo;
    ImageView privacyImage;

    /**
     * Snapshots taken in onLetsGoClicked before any preference is written;
     * sendPrivacyAcceptedMetrics reads them to decide which first-time choices to post.
     */
    private boolean mMetricsKeyStored;
    private boolean mAnalyticsKeyStored;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_data_collection);

        mCbPrivacyAgree = findViewById(R.id.cb_privacy_agree);
        mCbAnalyticsAgree = findViewById(R.id.cb_analytics_agree);
        mTvPrivacyTerms1 = findViewById(R.id.tv_data_collection_terms_1);
        mTvPrivacyDescription = findViewById(R.id.tv_data_collection_description);
        mTvPrivacyTerms2 = findViewById(R.id.tv_data_collection_terms_2);
        privacyImage = findViewById(R.id.privacy_image);

        mBtPrivacyLetsGo = findViewById(R.id.bt_privacy_lets_go);
        mBtPrivacyLetsGo.setOnClickListener(v -> onLetsGoClicked());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The "screen" extra names the entry point, and WelcomeActivity maps it to a color
        // resource so the header image background matches that entry.
        String screenName = getIntent().getStringExtra("screen");
        int backgroundColorResource = WelcomeActivity.getBackgroundColor(screenName);
        privacyImage.setBackgroundColor(getResources().getColor(backgroundColorResource));
    }

    @Override
    protected void onResume() {
        super.onResume();

        MetricsManager.getInstance(getApplicationContext()).changeScreen(SCREEN_NAME);

        // Both link texts are rebuilt on every resume; a null result means the resource text did
        // not fit the expected format, and the TextView then keeps its layout text.
        String analyticsLink = StringUtil.getFormattedUrl(R.string.privacy2_check_2 , R.string.learn_more_google_analytics , R.string.analytics_url,getApplicationContext());
        String privacyStatementLink = StringUtil.getFormattedUrl(R.string.privacy2_app_desc, R.string.privacy_statement, R.string.privacy_statement_url,getApplicationContext());

        if(analyticsLink == null) {
            Log.e("SPROCKET_LOG", "OnboardingDataCollectionActivity:onResume:82 Wrong Format in String R.string.privacy2_check_2 " );
        } else {
            // Cast to Spannable so the link spans can be changed in place; LinkMovementMethod is
            // what makes the links tappable.
            Spannable analyticsLinkSpan = (Spannable)FontTextUtil.fromHtml(analyticsLink);
            FontTextUtil.removeUnderlineFromLinks(analyticsLinkSpan);
            mTvPrivacyTerms2.setText(analyticsLinkSpan);
            mTvPrivacyTerms2.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if(privacyStatementLink == null) {
            Log.e("SPROCKET_LOG", "OnboardingDataCollectionActivity:onResume:90 Wrong format in: R.string.privacy2_app_desc");
        } else {
            Spannable privacyLinkSpan = (Spannable)FontTextUtil.fromHtml(privacyStatementLink);
            FontTextUtil.removeUnderlineFromLinks(privacyLinkSpan);
            mTvPrivacyDescription.setText(privacyLinkSpan);
            mTvPrivacyDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returns false after handling Up, so the superclass never sees this item.
            case android.R.id.home:
                onBackPressed();
                return false;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideFinishTransitionWithSlideAnimation();
    }

    public void onLetsGoClicked() {
        // These checks must run before the savePair calls below; read afterwards, both keys would
        // always exist and no APP_DATA or GOOGLE_ANALYTICS record would ever be posted.
        mMetricsKeyStored = StoreUtil.hasKey("metrics_data_allowed", this);
        mAnalyticsKeyStored = StoreUtil.hasKey("analytics_allowed", this);
        if (!mCbPrivacyAgree.isChecked()) {
            // With the app-data box unchecked, nothing is stored until the dialog runs this
            // callback, which then stores metrics_data_allowed as false.
            DialogUtils.buildDialogDisableReliveMemories(getApplicationContext(), () -> {
                String screen_name = getIntent().getStringExtra("screen");
                StoreUtil.savePair("metrics_data_allowed", false, this);
                StoreUtil.savePair("analytics_allowed", mCbAnalyticsAgree.isChecked(), this);
                // The permissions dialog is skipped when the entry point is EXPLORE_BUTTON or when
                // PermissionUtil reports no location and storage request is needed.
                if (PermissionUtil.shouldRequestLocationAndStoragePermissions(this) && !screen_name.equals("EXPLORE_BUTTON")) {
                    StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true, this);
                    startPermissionFragment(screen_name);
                } else {
                    goToNextScreen(screen_name);
                }
            }).show(getSupportFragmentManager());

        } else {
            String screen_name = getIntent().getStringExtra("screen");
            StoreUtil.savePair("metrics_data_allowed", true, this);
            StoreUtil.savePair("analytics_allowed", mCbAnalyticsAgree.isChecked(), this);
            if (PermissionUtil.shouldRequestLocationAndStoragePermissions(this) && !screen_name.equals("EXPLORE_BUTTON")) {
                StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true, this);
                startPermissionFragment(screen_name);
            } else {
                goToNextScreen(screen_name);
            }
        }
    }

    private void goToNextScreen(String screen_name) {
        // Set whatever the checkbox answers are, because reaching here means the user went through
        // the consent step.
        StoreUtil.savePair("privacy_terms_accepted", true, this);
        handleCopilotTermsCondition();
        sendPrivacyAcceptedMetrics();
        Intent intent;
        // Only SETUP_BUTTON leads to device selection; SHARE_BUTTON, EXPLORE_BUTTON and any other
        // value open ShareActivity, and the same value is passed on as its "screen" extra.
        switch (screen_name) {
            case "SETUP_BUTTON":
                intent = new Intent(this, SelectYourDeviceActivity.class);
                break;
            case "SHARE_BUTTON":
            default:
                intent = new Intent(this, ShareActivity.class);
                break;
        }
        intent.putExtra("screen", screen_name);
        startActivityWithSlideAnimation(intent);
        // Finishing removes the consent screen, so Back from the next screen does not return to
        // it.
        finish();
    }

    private void handleCopilotTermsCondition() {
        Copilot.getInstance().Report.logEvent(new AcceptTermsAnalyticsEvent("1.0"));
        StoreUtil.savePair("IS_AGREE_TERM_CONDITION_NOT_CLICK", false, this);
        StoreUtil.savePair("TERMS_CONDITION_CLICKED", true, this);
    }

    private void startPermissionFragment(String screen_name) {
        // On Android 12 (API level S) and later, Bluetooth joins the permissions offered and
        // becomes the required one; on earlier versions location is the required one.
        EnumSet<PermissionsFragmentDialog.PermissionToGive> permissionToGive = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S
                ? PermissionsFragmentDialog.PermissionToGive.LOCATION_BLUETOOTH_AND_STORAGE
                : PermissionsFragmentDialog.PermissionToGive.LOCATION_AND_STORAGE;
        EnumSet<PermissionsFragmentDialog.PermissionToGive> permissionRequired = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S
                ? PermissionsFragmentDialog.PermissionToGive.BLUETOOTH_REQUIRED
                : PermissionsFragmentDialog.PermissionToGive.LOCATION_REQUIRED;
        // goToNextScreen runs only when the dialog's next action fires, so on this path terms
        // acceptance and metrics wait for the dialog.
        View.OnClickListener launchActivity = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextScreen(screen_name);
            }
        };
        PermissionsFragmentDialog multiPermissionFragment =
                new PermissionsFragmentDialog.Builder()
                        .setPermissionsToGive(permissionToGive)
                        .setPermissionsRequired(permissionRequired)
                        .setOnNext(launchActivity)
                        .build(this);
        multiPermissionFragment.show(getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A TERMS_OF_SERVICE acceptance is always posted. APP_DATA and GOOGLE_ANALYTICS records are
     * posted only when their preference key did not exist before this choice was stored, with the
     * user's checkbox answers. All records share one timestamp and
     * device id.
     */
    private void sendPrivacyAcceptedMetrics() {
        Date clientTimestamp = new Date();
        String deviceId = ClientMetricsData.getMd5DeviceId(this);
        MetricsManager.getInstance(this)
                .postPrivacy(new PrivacyMetricsData.Builder()
                        .setClientTimestamp(clientTimestamp)
                        .setDeviceId(deviceId)
                        .setLegalCategory(PrivacyMetricsData.LegalCategory.TERMS_OF_SERVICE)
                        .setUserAcceptance(true)
                        .build()
                );
        // Example: on a first run neither key exists, so three records are posted; on a later tap
        // both keys exist and only TERMS_OF_SERVICE is sent.
        if (!mMetricsKeyStored) {
            MetricsManager.getInstance(this)
                    .postPrivacy(new PrivacyMetricsData.Builder()
                            .setClientTimestamp(clientTimestamp)
                            .setDeviceId(deviceId)
                            .setLegalCategory(PrivacyMetricsData.LegalCategory.APP_DATA)
                            .setUserAcceptance(mCbPrivacyAgree.isChecked())
                            .build()
                    );
        }
        if (!mAnalyticsKeyStored) {
            MetricsManager.getInstance(this)
                    .postPrivacy(new PrivacyMetricsData.Builder()
                            .setClientTimestamp(clientTimestamp)
                            .setDeviceId(deviceId)
                            .setLegalCategory(PrivacyMetricsData.LegalCategory.GOOGLE_ANALYTICS)
                            .setUserAcceptance(mCbAnalyticsAgree.isChecked())
                            .build()
                    );
        }
    }
}
