/*
 * Runs the onboarding welcome screen, which offers three touch targets and sends the user on to
 * the next screen. onCreate stores flags marking onboarding as started and not completed, then
 * logs analytics events; onResume reports the screen name to MetricsManager on every resume. Each
 * target's touch handler logs a tap event and passes the event to onTouchEvent, which calls
 * goToNextScreen only on finger-up. goToNextScreen picks the destination from the stored privacy
 * flag and the button label. Logo clicks share a counter with a delayed reset runnable on the
 * activity's Handler, so only a quick series of taps opens the admin password prompt.
 */
package com.hp.impulse.panorama.activity.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.copilot.analytics.predifined.OnBoardingStartedAnalyticsEvent;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.GalleryActivity;
import com.hp.impulse.panorama.activity.PrivacyActivity;
import com.hp.impulse.panorama.activity.ShareActivity;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapOnboardingOption;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.StoreUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class WelcomeActivity extends BaseActivity {

    /**
     * These labels are passed to goToNextScreen to choose the destination, and are also sent to it
     * as the value of the SCREEN extra.
     */
    public static final String SETUP_BUTTON = "SETUP_BUTTON";
    public static final String SHARE_BUTTON = "SHARE_BUTTON";
    public static final String EXPLORE_BUTTON = "EXPLORE_BUTTON";
    public static final String SCREEN = "screen";
    private static final String SCREEN_NAME = "Welcome Screen";

    @BindView(R.id.setup_button)
    View setupButton;
    @BindView(R.id.create_button)
    View createButton;
    @BindView(R.id.explore_button)
    View exploreButton;
    @BindView(R.id.setup_circle)
    View setupCircle;
    @BindView(R.id.create_circle)
    View createCircle;
    @BindView(R.id.explore_circle)
    View exploreCircle;

    /**
     * Number of logo taps in a row that opens the admin prompt.
     */
    private static final int TAP_COUNT = 5;
    private Handler mHandler = new Handler();
    /**
     * Counts logo taps so far. mResetRunnable sets it back to 0 once a second passes with no new
     * tap, and clickLogo resets it when the prompt opens.
     */
    int mLogoClickCount = 0;
    private Runnable mResetRunnable = () -> mLogoClickCount = 0;

    /**
     * Every branch returns the same colour resource, so unknown labels get it too; a null label
     * throws NullPointerException from the string switch.
     */
    public static int getBackgroundColor(String buttonLabel) {
        switch (buttonLabel) {
            case SETUP_BUTTON:
                return R.color.welcome_purple;
            case EXPLORE_BUTTON:
                return R.color.welcome_purple;
            default:
                return R.color.welcome_purple;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // The fullscreen window flag is added after the layout is set and the views are bound.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both flags are written on every onCreate, so coming back to this screen marks onboarding
        // as not completed again.
        StoreUtil.savePair("IS_ONBOARDING_STARTED", true, getBaseContext());
        StoreUtil.savePair("IS_ONBOARDING_COMPLETED", false, getBaseContext());
        Copilot.getInstance().Report.logEvent(new OnBoardingStartedAnalyticsEvent("registration", "onboarding_started"));
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("wel_come"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MetricsManager.getInstance(getApplicationContext()).changeScreen(SCREEN_NAME);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped so that layout inflation in this activity goes through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * On ACTION_UP it navigates and returns true, which consumes the event. Any other action sets
     * the view's background to colorResourceId and returns false. Every caller passes 0, which
     * removes the background.
     */
    private boolean onTouchEvent(View layout, MotionEvent event, String buttonLabel, int colorResourceId) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            goToNextScreen(buttonLabel);
            return true;
        } else {
            layout.setBackgroundResource(colorResourceId);
        }
        return false;
    }


    @OnTouch(R.id.setup_layout)
    public boolean onTouchSetup(View view, MotionEvent event) {
        // The tap event is logged for each MotionEvent this handler receives, not once per tap.
        Copilot.getInstance().Report.logEvent(new TapOnboardingOption("mySprocket"));
        return onTouchEvent(setupCircle, event, SETUP_BUTTON, 0);
    }

    @OnTouch(R.id.create_layout)
    public boolean onTouchCreate(View view, MotionEvent event) {
        Copilot.getInstance().Report.logEvent(new TapOnboardingOption("friendsSprocket"));
        return onTouchEvent(createCircle, event, SHARE_BUTTON, 0);
    }

    @OnTouch(R.id.explore_layout)
    public boolean onTouchReveal(View view, MotionEvent event) {
        Copilot.getInstance().Report.logEvent(new TapOnboardingOption("explore"));
        return onTouchEvent(exploreCircle, event, EXPLORE_BUTTON, 0);
    }

    private void goToNextScreen(String buttonLabel) {
        final Intent intent;
        // Until privacy terms are accepted, every label leads to PrivacyActivity; the label is
        // still attached below.
        if (StoreUtil.getValue("privacy_terms_accepted", false, this)) {
            switch (buttonLabel) {
                case SETUP_BUTTON:
                    intent = new Intent(WelcomeActivity.this, SelectYourDeviceActivity.class);
                    break;
                case EXPLORE_BUTTON:
                    intent = new Intent(this, GalleryActivity.class);
                    // These flags clear the current task, so the gallery becomes the new root and
                    // Back does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                // Covers SHARE_BUTTON and any other label.
                default:
                    intent = new Intent(this, ShareActivity.class);
                    break;
            }
        } else {
            intent = new Intent(this, PrivacyActivity.class);
        }
        intent.putExtra(SCREEN, buttonLabel);
        startActivityWithSlideAnimation(intent);
    }


    // Tapping the logo TAP_COUNT times in quick succession opens the admin menu password prompt
    @OnClick(R.id.menu_img_logo)
    public void clickLogo() {
        // Example: taps 1 to 4 each restart a 1000 ms reset timer. A fifth tap within a second of
        // the fourth reaches TAP_COUNT, resets the count and shows the prompt.
        mLogoClickCount++;
        if (mLogoClickCount < TAP_COUNT) {
            // Removing the pending reset before posting a new one keeps at most one reset queued,
            // so the one-second window is measured from the latest tap.
            mHandler.removeCallbacks(mResetRunnable);
            mHandler.postDelayed(mResetRunnable, 1000);
        } else {
            mLogoClickCount = 0;
            DialogUtils
                    .buildAdminMenuPasswordPrompt(this)
                    .show(getSupportFragmentManager());
        }
    }
}
