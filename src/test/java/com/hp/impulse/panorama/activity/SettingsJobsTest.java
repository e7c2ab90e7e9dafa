/*
 * Exercises the settings, legal, help, app-rating and supply-bundle screens under Robolectric by
 * driving real activities, then reading the preferences they write through StoreUtil, the dialogs
 * they show and the intents they start. setUp clears the metrics singleton before installing the
 * app, and tearDown drains the main looper so work posted by clicks finishes inside each test. The
 * supply-bundle tests share a helper that opens SupplyBundleActivity with the FeaturesController
 * printer mock set to the LUZON type and seeds the printer's id and born-on date. Those tests then
 * feed SupplyBundleController page counts and mocked server response codes and check its
 * thresholds and status.
 */
package com.hp.impulse.panorama.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.Finger;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.controller.FeaturesController.Features;
import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.fragment.ContactInfoFragment;
import com.hp.impulse.panorama.fragment.PrintQualityHP400Fragment;
import com.hp.impulse.panorama.network.supplybundle.DeviceInfo;
import com.hp.impulse.panorama.presenter.IntroSupplyBundlePresenter;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.util.SprocketError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.UUID;

/** Settings, help and legal jobs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Application returned by AndroidHost.install() in setUp; started() and next() read the
     * activity starts recorded on its shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new process: the app's metrics singleton would still hold the previous test's app (and its preferences).
        ReflectionHelpers.setStaticField(MetricsManager.class, "sInstance", null);
        // The app is installed only after the reset, so the next MetricsManager.getInstance call
        // builds the singleton against this app.
        app = AndroidHost.install();
    }

    @After
    public void tearDown() {
        // Lets the clicks' pending work run (ButterKnife re-enables clicks with a posted task).
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs whatever falls due, so delayed and
        // animated work can finish; open waits 500 ms and tap 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap; the screen gets a frame before the next one (ButterKnife takes one click per frame). */
    private static void tap(View view) {
        view.performClick();
        idle(20);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Unlike the onboarding tests' start(), the intent is used as given, so callers must set
        // its component; the 500 ms idle lets delayed start-up work finish before assertions.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        return activity;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String started(Class<?> type) {
        Intent intent = next();
        // Consumes one recorded start and fails with the expected class name when nothing was
        // started, or when a different class was started.
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return type.getName();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void appSettingsSwitches() {
        // Hints the user has seen three times and dismissed.
        StoreUtil.savePair("FEATURE_TOOLTIP_UTIL_STATE", "tip_camera", app);
        // FEATURE_TOOLTIP_UTIL_STATE names the hint key tip_camera, and the count 3 is stored
        // under that key; the hints switch resets that count below.
        StoreUtil.savePair("tip_camera", 3, app);

        // On fresh preferences, auto-save starts off while the GSF Wi-Fi-only and hints switches
        // start on.
        AppSettingsActivity settings = open(AppSettingsActivity.class, new Intent(app, AppSettingsActivity.class));
        CompoundButton autoSave = settings.findViewById(R.id.auto_save_switch);
        CompoundButton wifiOnly = settings.findViewById(R.id.wifi_only_switch);
        CompoundButton gsfWifiOnly = settings.findViewById(R.id.gsf_wifi_only_switch);
        CompoundButton hints = settings.findViewById(R.id.app_hints_switch);
        assertFalse(autoSave.isChecked());
        assertTrue(gsfWifiOnly.isChecked());
        assertTrue(hints.isChecked());

        // Each tap flips one switch, and the screen stores the new value at once. Every default
        // given to getValue is the opposite of the expected value, so a key that was never written
        // fails the check. Turning hints off leaves the tip count at 3.
        tap(autoSave);
        tap(wifiOnly);
        tap(gsfWifiOnly);
        tap(hints);
        assertTrue(StoreUtil.getValue("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, app));
        assertTrue(StoreUtil.getValue("UPDATE_ASSETS_ON_WIFI_ONLY", false, app));
        assertFalse(StoreUtil.getValue("UPLOAD_GSF_ON_WIFI_ONLY", true, app));
        assertFalse(StoreUtil.getValue("SHOW_APP_HINTS", true, app));
        assertEquals(3, StoreUtil.getValue("tip_camera", 0, app));
        // Turning hints back on lets the dismissed hints show again.
        tap(hints);
        assertTrue(StoreUtil.getValue("SHOW_APP_HINTS", false, app));
        // The count drops from 3 to 0, so the hint no longer counts as dismissed.
        assertEquals(0, StoreUtil.getValue("tip_camera", 0, app));

        // The permissions row opens the system page of this app.
        Finger.tap(settings.findViewById(R.id.permissions_container));
        // The package: URI with this app's package name makes the settings action open this app's
        // details page.
        idle(20);
        Intent system = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:" + app.getPackageName(), system.getDataString());

        // The screen shows the stored choices next time.
        AppSettingsActivity again = open(AppSettingsActivity.class, new Intent(app, AppSettingsActivity.class));
        // A second instance reads the stored values back into its switches.
        assertTrue(((CompoundButton) again.findViewById(R.id.auto_save_switch)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.wifi_only_switch)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.gsf_wifi_only_switch)).isChecked());
    }

    @Test
    public void dataCollectionOptOut() {
        LegalAndPrivacyActivity legal = open(LegalAndPrivacyActivity.class, new Intent(app, LegalAndPrivacyActivity.class));
        // The data-collection row starts DataCollectionSettingsActivity; started() only checks
        // that start, and the screen is then built separately from its own intent.
        tap(legal.findViewById(R.id.dcs_container));
        started(DataCollectionSettingsActivity.class);
        ActivityController<DataCollectionSettingsActivity> controller =
                Robolectric.buildActivity(DataCollectionSettingsActivity.class, new Intent(app, DataCollectionSettingsActivity.class)).setup();
        DataCollectionSettingsActivity dcs = controller.get();
        CompoundButton metrics = dcs.findViewById(R.id.cb_dcs_metrics_allow);
        CompoundButton analytics = dcs.findViewById(R.id.cb_dcs_analytics_allow);
        // Both boxes start checked on fresh preferences.
        assertTrue(metrics.isChecked());
        assertTrue(analytics.isChecked());

        // Screens and events are reported to analytics until the user opts out.
        int hits = ApplicationController.getTracker().getHits().size();
        // While analytics are allowed, one screen change and one shutter event add exactly 2 hits
        // to the application's tracker.
        MetricsManager.getInstance(app).changeScreen("Camera");
        MetricsManager.getInstance(app).sendEventWhenShutterButtonIsPressed();
        assertEquals(hits + 2, ApplicationController.getTracker().getHits().size());
        tap(analytics);
        // After the opt-out, analytics_allowed is stored as false and the same two calls add no
        // hits.
        assertFalse(StoreUtil.getValue("analytics_allowed", true, app));
        hits = ApplicationController.getTracker().getHits().size();
        MetricsManager.getInstance(app).changeScreen("Camera");
        MetricsManager.getInstance(app).sendEventWhenShutterButtonIsPressed();
        assertEquals(hits, ApplicationController.getTracker().getHits().size());

        tap(metrics);
        // Unchecking metrics stores metrics_data_allowed as false.
        assertFalse(StoreUtil.getValue("metrics_data_allowed", true, app));
        // Leaving with metrics off asks first; "yes" leaves.
        dcs.onBackPressed();
        // With metrics off, back shows a confirmation dialog instead of finishing; getLatestDialog
        // returns it, and its positive button finishes the screen.
        idle(100);
        assertFalse(dcs.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        tap(ask.findViewById(R.id.button_positive));
        assertTrue(dcs.isFinishing());
    }

    @Test
    public void legalPages() throws Exception {
        LegalAndPrivacyActivity legal = open(LegalAndPrivacyActivity.class, new Intent(app, LegalAndPrivacyActivity.class));

        // Each row starts its own screen; the test then opens that screen from a fresh intent and
        // checks the last URL its WebView loaded and its action bar title.
        tap(legal.findViewById(R.id.eula_container));
        started(EulaActivity.class);
        EulaActivity eula = open(EulaActivity.class, new Intent(app, EulaActivity.class));
        assertEquals(app.getString(R.string.end_user_license_new_url), shadowOf((WebView) eula.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.EULA), eula.getSupportActionBar().getTitle());

        tap(legal.findViewById(R.id.tos_container));
        started(TermsOfServiceActivity.class);
        TermsOfServiceActivity tos = open(TermsOfServiceActivity.class, new Intent(app, TermsOfServiceActivity.class));
        assertEquals(app.getString(R.string.terms_of_service_new_url), shadowOf((WebView) tos.findViewById(R.id.webView)).getLastLoadedUrl());

        // The licences are a page inside the app.
        tap(legal.findViewById(R.id.licenses_container));
        // The licences row starts WebViewActivity with its URL and title in extras, so the started
        // intent is reused to open the page.
        Intent licences = next();
        assertEquals(WebViewActivity.class.getName(), licences.getComponent().getClassName());
        WebViewActivity page = open(WebViewActivity.class, licences);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/android_licenses.html", url);
        // read() returns the first byte, or -1 at the end of the stream, so a value above zero
        // shows that the asset exists and has content.
        assertTrue(app.getAssets().open("android_licenses.html").read() > 0);
        assertEquals(app.getString(R.string.open_source_licenses), page.getSupportActionBar().getTitle());

        // The privacy statement opens in the browser.
        tap(legal.findViewById(R.id.privacy_container));
        // Only the ACTION_VIEW action and the https scheme are checked, not the address itself.
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://"));

        // The privacy statement screen of the sign-up flow loads its page too.
        PrivacyStatementActivity privacy = open(PrivacyStatementActivity.class, new Intent(app, PrivacyStatementActivity.class));
        // The sign-up flow's privacy statement screen loads hp_privacy_statement_url into its own
        // WebView.
        assertEquals(app.getString(R.string.hp_privacy_statement_url), shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void webPageErrorAndReload() {
        // The "title" and "url" extras set what the page shows and what it loads.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("title", "Help").putExtra("url", "https://example.com/help");
        WebViewActivity page = open(WebViewActivity.class, intent);
        WebView web = page.findViewById(R.id.webView);
        View error = page.findViewById(R.id.error_message);
        // Robolectric's WebView loads nothing, so the test calls the WebViewClient that the
        // activity installed to report loading events itself.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // While loading, an error replaces the page with the error message.
        client.onReceivedError(web, null, null);
        // An error reported before onPageFinished makes the finish show the error message and hide
        // both the WebView and the loading indicator.
        client.onPageFinished(web, "https://example.com/help");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loadingInfo).getVisibility());

        // The connection comes back: the page is loaded again and shown.
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The connectivity broadcast makes the activity load the same URL again and show the
        // loading indicator; the next onPageFinished, with no error since, shows the WebView and
        // hides the error message.
        idle(100);
        assertEquals("https://example.com/help", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.loadingInfo).getVisibility());
        client.onPageFinished(web, "https://example.com/help");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void helpAndHowTo() {
        // The printer stored from an earlier visit is the one the screen opens with.
        StoreUtil.setSelectedDeviceType(Constants.DeviceType.SPROCKET_200, app);
        // SPROCKET_200, stored before the screen opens, is the type its header shows first.
        HowToActivity help = open(HowToActivity.class, new Intent(app, HowToActivity.class));
        assertEquals(app.getString(R.string.device_sprocket_200), ((TextView) help.findViewById(R.id.device_select_text)).getText().toString());
        // The printer list drops down from its header; the pick closes it (each slide takes 500 ms).
        Finger.tap(help.findViewById(R.id.device_selection));
        // Each idle(600) covers one 500 ms slide, first to open the list and then to close it
        // after the pick.
        idle(600);
        Finger.tap(help.findViewById(R.id.device_sprocket_400));
        idle(600);
        assertEquals(app.getString(R.string.device_sprocket_400), ((TextView) help.findViewById(R.id.device_select_text)).getText().toString());

        // Print quality tips for this printer, then back to the list.
        Finger.tap(help.findViewById(R.id.rlTips));
        // For SPROCKET_400, the print quality tips appear as a PrintQualityHP400Fragment inside
        // fragment_frame_layout.
        idle(20);
        Fragment shown = help.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout);
        assertTrue(shown instanceof PrintQualityHP400Fragment);
        Finger.tap(help.findViewById(R.id.cool_down_btn));
        // The page scrolls a step each frame the screen draws (Robolectric draws none), until the section is wholly in view.
        View page = help.findViewById(R.id.scroll_view_container);
        // Ten rounds of 50 ms give 500 ms of clock, with one computeScroll step per round.
        for (int i = 0; i < 10; i++) {
            idle(50);
            page.computeScroll();
        }
        Rect seen = new Rect();
        View coolDown = help.findViewById(R.id.cool_down);
        // getLocalVisibleRect fills seen with the part of the section inside the visible area, so
        // a height equal to the section's own height means no part of it is cut off.
        assertTrue(page.getScrollY() > 0 && coolDown.getLocalVisibleRect(seen) && seen.height() == coolDown.getHeight());
        // Back removes the tips fragment instead of leaving the screen; idle(1000) lets the
        // removal finish.
        help.onBackPressed();
        idle(1000);
        assertNull(help.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout));
        assertFalse(help.isFinishing());

        // List rows: set-up guide of the chosen printer, then charging.
        ListView list = help.findViewById(R.id.list_item);
        // The first row opens the set-up guide of the chosen printer, Sprocket400SetupActivity for
        // SPROCKET_400, with a navigation type extra; the second row starts ChargeDeviceActivity.
        Finger.tap(list.getChildAt(0));
        Intent setup = next();
        assertEquals(Sprocket400SetupActivity.class.getName(), setup.getComponent().getClassName());
        assertNotNull(setup.getSerializableExtra("EXTRA_KEY_NAGIVATION_TYPE"));
        Finger.tap(list.getChildAt(1));
        started(ChargeDeviceActivity.class);

        // Support website.
        Finger.tap(help.findViewById(R.id.rlWebsite));
        // The support website opens through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, next().getAction());
    }

    @Test
    public void helpOpenedOnPrintQualityClosesOnBack() {
        // OPEN_DIRECTLY_PRINT_QUALITY puts the tips fragment on screen straight after start.
        Intent intent = new Intent(app, HowToActivity.class).putExtra(HowToActivity.OPEN_DIRECTLY, HowToActivity.OPEN_DIRECTLY_PRINT_QUALITY);
        HowToActivity help = open(HowToActivity.class, intent);
        assertNotNull(help.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout));
        // There is no list behind it, so back leaves the screen.
        help.onBackPressed();
        // Back finishes the screen.
        assertTrue(help.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void buyPaper() {
        // The silentLogin extra is passed to home, and the side menu is opened with
        // AccountJobsTest's helper.
        HomeActivity home = open(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("silentLogin", true));
        AccountJobsTest.openMenu(home);
        ListView communication = home.findViewById(R.id.settings);
        // The first row of the settings list opens buy_paper_url in a browser, with
        // FLAG_ACTIVITY_NEW_TASK set.
        Finger.tap(communication.getChildAt(0));
        idle(200); // a row clicks once it has shown pressed
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(app.getString(R.string.buy_paper_url), browser.getDataString());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void rateTheAppAfterSuccessfulPrints() {
        // Four successful prints counted by the print queue: not yet.
        StoreUtil.savePair("amount_prints_for_app_review", 4, app);
        // The gallery reads the stored print count when it starts; at 4 it shows no rating dialog,
        // and this first gallery is torn down before the count is raised.
        ActivityController<GalleryActivity> first = Robolectric.buildActivity(GalleryActivity.class).setup();
        idle(500);
        assertNull(rateDialog());
        first.pause().stop().destroy();

        // The fifth: the gallery asks for a rating; OK opens the store page, and it never asks again.
        StoreUtil.savePair("amount_prints_for_app_review", 5, app);
        // At a count of 5, a new gallery shows the rating dialog.
        GalleryActivity gallery = open(GalleryActivity.class, new Intent(app, GalleryActivity.class));
        Dialog rate = rateDialog();
        assertNotNull(rate);
        tap(rate.findViewById(R.id.button_positive));
        // The positive button can start more than one intent; the loop skips any start that is not
        // ACTION_VIEW until it reaches the store link, a market: URI for this package.
        Intent store = next();
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) store = next();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // ShadowDialog.reset clears the recorded dialogs, so a null from rateDialog after a direct
        // checkForAppReviewRequest means no new dialog was shown.
        assertFalse(ApplicationController.neverHadAskedForReview(app));
        ShadowDialog.reset();
        ApplicationController.checkForAppReviewRequest(gallery);
        assertNull(rateDialog());
    }

    @Test
    public void noRatingRequestAfterACriticalPrinterError() {
        StoreUtil.savePair("amount_prints_for_app_review", 5, app);
        // The count of 5 alone would qualify for a rating request; any open screen can receive the
        // error broadcasts and host the check.
        AppSettingsActivity screen = open(AppSettingsActivity.class, new Intent(app, AppSettingsActivity.class));
        // Errors the user can fix (paper out, cover open) don't count; a paper jam does.
        for (SprocketError error : new SprocketError[]{SprocketError.ErrorPaperEmpty, SprocketError.ErrorPaperJam}) {
            // The error goes through LocalBroadcastManager with the action and errorState extra
            // the app listens for. After ErrorPaperEmpty, neverHadCriticalErrors is still true;
            // after ErrorPaperJam it becomes false.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.hp.impulse.SprocketService.SprocketError")
                    .putExtra("errorState", new ErrorState(error, true)));
            idle(50);
            assertEquals(error == SprocketError.ErrorPaperEmpty, ApplicationController.neverHadCriticalErrors(app));
        }
        // With a critical error recorded, checkForAppReviewRequest shows no dialog despite the 5
        // prints.
        ApplicationController.checkForAppReviewRequest(screen);
        idle(100);
        assertNull(rateDialog());
    }

    /**
     * Controller of the last supply-bundle screen, kept so a test can pause, stop and destroy that
     * screen before it opens another one.
     */
    private ActivityController<SupplyBundleActivity> bundleScreen;

    /**
     * The supply bundle screen opened after pairing (PairActivity's "activate"), with the admin's mocked printer
     * as a LUZON that reports its id and the date it was made, as a LUZON does over HPLPP.
     */
    private SupplyBundleActivity supplyBundleWithLuzon(long bornOn) throws Exception {
        // Permissions and an enabled adapter come first, so the screen can reach the mocked
        // printer without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        FeaturesController features = FeaturesController.get();
        // The options of MOCKED_PRINTER_TYPE are indexed by SprocketDeviceType ordinal, which
        // selects the LUZON option; the type is set before the mock is switched on.
        features.setFeatureEnum(app, Features.MOCKED_PRINTER_TYPE, Features.MOCKED_PRINTER_TYPE.getOptions()[SprocketDeviceType.LUZON.ordinal()]);
        features.setFeatureBoolean(app, Features.MOCKED_PRINTER, true);
        AndroidHost.install();
        // SUPPLY_BUNDLE_NEXT set to GALLERY makes the screen go on to the gallery after enrolment,
        // as supplyBundleEnrolment checks.
        Intent intent = new Intent(app, SupplyBundleActivity.class).putExtra(SupplyBundleActivity.SUPPLY_BUNDLE_NEXT, SupplyBundleActivity.GALLERY);
        bundleScreen = Robolectric.buildActivity(SupplyBundleActivity.class, intent).setup();
        SupplyBundleActivity bundle = bundleScreen.get();
        // Waits at most 100 rounds, 5 s of looper clock and 1 s of real sleep, until the service
        // is bound and reports a device state; the sleep gives work on other threads time to run.
        for (int i = 0; i < 100 && (bundle.getSprocketService() == null || bundle.getSprocketService().getCurrentActiveDeviceState() == null); i++) {
            idle(50);
            Thread.sleep(10);
        }
        SprocketService service = bundle.getSprocketService();
        // nameUUIDFromBytes gives the same UUID for the same single byte, so the printer id is the
        // same on every run.
        service.getCurrentActiveDevice().getExtendedInfo().set(SprocketDeviceExtendedInfo.UUID, UUID.nameUUIDFromBytes(new byte[]{1}));
        // BORN_ON_DATE receives the caller's time in milliseconds, the start of the validity
        // window the controller computes.
        service.getCurrentActiveDeviceState().getInfo().set(SprocketAccessoryKey.BORN_ON_DATE, bornOn);
        // The connection callback is called again so the screen reads the id and date just set.
        bundle.onSprocketServiceConnected(service);
        idle(100);
        return bundle;
    }

    private static long monthsAgo(int months) {
        // Returns now minus the given number of months and one more day, in milliseconds:
        // monthsAgo(3) on the 15th gives the 14th three months earlier. The extra day pushes
        // monthsAgo(3) past a three-month window.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, -months);
        date.add(Calendar.DAY_OF_MONTH, -1);
        return date.getTimeInMillis();
    }

    @Test
    public void supplyBundleEnrolment() throws Exception {
        // A printer made one month and a day ago; enroll now stays disabled until the terms are
        // accepted.
        SupplyBundleActivity bundle = supplyBundleWithLuzon(monthsAgo(1));
        SupplyBundleController controller = bundle.getController();
        View enrollNow = bundle.findViewById(R.id.button_enroll_now);
        assertFalse(enrollNow.isEnabled());
        // Terms accepted (kept for this printer), then "enroll now".
        tap(bundle.findViewById(R.id.accept_terms_and_conditions));
        // The acceptance is stored for this printer, and enroll now becomes enabled.
        assertTrue(controller.getTermsAndConditionsInfo(app));
        assertTrue(enrollNow.isEnabled());
        tap(enrollNow);
        // idle(1000) lets the fragment replacement finish before the content frame is checked.
        idle(1000);
        assertTrue(bundle.getSupportFragmentManager().findFragmentById(R.id.supply_bundle_content) instanceof ContactInfoFragment);
        // The info icon opens the intro again, now made with the controller; its presenter reads the acceptance too.
        tap(bundle.findViewById(R.id.info_icon));
        // ReflectionHelpers reads the intro fragment's private presenter field to check that it
        // sees the acceptance too.
        idle(1000);
        Fragment intro = bundle.getSupportFragmentManager().findFragmentById(R.id.supply_bundle_content);
        assertTrue(ReflectionHelpers.<IntroSupplyBundlePresenter>getField(intro, "presenter").isAcceptTermsChecked());
        tap(bundle.findViewById(R.id.button_enroll_now));
        idle(1000);

        String[] values = {"Ann Smith", "ann@example.com", "1 Main St", "Flat 2", "Springfield", "12345"};
        int[] fields = {R.id.full_name, R.id.contact_email, R.id.primary_address, R.id.secondary_address, R.id.city, R.id.postal_code};
        // Fills name, email, two address lines, city and postal code in this order; submit then
        // enrols the printer and stores the contact, address and a positive enrolment date.
        for (int i = 0; i < fields.length; i++) ((TextView) bundle.findViewById(fields[i])).setText(values[i]);
        tap(bundle.findViewById(R.id.submit));
        assertTrue(controller.isPrinterEnrolled());
        assertEquals("Ann Smith", controller.getContactInfo().name);
        assertEquals("12345", controller.getAddressInfo().zipCode);
        assertTrue(controller.getBundleEnrollmentDate() > 0);
        // Then the app goes on to the gallery.
        idle(2500);
        // The wait covers the delay before the gallery opens; intents without a component are
        // skipped until the explicit start of GalleryActivity.
        Intent gallery = next();
        while (gallery != null && gallery.getComponent() == null) gallery = next();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
    }

    @Test
    public void supplyBundleValidityAndReorderThresholds() throws Exception {
        // A printer made two months and a day ago.
        SupplyBundleController controller = supplyBundleWithLuzon(monthsAgo(2)).getController();
        // Three months from the printer's date: valid for another month or so.
        assertTrue(controller.isValidPeriod());
        // About one month minus a day remains, and the bounds 21 to 31 allow for months of
        // different lengths.
        assertTrue(controller.getRemainingDays() > 20 && controller.getRemainingDays() < 32);

        // Reorders: the first after 60 pages, then every 40; a bundle holds 70, then 40.
        assertEquals(0, controller.getResupplyTriggerId(59));
        assertEquals(1, controller.getResupplyTriggerId(60));
        assertEquals(1, controller.getResupplyTriggerId(99));
        assertEquals(2, controller.getResupplyTriggerId(100));
        assertEquals(10, controller.getPrintPagesUntilReorder(50));
        assertEquals(40, controller.getPrintPagesUntilReorder(60));
        assertEquals(70, controller.getCurrentBundleSize(69));
        assertEquals(40, controller.getCurrentBundleSize(70));
        assertEquals(25, controller.getPrintPagesPerCurrentBundle(85));
        assertFalse(controller.isOnResupplyThreshold(59));
        assertTrue(controller.isOnResupplyThreshold(60));

        // The order server's answer, as the admin's mock gives it (the real server's address is not in the app):
        // accepted -> this reorder is done; refused (500) -> it waits as pending and is not ordered twice.
        FeaturesController features = FeaturesController.get();
        // With the mock order switched on, no order has succeeded yet (-1); ordering at 60 records
        // a success, so 75 is no longer a threshold.
        features.setFeatureBoolean(app, Features.SUPPLY_BUNDLE_MOCK_ORDER, true);
        assertEquals(-1, controller.getLastSucceededOrder());
        controller.orderSupply(60, false);
        assertFalse(controller.isOnResupplyThreshold(75));
        assertTrue(controller.getLastSucceededOrder() > 0);
        // With response code 500, page 100 is still a threshold before the order; after the failed
        // order it is pending and is no longer a threshold, so it is not ordered a second time.
        features.setFeatureInteger(app, Features.SUPPLY_BUNDLE_MOCK_ORDER_CODE, 500);
        assertTrue(controller.isOnResupplyThreshold(100));
        controller.orderSupply(100, false);
        assertFalse(controller.isOnResupplyThreshold(100));

        // The eligibility answer "gone" (410) ends the subscription.
        features.setFeatureBoolean(app, Features.SUPPLY_BUNDLE_MOCK_STATUS, true);
        // The status mock returning 410 sets the status to EXPIRED.
        features.setFeatureInteger(app, Features.SUPPLY_BUNDLE_MOCK_STATUS_CODE, 410);
        controller.requestStatus();
        assertEquals(DeviceInfo.Status.EXPIRED, controller.getActivePrinterSupplyBundleStatus());
        // Code 503 gives REQUEST_FAILED instead of EXPIRED.
        features.setFeatureInteger(app, Features.SUPPLY_BUNDLE_MOCK_STATUS_CODE, 503);
        controller.requestStatus();
        assertEquals(DeviceInfo.Status.REQUEST_FAILED, controller.getActivePrinterSupplyBundleStatus());
    }

    /** The gallery, with the printer eligible (the admin's "force status active"): the automatic reorder reads the page count and finishes; the supply button opens the contact info. */
    @Test
    public void supplyButtonInTheGallery() throws Exception {
        // The helper seeds the printer, and its screen is torn down so the gallery opens on its
        // own.
        supplyBundleWithLuzon(monthsAgo(1));
        bundleScreen.pause().stop().destroy();
        // SUPPLY_BUNDLE_STATUS_ACTIVE makes the printer eligible, so the gallery shows the supply
        // button.
        FeaturesController.get().setFeatureBoolean(app, Features.SUPPLY_BUNDLE_STATUS_ACTIVE, true);
        View button = open(GalleryActivity.class, new Intent(app, GalleryActivity.class)).findViewById(R.id.bundle_button);
        // Polls for up to 5 s of looper clock until the button is visible.
        for (int i = 0; i < 100 && button.getVisibility() != View.VISIBLE; i++) idle(50);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The automatic reorder may complete off the main looper, so the loop both idles and
        // sleeps until BaseActivity's static action reads DONE.
        for (int i = 0; i < 100 && BaseActivity.getSupplyBundleAction() != Constants.SupplyBundleAction.DONE; i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertEquals(Constants.SupplyBundleAction.DONE, BaseActivity.getSupplyBundleAction());
        // The supply button opens SupplyBundleActivity on the ContactInfo fragment, passed by name
        // in SUPPLY_BUNDLE_FRAGMENT_ID.
        tap(button);
        Intent contact = next();
        assertEquals(SupplyBundleActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(SupplyBundleActivity.SupplyBundleFragments.ContactInfo.name(), contact.getStringExtra("SUPPLY_BUNDLE_FRAGMENT_ID"));
    }

    @Test
    public void supplyBundleExpiresAfterThreeMonths() throws Exception {
        // Three months and a day ago lies past the window: the period is not valid and the
        // remaining days are zero or fewer.
        SupplyBundleController controller = supplyBundleWithLuzon(monthsAgo(3)).getController();
        assertFalse(controller.isValidPeriod());
        assertTrue(controller.getRemainingDays() <= 0);
    }

    private Dialog rateDialog() {
        // Returns the first recorded dialog that is still showing and whose dialog_title text
        // equals rate_this_app_dialog_title; dialogs without that title view are skipped, and null
        // means none matched.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.dialog_title);
            // contentEquals compares the characters only, so a styled title still matches the
            // plain string.
            if (dialog.isShowing() && title != null && app.getString(R.string.rate_this_app_dialog_title).contentEquals(title.getText())) {
                return dialog;
            }
        }
        return null;
    }
}
