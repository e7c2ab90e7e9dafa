/*
 * Launch screen that, after a one-second delay, sends the user on according to stored onboarding
 * flags: sign-up, then privacy, then device selection, else home. Launch extras go to DebugUtil
 * first; a CONNECT_TO_PRINTER launch instead waits for the printer service to connect, registers
 * an auto-connect listener, and then schedules the same navigation. A data URI on the launch or a
 * later intent is parsed for an invite token, which sets static deep-link flags on
 * GalleryActivity. Logout helpers sign out of Instagram, Facebook and Google, reset tooltips and
 * remove notification tags for the join-now path. The signing certificates' digests are also
 * logged at startup.
 */
package com.hp.impulse.panorama.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.welcome.SelectYourDeviceActivity;
import com.hp.impulse.panorama.fragment.LoginRequestListener;
import com.hp.impulse.panorama.gsf.security.UrlParser;
import com.hp.impulse.panorama.imagesource.GoogleImageSource;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.DebugUtil;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.exception.SprocketException;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SplashActivity class helps to set all the initialization values while loading the actual
 * home page for the App.
 */

public class SplashActivity extends BaseActivity implements LoginRequestListener {
    /**
     * Delay before the posted navigation runs, in both the normal and the CONNECT_TO_PRINTER
     * paths.
     */
    private static final int SPLASH_TIME_OUT = 1000; // time in miliseconds.
    public static final String SCREEN_NAME = "Splash Screen"; //screen name for metrics

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ApplicationController.rightnowFw = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("splash"));
        // Reset to 0 on every splash creation.
        StoreUtil.savePair("ishomeselection", 0, getApplication());
        Intent intent = getIntent();

        // Hands the launch extras to DebugUtil, then schedules navigation (with CONNECT_TO_PRINTER,
        // once the printer service is connected). handleIntent inside it runs at once, so deep-link
        // flags are set before the next screen starts.
        handleDebugExtras(intent);

        //Log the key hashes of the app signatures
        try {
            // Each signing certificate is hashed with SHA-1 and logged in Base64; either caught
            // exception ends the loop silently and startup goes on.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.hp.impulse.panorama",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:",
                        "keyhash>>>----" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    private void handleDebugExtras(Intent intent) {
        Context context = getApplicationContext();
        if(context != null)
            DebugUtil.handleDebugExtras(intent, context);

        // With this extra, navigation is not scheduled here but in onSprocketServiceConnected.
        if (!intent.hasExtra("CONNECT_TO_PRINTER"))
            launchActivity();
    }

    private void launchActivity () {

        // The Handler binds to the calling thread's looper, and the Runnable reads stored flags
        // only when it fires, one second later.
        new Handler().postDelayed(() -> {
            //Disable GSF always after splash.
            clearOobeFlowGsf();

            Intent i;

            // The checks run in this order and the first unset flag wins: with signupdone true and
            // privacyDone false, PrivacyActivity opens whatever the onboarding flag says.
            if (!StoreUtil.getValue("signupdone", false, getApplication())) {
                i = new Intent(SplashActivity.this, SignUpOptionActivity.class);
                StoreUtil.savePair("update_notice_open", true, this);
                StoreUtil.savePair("join_popup_show", true, this);

            } else if (!StoreUtil.getValue("privacyDone", false, getApplication())) {
                // This branch and the next start their activity themselves and return, using
                // finishAffinity to close the activities below in this task instead of only this
                // one.
                i = new Intent(SplashActivity.this, PrivacyActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                StoreUtil.savePair("KEY_JOIN_ZIP", false, getBaseContext());
                StoreUtil.savePair("KEY_IS_LOGIN_NEXTTIME", true, getBaseContext());
                StoreUtil.savePair("KEY_FIRST_TIME", true, getBaseContext());
                startActivity(i);
                // close this activity
                overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
                finishAffinity();
                return;
            } else if (!StoreUtil.getValue("onboardngscreendone", false, getApplication())) {


                // The launching intent's "screen" extra is forwarded as is, null when absent.
                String screen = getIntent().getStringExtra("screen");
                i = new Intent(SplashActivity.this, SelectYourDeviceActivity.class);
                i.putExtra("screen", screen);
                startActivity(i);
                // close this activity
                overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
                finishAffinity();
                return;


            } else {
                i = new Intent(SplashActivity.this, HomeActivity.class);
                i.putExtra("silentLogin", "silentLogin");

            }
            // Reached only by the sign-up and home branches; finish closes just this screen.
            startActivity(i);

            // close this activity
            finish();
        }, SPLASH_TIME_OUT);
        handleIntent(getIntent());
    }

    /**
     * Signs out of all three sources, marks an offline guest for elevation, resets three flags and
     * returns a sign-up intent without starting it; the caller must start it.
     */
    public Intent onJoinNowRequest() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("join_sprocket",
                "gallery(join_sprocket)"));
        //sign out from all the social acounts
        logoutSocialMedia();
        if (StoreUtil.getValue("IS_GUEST_USER_OFFLINE", false, this))
            StoreUtil.savePair("USER_ELEVATE", true, getBaseContext());
        Intent i;
        i = new Intent(SplashActivity.this, SignUpOptionActivity.class);
        StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
        StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
        StoreUtil.savePair("IS_CLICK_ON_BACK_PRESS", false, getBaseContext());
        return i;
    }

    @Override
    public void onLoginRequest(int source) {

    }

    /**
     * logout from social media. also check whether it is facebook or instagram and marks the
     * corresponding flags to show tooltip on gallery
     */
    private void logoutSocialMedia() {
        // checkWhatSocialMedia resets the Instagram and the Facebook tooltip.
        onLogoutRequest(ImageSourceFactory.INSTAGRAM);
        onLogoutRequest(ImageSourceFactory.FACEBOOK);
        onLogoutRequest(ImageSourceFactory.GOOGLE);
    }

    @Override
    public void onLogoutRequest(int source) {
        // Logs the chosen source out, resets its gallery tooltip if it has one, and removes the
        // notification tag built from its name.
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, source);
        imageSource.logout();
        checkWhatSocialMedia(imageSource);

        String socialTag = UAEvents.buildSocialMediaTag(imageSource.getName());
        UAEvents.removeTag(socialTag);
    }

    private void checkWhatSocialMedia(ImageSource imageSource) {
        // Only Instagram and Facebook have tooltips to reset; Google falls through with none.
        if (imageSource.getId() == ImageSourceFactory.INSTAGRAM) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", false);
        } else if (imageSource.getId() == ImageSourceFactory.FACEBOOK) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", false);
        }
    }

    private boolean isJoinNowShown() {
        return StoreUtil.getValue("update_notice_open", false, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        // Runs only for intents carrying a data URI; getQueryParameter returns null when there is
        // no token parameter, and that null is passed on as is.
        if ((intent != null) && (intent.getData() != null)) {
            Uri uri = intent.getData();

            // Fetch the invite token from the URI
            String token = uri.getQueryParameter("token");
            GoogleImageSource.checkAndSaveEventFromInviteToken(token);
            String[] strings = UrlParser.getStringArrayFromToken(token);
            // Any data URI marks a deep link; DEEPLINK_CALL is 1 only when the token splits into
            // more than two parts, so three parts give 1, while two parts or a null array give 0.
            GalleryActivity.IS_DEEPLINK = true;
            if (strings != null && strings.length > 2) {
                GalleryActivity.DEEPLINK_CALL = 1;
            } else {
                GalleryActivity.DEEPLINK_CALL = 0;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Set screen name for metrics
        MetricsManager.getInstance(getApplicationContext()).changeScreen(SCREEN_NAME);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action taken.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void clearOobeFlowGsf () {
        // Removes the choice ShareActivity stores, so each launch starts without the share-photos
        // flag.
        StoreUtil.remove("oobe_flow_gsf", this);
    }

    private boolean isOobeFlowEnded () {
        return StoreUtil.getValue("oobe_flow_ended", false, this);
    }

    private boolean isFirstRun()
    {
        // True only while the key is absent; its stored value is not checked.
        return !StoreUtil.hasKey("first_time_open_app", this);
    }

    private boolean isUpdateNoticeShown()
    {
        return StoreUtil.getValue("update_notice_open", false, this);
    }

    @Override
    public void onSprocketServiceConnected (SprocketService sprocketService)
    {
        // A CONNECT_TO_PRINTER launch goes on from here: the named printer is connected to when
        // discovered, and navigation is scheduled.
        Intent intent = getIntent();
        // Without the extra nothing happens here, as onCreate has already scheduled navigation.
        // With it, the selected device's client is disposed and errors are ignored, and navigation
        // is scheduled right after registering, whatever the connection outcome.
        if (intent.hasExtra("CONNECT_TO_PRINTER")) {
            DebugUtil.addDeviceAutoConnectListener(intent, sprocketService, new SprocketService.DeviceAccessListener() {
                @Override
                public void onSelectedDevice(SprocketClient device) {
                    device.dispose();
                }

                @Override
                public void onError(SprocketException e) {

                }
            });
            launchActivity();
        }
    }
}
