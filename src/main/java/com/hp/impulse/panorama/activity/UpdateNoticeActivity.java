/*
 * Shows a full-screen notice with HTML text and links, and offers ways into the app or into
 * sign-up. onCreate looks up the views, sets the button to open JoinNowActivity and colours the
 * image. onResume reports the screen and fills the two description views from string resources.
 * onJoinNowRequest logs out three image sources through onLogoutRequest, updates stored flags and
 * starts SignUpOptionActivity, while onLetsGoClicked goes to the gallery and finishes this screen.
 * showAlertDialog ties these two paths to the join and cancel buttons of a custom dialog.
 */
package com.hp.impulse.panorama.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.copilot.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.LoginRequestListener;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.model.ClientMetricsData;
import com.hp.impulse.panorama.model.metrics.PrivacyMetricsData;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.StringUtil;

import java.util.Date;

public class UpdateNoticeActivity extends BaseActivity implements LoginRequestListener {
    /**
     * Reported to MetricsManager in each onResume, so returning to this screen reports it again.
     */
    private static final String SCREEN_NAME = "Update Notice";
    ImageView privacyImage;
    Button mBtPrivacyLetsGo;
    TextView mTvPrivacyDescription;
    TextView mTvPrivacyTermsDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notice);
        mTvPrivacyDescription = (TextView) findViewById(R.id.policy_update_description);
        mTvPrivacyTermsDescription = (TextView) findViewById(R.id.policy_update_terms_description);
        privacyImage = (ImageView) findViewById(R.id.privacy_image);
        mBtPrivacyLetsGo = (Button) findViewById(R.id.bt_privacy_lets_go);
        // The button opens JoinNowActivity without finishing this screen; the gallery path with
        // its stored flags is in onLetsGoClicked.
        mBtPrivacyLetsGo.setOnClickListener((v) -> startActivity(new Intent(UpdateNoticeActivity.this, JoinNowActivity.class)));

        // Hides the status bar while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getIntent().getStringExtra("screen");

        privacyImage.setBackgroundColor(getResources().getColor(R.color.welcome_yellow));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MetricsManager.getInstance(getApplicationContext()).changeScreen(SCREEN_NAME);
        StringUtil.getFormattedUrl(R.string.privacy2_check_2, R.string.learn_more_google_analytics, R.string.analytics_url, getApplicationContext());
        // subTextPolicy only gates the terms text: when it is null, formatTexts is skipped and
        // that view keeps its layout text.
        String subTextPolicy = StringUtil.getFormattedUrl(R.string.privacy2_app_desc, R.string.privacy_statement, R.string.privacy_statement_url, getApplicationContext());
        String description = getString(R.string.update_notice);
        if (description == null) {
            Log.e("SPROCKET_LOG", "OnboardingDataCollectionActivity:onResume:90 Wrong format in: R.string.privacy2_app_desc");
        } else {
            // The cast requires fromHtml to return a Spannable; removing the underlines then edits
            // those spans in place before the text is set.
            Spannable htmlText = (Spannable) FontTextUtil.fromHtml(description);
            FontTextUtil.removeUnderlineFromLinks(htmlText);
            mTvPrivacyDescription.setText(htmlText);
        }
        if (subTextPolicy == null) {
            Log.e("SPROCKET_LOG", "OnboardingDataCollectionActivity:onResume:90 Wrong format in: R.string.privacy2_app_desc");
        } else {
            formatTexts();
        }
    }

    private void formatTexts() {
        String eulaText = getString(R.string.EULA);
        String eulaUrl = getString(R.string.eula_url);
        String privacyText = getString(R.string.terms_title);
        String privacyUrl = getString(R.string.terms_of_service_url);
        String formattedEULALink = StringUtil.getFormattetUrlText(eulaText, eulaUrl);
        String formattedPrivacyLink = StringUtil.getFormattetUrlText(privacyText, privacyUrl);
        // The privacy_check_2 format takes the EULA link first and the terms link second, so its
        // placeholders must stay in that order or use matching positional indices.
        String formattedFullText = String.format(getString(R.string.privacy_check_2), formattedEULALink, formattedPrivacyLink);

        Spannable htmlText = (Spannable) FontTextUtil.fromHtml(formattedFullText);
        FontTextUtil.removeUnderlineFromLinks(htmlText);
        mTvPrivacyTermsDescription.setText(htmlText);
        // Without LinkMovementMethod the links in this text would not respond to taps; the
        // update_notice view is given no movement method here.
        mTvPrivacyTermsDescription.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                // Home runs the back handling and returns false instead of passing the item to the
                // superclass.
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide transition applies to the finish that it
        // starts.
        overrideFinishTransitionWithSlideAnimation();
    }

    public void onLetsGoClicked() {
        startActivityWithSlideAnimation(new Intent(UpdateNoticeActivity.this, GalleryActivity.class));
        // Both flags are stored after the gallery start is requested and before finish, which
        // removes this screen from the back stack.
        StoreUtil.savePair("update_notice_open", true, UpdateNoticeActivity.this);
        StoreUtil.savePair("join_popup_show", true, UpdateNoticeActivity.this);
        finish();
    }

    private void showAlertDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);
        TextView alertTitle = (TextView) dialog.findViewById(R.id.tv_alert);
        TextView alertContent = (TextView) dialog.findViewById(R.id.tv_detail);
        Button joinNowButton = (Button) dialog.findViewById(R.id.bt_join_now);
        // The bt_ok button serves as cancel; its label is replaced below.
        Button cancelButton = (Button) dialog.findViewById(R.id.bt_ok);
        // set the custom dialog components
        FontTextUtil.setFont(alertContent, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(cancelButton, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(alertTitle, FontTextUtil.FontType.Lucida_Grande, this);

        alertTitle.setText(R.string.join_now_header);
        alertContent.setText(R.string.join_now_modal_body);
        joinNowButton.setText(R.string.join_now_header);
        joinNowButton.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.dialog_cancel);
        joinNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the join flow starts the sign-up screen.
                onJoinNowRequest();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onLetsGoClicked finishes the activity, and the dialog is still dismissed
                // afterwards so its window closes with it.
                onLetsGoClicked();
                dialog.dismiss();
            }
        });

        // runOnUiThread runs show at once when already on the UI thread and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLoginRequest(int id) {
    }

    @Override
    public void onLogoutRequest(int id) {
        // The factory maps the id to a source. Logout runs before the tooltip flag reset and the
        // tag removal, and the tag is built from the source's name.
        ImageSource cloudSource = ImageSourceFactory.getImageSource(this, id);
        cloudSource.logout();

        checkWhatSocialMedia(cloudSource);
        UAEvents.removeTag(UAEvents.buildSocialMediaTag(cloudSource.getName()));
    }

    /**
     * Only INSTAGRAM and FACEBOOK have tooltip flags. Other ids leave every flag unchanged.
     */
    private void checkWhatSocialMedia(ImageSource cloudSource) {
        if (cloudSource.getId() == ImageSourceFactory.INSTAGRAM) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", false);
        } else if (cloudSource.getId() == ImageSourceFactory.FACEBOOK) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", false);
        }
    }

    /**
     * Logs out the INSTAGRAM, FACEBOOK and GOOGLE sources before sign-up. An offline guest is
     * also marked with USER_ELEVATE.
     */
    public void onJoinNowRequest() {
        // The tap event is logged before any logout or stored flag change.
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("join_sprocket", "gallery(join_sprocket)"));
        logoutSocialMedia();
        // Reads false when the key is absent, so only a stored true adds the USER_ELEVATE flag.
        if (StoreUtil.getValue("IS_GUEST_USER_OFFLINE", false, this)) {
            StoreUtil.savePair("USER_ELEVATE", true, this.getBaseContext());
        }

        Intent signUpActivity = new Intent(this, SignUpOptionActivity.class);

        StoreUtil.savePair("KEY_FIRST_TIME", false, this.getBaseContext());
        StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, this.getBaseContext());
        StoreUtil.savePair("IS_CLICK_ON_BACK_PRESS", false, this.getBaseContext());
        // With CLEAR_TOP, if SignUpOptionActivity is already in the task, the activities above it
        // are finished and it is brought forward rather than stacked again.
        signUpActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(signUpActivity);
    }

    /**
     * Each id runs the full onLogoutRequest path, in this order; GOOGLE gets only the logout and
     * the tag removal.
     */
    private void logoutSocialMedia() {
        onLogoutRequest(ImageSourceFactory.INSTAGRAM);
        onLogoutRequest(ImageSourceFactory.FACEBOOK);
        onLogoutRequest(ImageSourceFactory.GOOGLE);
    }

    /**
     * Posts privacy acceptance records that share one timestamp and device id. The
     * TERMS_OF_SERVICE record is always posted; APP_DATA and GOOGLE_ANALYTICS are posted only
     * while their keys are absent. So with metrics_data_allowed stored and analytics_allowed
     * absent, two records are sent: TERMS_OF_SERVICE and GOOGLE_ANALYTICS.
     */
    private void sendPrivacyAcceptedMetrics() {
        Date d = new Date();
        String deviceId = ClientMetricsData.getMd5DeviceId(this);

        MetricsManager.getInstance(this).postPrivacy(new PrivacyMetricsData.Builder().
                setClientTimestamp(d).setDeviceId(deviceId)
                .setLegalCategory(PrivacyMetricsData.LegalCategory.TERMS_OF_SERVICE)
                .setUserAcceptance(true).build());

        if (!StoreUtil.hasKey("metrics_data_allowed", this)) {
            MetricsManager.getInstance(this).postPrivacy(new PrivacyMetricsData.Builder().
                    setClientTimestamp(d).setDeviceId(deviceId)
                    .setLegalCategory(PrivacyMetricsData.LegalCategory.APP_DATA)
                    .setUserAcceptance(true).build());
        }
        if (!StoreUtil.hasKey("analytics_allowed", this)) {
            MetricsManager.getInstance(this).postPrivacy(new PrivacyMetricsData.Builder().
                    setClientTimestamp(d).setDeviceId(deviceId)
                    .setLegalCategory(PrivacyMetricsData.LegalCategory.GOOGLE_ANALYTICS)
                    .setUserAcceptance(true).build());
        }
    }

}
