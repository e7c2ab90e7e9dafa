/*
 * Drives the onboarding screens under Robolectric on a 360 by 640 dp screen. Each test starts real
 * activities from built intents, taps or touches their views and runs the main looper. It then
 * checks where the flow went by reading the next started activity, the fragments on screen and the
 * preference flags stored through StoreUtil. Every helper that acts on a view idles the main
 * looper afterwards, so posted work such as fragment commits, broadcast receivers and click
 * re-enabling has finished before an assertion reads the state. All helpers share the one
 * Application field that setUp fills before each test.
 */
package com.hp.impulse.panorama.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.copilot.core.Copilot;
import com.facebook.FacebookSdk;
import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.Finger;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.welcome.SelectYourDeviceActivity;
import com.hp.impulse.panorama.activity.welcome.WelcomeActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.database.hpdatabase.AppDatabase;
import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.fragment.NoDevicesFragment;
import com.hp.impulse.panorama.fragment.PermissionsFragmentDialog;
import com.hp.impulse.panorama.fragment.PopupChargeFragment;
import com.hp.impulse.panorama.fragment.PopupLoadCleaningSheetFragment;
import com.hp.impulse.panorama.fragment.PopupLoadPaperFragment;
import com.hp.impulse.panorama.fragment.SetupFragment;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.sprocket.sharedqueue.AWSTransfer;

import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPump;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Onboarding jobs: app and screen set-up, privacy, welcome paths, setup wizard, friend's printer, pairing, permissions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OnboardingJobsTest {

    /**
     * Application from AndroidHost.install(); start() binds every activity intent to it and next()
     * reads the activity starts recorded on its shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test has its Application before any screen is built.
        app = AndroidHost.install();
        // Static fields on ApplicationController live as long as the test JVM, so both are set to
        // false here before any screen reads them.
        ApplicationController.isCleansheet = false;
        ApplicationController.isPaperRoll = false;
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper and does not move its clock, so
        // delayed tasks stay queued; that is why some tests call idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass makes the given intent explicit for the requested type, so callers can pass a
        // bare intent with extras or one taken from next(); setup() then drives the activity
        // through create, start, resume and visible before the looper is idled.
        T activity = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        idle();
        return activity;
    }

    /** A tap; butterknife's debounce is released on the main looper. */
    private static void click(View view) {
        view.performClick();
        // Without this idle, a second click in the same test would arrive before the debounce is
        // released and would be dropped.
        idle();
    }

    private Intent next() {
        // Each call consumes one recorded activity start and returns null when none is left, so
        // assertNull(next()) shows that nothing was started since the previous read.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void touchUp(View view) {
        // A lone ACTION_UP at the view's origin, with no ACTION_DOWN before it; welcomePaths shows
        // that an ACTION_DOWN alone starts nothing, so these screens act on the release.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A finger lifted over the centre of the label inside a touch area (the screen measures with the label's width). */
    private static void releaseOn(View area, View label) {
        // Offsets are taken from the label's position inside its parent, while the event is in the
        // area's coordinates, so the release lands on the label only while the area is that
        // parent; for a label 200 px wide the finger lifts at (x + 100, y + 100).
        float centre = label.getWidth() / 2f;
        // A width of zero means the label was never laid out, and the release would then land on
        // its corner instead of inside it.
        assertTrue(centre > 0);
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, label.getX() + centre, label.getY() + centre, 0));
        idle();
    }

    private static void grantBluetoothAndLocation(Application app) {
        // Grants both Bluetooth permissions and fine location, then turns the shadow adapter on,
        // so screens that check these can go past the permission and turn-on prompts.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_FINE_LOCATION");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static CustomDialogFragment dialog(FragmentActivity activity) {
        // Returns the dialog shown under CustomDialogFragment.DIALOG_TAG, or null when no fragment
        // holds that tag; the cast fails if a fragment of another type took the tag.
        return (CustomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.DIALOG_TAG);
    }

    private static SetupFragment page(SetupActivity wizard) {
        // Reads the fragment the adapter registered for the pager's current item, so it follows
        // the page changes made by the wizard's previous and next buttons.
        return ((SetupActivity.SetupPagerAdapter) wizard.mViewPager.getAdapter()).getRegisteredFragment(wizard.mViewPager.getCurrentItem());
    }

    /** The page slides in a step each frame the screen draws (Robolectric draws none); then its tip is tapped. */
    private static void tapTip(SetupActivity wizard) {
        // Ten rounds of 50 ms give the pager's scroller half a second of clock, with one
        // computeScroll step per round, so the page has settled before its tip is looked up.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            wizard.mViewPager.computeScroll();
        }
        // The tip is looked up in the current page's view, so that page must be the current item
        // once the scroll has settled.
        Finger.tap(page(wizard).getView().findViewById(R.id.setup_img_tip));
    }

    /** The application's SDK set-up ran, and each screen binds the printer service and registers its receivers and observer. */
    @Test
    public void applicationAndScreenSetup() throws Exception {
        // The rest of this test casts the Application to ApplicationController, so install() must
        // return that subclass.
        assertTrue(app instanceof ApplicationController);
        // Effects of application start-up: the Facebook SDK is initialised, ViewPump has at least
        // one interceptor, and AWSTransfer holds this app as its interface.
        assertTrue(FacebookSdk.isInitialized());
        assertFalse(ViewPump.get().interceptors().isEmpty());
        assertEquals(app, AWSTransfer.Companion.getAppInterface());
        // The first started service is expected to be the S3 TransferService;
        // getNextStartedService consumes that record.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TransferService.class.getName(), service.getComponent().getClassName());

        WelcomeActivity screen = start(WelcomeActivity.class, new Intent());
        TextView label = screen.findViewById(R.id.setup_button);
        // The label's typeface equals the font loaded from default_font, so the ViewPump wrapping
        // reached this screen's inflation; the comparison works on the instance because
        // TypefaceUtils caches each font it loads.
        assertEquals(TypefaceUtils.load(app.getAssets(), app.getString(R.string.default_font)), label.getTypeface());
        // The screen bound the printer service during setup(), and the application records it as
        // the current activity.
        assertNotNull(screen.getSprocketService());
        assertEquals(screen, ((ApplicationController) app).getCurrentActivity());

        // Bluetooth receiver: a pending request is answered once the adapter turns on.
        boolean[] granted = new boolean[1];
        // granted holds the callback's answer in a one-element array so the lambda can write it.
        // The adapter is off while all three permissions are granted, so the request skips the
        // permission dialog and shows the turn-on dialog checked just below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_FINE_LOCATION");
        screen.launchBluetoothAndPermissionsRequest(result -> granted[0] = result);
        idle();
        assertNotNull(dialog(screen));
        // The STATE_ON broadcast reaches the screen's registered receiver, which answers the
        // pending callback with true without any dialog button being pressed.
        screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertTrue(granted[0]);

        // Network receiver: a connectivity change checks the app version; an unsupported one is announced.
        Copilot.getInstance().setAppVersions(null, "999.0");
        // After version "999.0" is set, a connectivity broadcast makes the screen check versions
        // and show its dialog; that dialog is found through the platform getFragmentManager(), not
        // the support manager.
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNotNull(screen.getFragmentManager().findFragmentByTag("dialog"));
        // The versions are cleared again because the singleton outlives this test and would affect
        // the next one.
        Copilot.getInstance().setAppVersions(null, null);

        // Room observer: the first saved printer becomes the shared printer details.
        PrinterDetails printer = new PrinterDetails();
        printer.setName("HP Sprocket Studio Plus");
        // The row is inserted from the test thread; the screen's observer sees it only after
        // Room's own query thread has run.
        AppDatabase.getDatabase(screen).printerSave().insert(printer);
        // Polls up to 100 rounds of a 10 ms sleep plus an idle, about one second, and stops as
        // soon as the details arrive; on a timeout the getName() call below fails with a null
        // pointer instead of waiting further.
        for (int i = 0; i < 100 && screen.getBaseActivityPrinterDetails() == null; i++) {
            Thread.sleep(10); // Room queries on its own thread
            idle();
        }
        assertEquals("HP Sprocket Studio Plus", screen.getBaseActivityPrinterDetails().getName());
    }

    /** Accepting the EULA/ToS stores privacyDone and goes on to the device selection with the entry point. */
    @Test
    public void privacyAcceptanceOpensDeviceSelection() {
        // The "screen" extra names the welcome entry point, and the privacy screen must hand it on
        // unchanged.
        PrivacyActivity privacy = start(PrivacyActivity.class, new Intent().putExtra("screen", "SETUP_BUTTON"));
        TextView terms = privacy.findViewById(R.id.tv_privacy_terms);
        // The terms text holds exactly two URLSpan links, so both linked parts of the text can be
        // opened.
        assertEquals(2, ((Spanned) terms.getText()).getSpans(0, terms.length(), URLSpan.class).length);
        click(privacy.findViewById(R.id.bt_privacy_get_started));
        // The default false passed to getValue means this check fails if acceptance was never
        // stored.
        assertTrue(StoreUtil.getValue("privacyDone", false, app));
        Intent next = next();
        assertEquals(SelectYourDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SETUP_BUTTON", next.getStringExtra("screen"));
        // The privacy screen finishes itself, so back from device selection does not return to it.
        assertTrue(privacy.isFinishing());
    }

    /** Orphan screen: consent choices are stored; declining data collection asks first; the entry point picks the next screen. */
    @Test
    public void dataCollectionConsent() {
        // Location and media images are granted first, so with the box checked the screen needs no
        // permissions dialog and goes straight on. The box is checked in code, which triggers no
        // click.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_MEDIA_IMAGES");
        OnboardingDataCollectionActivity consent = start(OnboardingDataCollectionActivity.class, new Intent().putExtra("screen", "SHARE_BUTTON"));
        ((CheckBox) consent.findViewById(R.id.cb_privacy_agree)).setChecked(true);
        click(consent.findViewById(R.id.bt_privacy_lets_go));
        // Each default passed to getValue is the opposite of the expected value, so every check
        // fails unless the key was written; analytics is stored as false even though the box was
        // checked.
        assertTrue(StoreUtil.getValue("privacy_terms_accepted", false, app));
        assertTrue(StoreUtil.getValue("metrics_data_allowed", false, app));
        assertFalse(StoreUtil.getValue("analytics_allowed", true, app));
        // SHARE_BUTTON as the entry point leads to the friend's printer screen.
        assertEquals(ShareActivity.class.getName(), next().getComponent().getClassName());

        // Declined: a confirmation first; "yes" stores the refusal and goes on (any other entry -> friend's printer).
        shadowOf(app).denyPermissions("android.permission.READ_MEDIA_IMAGES");
        // READ_MEDIA_IMAGES is now denied and the box is left unchecked; pressing the button opens
        // a confirmation dialog and starts nothing until its positive button is pressed.
        consent = start(OnboardingDataCollectionActivity.class, new Intent().putExtra("screen", "EXPLORE_BUTTON"));
        click(consent.findViewById(R.id.bt_privacy_lets_go));
        idle();
        assertNull(next());
        click(dialog(consent).mPositive);
        idle();
        // The refusal is written as false; with the default of true, a missing key would fail this
        // check.
        assertFalse(StoreUtil.getValue("metrics_data_allowed", true, app));
        assertEquals(ShareActivity.class.getName(), next().getComponent().getClassName());

        // A permission still missing: the permissions dialog comes first, its "next" goes on.
        consent = start(OnboardingDataCollectionActivity.class, new Intent().putExtra("screen", "SETUP_BUTTON"));
        ((CheckBox) consent.findViewById(R.id.cb_privacy_agree)).setChecked(true);
        // READ_MEDIA_IMAGES is still denied from the previous step, so this run shows
        // PermissionsFragmentDialog and stores GALLERY_PERMISSION_MODAL as true.
        click(consent.findViewById(R.id.bt_privacy_lets_go));
        idle();
        PermissionsFragmentDialog permissions = (PermissionsFragmentDialog)
                consent.getSupportFragmentManager().findFragmentByTag("PermissionsFragmentDialog");
        assertNotNull(permissions);
        assertTrue(StoreUtil.getValue("GALLERY_PERMISSION_MODAL", false, app));
        // onClickNext is called directly, and the screen then goes on to the target of the entry
        // point: SETUP_BUTTON leads to device selection.
        permissions.onClickNext();
        idle();
        assertEquals(SelectYourDeviceActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Each welcome option leads to its screen once the terms are accepted, and to the privacy screen before. */
    @Test
    public void welcomePaths() {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        // Only opening the welcome screen is needed to store IS_ONBOARDING_STARTED.
        assertTrue(StoreUtil.getValue("IS_ONBOARDING_STARTED", false, app));
        // Before privacy_terms_accepted is stored, the setup option goes to the privacy screen and
        // carries SETUP_BUTTON, which the privacy screen passes on after acceptance.
        touchUp(welcome.findViewById(R.id.setup_layout));
        Intent next = next();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WelcomeActivity.SETUP_BUTTON, next.getStringExtra(WelcomeActivity.SCREEN));

        // Acceptance is stored directly, and the same welcome instance now routes each option to
        // its own target on the next release.
        StoreUtil.savePair("privacy_terms_accepted", true, app);
        touchUp(welcome.findViewById(R.id.setup_layout));
        assertEquals(SelectYourDeviceActivity.class.getName(), next().getComponent().getClassName());
        touchUp(welcome.findViewById(R.id.create_layout));
        next = next();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WelcomeActivity.SHARE_BUTTON, next.getStringExtra(WelcomeActivity.SCREEN));
        touchUp(welcome.findViewById(R.id.explore_layout));
        next = next();
        // Explore opens the gallery with FLAG_ACTIVITY_CLEAR_TASK set, so the onboarding screens
        // are cleared from the task.
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A touch that is not a release only shows the pressed state.
        welcome.findViewById(R.id.setup_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Nothing was started by the press alone.
        assertNull(next());

        // "Start over" on the friend's printer screen comes back here.
        ShareActivity share = start(ShareActivity.class, next.setClass(app, ShareActivity.class));
        click(share.findViewById(R.id.start_over));
        next = next();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Start over returns to welcome with FLAG_ACTIVITY_CLEAR_TASK set as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Device selection forwards to the panorama wizard; its pages, tip popup and "done" lead home with onboarding done. */
    @Test
    public void setupWizardFromDeviceSelection() {
        SelectYourDeviceActivity select = start(SelectYourDeviceActivity.class, new Intent());
        // With no paper-notification extra, device selection stores SPROCKET_500 as the chosen
        // type, starts SprocketSelectSetupActivity at once and finishes itself.
        assertEquals(Constants.DeviceType.SPROCKET_500, StoreUtil.getSelectedDeviceType(app));
        Intent next = next();
        assertEquals(SprocketSelectSetupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(select.isFinishing());

        SprocketSelectSetupActivity wizard = start(SprocketSelectSetupActivity.class, next);
        // The wizard's pager holds 7 pages; on the first page "previous" is INVISIBLE, so it keeps
        // its space in the layout.
        assertEquals(7, wizard.mViewPager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, wizard.findViewById(R.id.setup_txt_prev).getVisibility());
        click(wizard.mSetupButtonNextDone);
        // One tap on next moves from page 0 to page 1, the cleaning-sheet page.
        assertEquals(1, wizard.mViewPager.getCurrentItem());

        // The tip on the cleaning-sheet page opens its popup, and a tap on the popup closes it.
        tapTip(wizard);
        assertEquals(View.VISIBLE, wizard.popupSetup.getVisibility());
        assertTrue(wizard.popup instanceof PopupLoadCleaningSheetFragment);
        assertTrue(wizard.popup.isAdded());
        // The 200 ms waits let the delayed work posted by showing and hiding the popup run; idle()
        // alone would leave that work queued. After the tap the popup container is GONE and its
        // fragment is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        click(wizard.popupSetup);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, wizard.popupSetup.getVisibility());
        assertFalse(wizard.popup.isAdded());

        // Previous moves back to page 0; four next taps then reach page 4, whose tip opens
        // PopupLoadPaperFragment.
        click(wizard.findViewById(R.id.setup_txt_prev));
        assertEquals(0, wizard.mViewPager.getCurrentItem());
        for (int i = 0; i < 4; i++) click(wizard.mSetupButtonNextDone);
        tapTip(wizard);
        assertTrue(wizard.popup instanceof PopupLoadPaperFragment);
        ImageView paper = wizard.popup.getView().findViewById(R.id.tip_load_img_paper);
        // isShown is true only if the image and all its parents are visible, and the image must
        // also hold a drawable.
        assertTrue(paper.isShown() && paper.getDrawable() != null);
        // Two more taps reach page 6, the last of the 7, where the done control is visible.
        for (int i = 0; i < 2; i++) click(wizard.mSetupButtonNextDone);
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.rlDone).getVisibility());
        // Done stores the onboardngscreendone flag, starts HomeActivity and finishes the wizard.
        click(wizard.findViewById(R.id.rlDone));
        assertTrue(StoreUtil.getValue("onboardngscreendone", false, app));
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }

    /** From a paper notification each model shows what paper it takes. */
    @Test
    public void whatPaperFromNotification() {
        // With IS_FROM_PAPER_NOTIFICATION set, the screen stays open and starts nothing, so it can
        // show the paper for each model.
        SelectYourDeviceActivity select = start(SelectYourDeviceActivity.class,
                new Intent().putExtra(SelectYourDeviceActivity.IS_FROM_PAPER_NOTIFICATION, true));
        assertNull(next());
        ImageView paper = select.findViewById(R.id.image_paper);
        // getCreatedFromResId gives the drawable resource the picture was built from;
        // readypaperroll is shown for the type selected on entry.
        assertEquals(R.drawable.readypaperroll, shadowOf(paper.getDrawable()).getCreatedFromResId());
        // Picking the 200 model swaps the paper picture and stores SPROCKET_200 as the selected
        // type.
        click(select.findViewById(R.id.select_sprocket_200_container));
        paper = select.findViewById(R.id.image_paper);
        assertEquals(R.drawable.setup_sprocket_200_load_paper, shadowOf(paper.getDrawable()).getCreatedFromResId());
        assertEquals(Constants.DeviceType.SPROCKET_200, StoreUtil.getSelectedDeviceType(app));
    }

    /** The model's own guide: charge tip (2-in-1), connect page -> add-printer dialog, setup complete -> pairing. */
    @Test
    public void modelSetupGuideToPairing() {
        // Permissions and Bluetooth are ready beforehand, so the connect page can open the
        // add-printer dialog without prompting; the stored type decides which guide
        // openSetupSprocketGuide starts.
        grantBluetoothAndLocation(app);
        StoreUtil.setSelectedDeviceType(Constants.DeviceType.SPROCKET_2_IN_1, app);
        HomeActivity home = start(HomeActivity.class, new Intent());
        SetupActivity.openSetupSprocketGuide(home);
        Intent next = next();
        assertEquals(Sprocket2in1SetupActivity.class.getName(), next.getComponent().getClassName());
        // The navigation type reaches the guide as a serializable extra with the value CLOSE.
        assertEquals(SetupFragment.NavigationType.CLOSE, next.getSerializableExtra(SetupActivity.EXTRA_KEY_NAGIVATION_TYPE));

        Sprocket2in1SetupActivity wizard = start(Sprocket2in1SetupActivity.class, next);
        // This guide's pager holds 4 pages; onInfoClick is called directly with a view found on
        // the current page, and it opens the charge popup.
        assertEquals(4, wizard.mViewPager.getAdapter().getCount());
        wizard.onInfoClick(0, false, page(wizard).getView().findViewById(R.id.topssRL));
        idle();
        assertTrue(wizard.popup instanceof PopupChargeFragment);
        assertNotNull(wizard.popup.getView().findViewById(R.id.tip_img_charge));
        // The same 200 ms waits as in the panorama wizard close the popup before the pages are
        // stepped through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        click(wizard.popupSetup);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Three taps reach the last of the 4 pages; one more tap there opens AddPrinterDialog
        // instead of moving on.
        for (int i = 0; i < 3; i++) click(wizard.mSetupButtonNextDone);
        click(wizard.mSetupButtonNextDone);
        assertNotNull(wizard.getSupportFragmentManager().findFragmentByTag("AddPrinterDialog"));
        // onSetupComplete is called directly; it stores the onboarding flag and starts pairing
        // with the same CLOSE navigation type.
        wizard.onSetupComplete();
        assertTrue(StoreUtil.getValue("onboardngscreendone", false, app));
        next = next();
        assertEquals(PairActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SetupFragment.NavigationType.CLOSE, next.getSerializableExtra(SetupActivity.EXTRA_KEY_NAGIVATION_TYPE));

        // The studio guide's first page offers "learn more".
        StoreUtil.setSelectedDeviceType(Constants.DeviceType.SPROCKET_STUDIO, app);
        SetupActivity.openSetupSprocketGuide(home);
        // next() takes the intent that openSetupSprocketGuide has just started for the studio
        // type, and start() opens the studio guide from it.
        SprocketStudioSetupActivity studio = start(SprocketStudioSetupActivity.class, next());
        // The button on the studio guide's first page starts LearnMoreActivity.
        click(page(studio).getView().findViewById(R.id.button));
        assertEquals(LearnMoreActivity.class.getName(), next().getComponent().getClassName());
    }

    /** A friend's printer: "print directly" asks for the printer (add-printer dialog); with a printer active, "share photos" goes to pairing. */
    @Test
    public void friendsPrinter() {
        grantBluetoothAndLocation(app);
        // releaseOn lifts over the centre of the print-directly label, so the area's hit test
        // against that label accepts the release.
        ShareActivity share = start(ShareActivity.class, new Intent().putExtra("screen", WelcomeActivity.SHARE_BUTTON));
        releaseOn(share.findViewById(R.id.print_directly_layout), share.printDirectlyButton);
        // Print directly stores oobe_flow_gsf as false and shows AddPrinterDialog without starting
        // another screen.
        assertFalse(StoreUtil.getValue("oobe_flow_gsf", true, app));
        assertNotNull(share.getSupportFragmentManager().findFragmentByTag("AddPrinterDialog"));
        assertNull(next());

        // A release far away from the button is ignored.
        share.findViewById(R.id.share_photos_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5000, 5000, 0));
        // The release at 5000, 5000 falls outside the share-photos button, so the flag keeps the
        // false stored by the step before.
        assertFalse(StoreUtil.getValue("oobe_flow_gsf", true, app));

        // The admin option switches the mocked printer on for this screen.
        FeaturesController.get().setFeatureBoolean(share,
                FeaturesController.Features.MOCKED_PRINTER, true);
        // The MOCKED_PRINTER switch makes the bound service report an active device; the
        // one-second idle gives the service time to pick it up before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(share.getSprocketService().getCurrentActiveDevice());
        releaseOn(share.findViewById(R.id.share_photos_layout), share.sharePhotosButton);
        // With a device active, share photos stores oobe_flow_gsf as true and goes straight to
        // pairing.
        assertTrue(StoreUtil.getValue("oobe_flow_gsf", false, app));
        assertEquals(PairActivity.class.getName(), next().getComponent().getClassName());
    }

    /** After pairing without a paper bundle offer, "go to the app" opens home in a new task; from a guide it returns. */
    @Test
    public void afterPairing() {
        PairActivity pair = start(PairActivity.class, new Intent());
        // Opened with no extras, the screen hides the supply-bundle button and shows the gallery
        // button.
        assertEquals(View.GONE, pair.activateSupplyBundleButton.getVisibility());
        assertEquals(View.VISIBLE, pair.goToGalleryButton.getVisibility());
        // Back is ignored on this screen and does not finish it.
        pair.onBackPressed();
        assertFalse(pair.isFinishing());
        // Without a navigation extra, the gallery button opens home with FLAG_ACTIVITY_CLEAR_TASK
        // set and stores ispermissiondonehome.
        click(pair.goToGalleryButton);
        Intent next = next();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(StoreUtil.getValue("ispermissiondonehome", false, app));

        pair = start(PairActivity.class, new Intent().putExtra(SetupActivity.EXTRA_KEY_NAGIVATION_TYPE,
                SetupFragment.NavigationType.CLOSE));
        // With CLOSE navigation, the same button finishes this screen and starts nothing.
        click(pair.goToGalleryButton);
        assertTrue(pair.isFinishing());
        assertNull(next());
        // performClick runs the listener whatever the button's visibility, and the listener starts
        // SupplyBundleActivity with SUPPLY_BUNDLE_NEXT set to 2.
        click(pair.activateSupplyBundleButton); // the offer's button, shown to eligible printers
        next = next();
        assertEquals(SupplyBundleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("SUPPLY_BUNDLE_NEXT", -1));
    }

    /** The permissions dialog requests each switched-on permission; Next waits for all of them, then the printer is looked for. */
    @Test
    public void runtimePermissions() {
        // Nothing is granted yet, so the request shows PermissionsFragmentDialog with location and
        // Bluetooth rows, no camera row, and Next disabled.
        ShareActivity screen = start(ShareActivity.class, new Intent().putExtra("screen", WelcomeActivity.SHARE_BUTTON));
        boolean[] result = {false};
        screen.launchBluetoothAndPermissionsRequest(granted -> result[0] = granted);
        idle();
        PermissionsFragmentDialog permissions = (PermissionsFragmentDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(PermissionsFragmentDialog.DIALOG_TAG);
        assertEquals(View.VISIBLE, permissions.mLocation.getVisibility());
        assertEquals(View.VISIBLE, permissions.mBluetooth.getVisibility());
        assertEquals(View.GONE, permissions.mCamera.getVisibility());
        assertFalse(permissions.mNext.isEnabled());

        // Checking the Bluetooth switch makes the host activity request BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT together, in this order.
        String[] bluetooth = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
        permissions.mBluetoothSwitch.setChecked(true);
        assertArrayEquals(bluetooth, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Robolectric answers no permission request by itself, so the test grants the permissions
        // on the shadow and passes the results back by hand; 0 is
        // PackageManager.PERMISSION_GRANTED for each entry.
        shadowOf(app).grantPermissions(bluetooth);
        permissions.onRequestPermissionsResult(271, bluetooth, new int[]{0, 0});
        assertTrue(permissions.mBluetoothSwitch.isChecked());
        // Bluetooth alone leaves Next disabled because location is still missing; once the
        // location result comes back, every row shown is granted and Next turns on.
        assertFalse(permissions.mNext.isEnabled());
        permissions.mLocationSwitch.setChecked(true);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        permissions.onRequestPermissionsResult(266, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{0});
        assertTrue(permissions.mNext.isEnabled());

        // With the adapter on, Next stores ADD_PRINTER_LOCATION_MODAL, removes the permissions
        // dialog and shows AddPrinterDialog.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(permissions.mNext);
        assertTrue(StoreUtil.getValue("ADD_PRINTER_LOCATION_MODAL", false, app));
        assertFalse(permissions.isAdded());
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("AddPrinterDialog"));

        // Once explained, a missing permission is asked for directly; the granted location goes on to the Bluetooth check.
        ShareActivity again = start(ShareActivity.class, new Intent());
        // Location is denied and the adapter is off; with the modal flag already stored, the
        // screen requests the missing permission itself instead of showing the permissions dialog.
        shadowOf(app).denyPermissions("android.permission.ACCESS_FINE_LOCATION");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        again.launchBluetoothAndPermissionsRequest(granted -> result[0] = granted);
        again.launchBluetoothAndPermissionsRequest(granted -> result[0] = granted);
        // Only the first entry of the last request is checked; it must be fine location.
        String[] requested = shadowOf(again).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.ACCESS_FINE_LOCATION", requested[0]);
        shadowOf(app).grantPermissions(requested);
        // The three zero results grant what was requested; the screen's own
        // onRequestPermissionsResult then goes on to the Bluetooth check, which finds the adapter
        // off and shows the turn-on dialog.
        again.onRequestPermissionsResult(271, requested, new int[]{0, 0, 0});
        idle();
        // Bluetooth is off: "turn on" asks the system, "dismiss" answers no.
        click(dialog(again).mPositive);
        // The positive button starts ACTION_REQUEST_ENABLE for a result, which is the system
        // prompt that turns Bluetooth on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(again).getNextStartedActivityForResult().intent.getAction());
        // result is set to true first, so only the dismiss button's callback can make it false.
        result[0] = true;
        again.launchBluetoothAndPermissionsRequest(granted -> result[0] = granted);
        idle();
        click(dialog(again).mNegative);
        assertFalse(result[0]);

        // With location allowed, only Bluetooth is asked for; granting it goes on to the Bluetooth check.
        ShareActivity third = start(ShareActivity.class, new Intent());
        // Location stays granted from above and only Bluetooth is denied, so the request holds
        // just the two Bluetooth permissions; after they are granted, the adapter is on and the
        // callback gets true.
        shadowOf(app).denyPermissions(bluetooth);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        third.launchBluetoothAndPermissionsRequest(granted -> result[0] = granted);
        assertArrayEquals(bluetooth, shadowOf(third).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(bluetooth);
        third.onRequestPermissionsResult(271, bluetooth, new int[]{0, 0});
        assertTrue(result[0]);
    }

    /** The camera and microphone permissions dialog, shown over the screen. */
    private PermissionsFragmentDialog cameraAndMicrophoneDialog(ShareActivity screen) {
        // The same PermissionToGive value is given both as the permissions to give and as the
        // required ones; the dialog is built for the screen and shown under DIALOG_TAG.
        PermissionsFragmentDialog permissions = new PermissionsFragmentDialog.Builder()
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.CAMERA_AND_MICROPHONE)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.CAMERA_AND_MICROPHONE)
                .build(screen);
        permissions.show(screen.getSupportFragmentManager(), PermissionsFragmentDialog.DIALOG_TAG);
        // The idle lets the show transaction commit, so the dialog's views exist when the caller
        // reads them.
        idle();
        return permissions;
    }

    /** With every permission in the dialog already granted, or none in it, Next is enabled at once. */
    @Test
    public void permissionsAlreadyGrantedLetNextGoOn() {
        ShareActivity screen = start(ShareActivity.class, new Intent());
        // Both permissions are granted before the dialog is built, so Next is enabled when the
        // dialog first shows, without any switch being touched.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        PermissionsFragmentDialog permissions = cameraAndMicrophoneDialog(screen);
        assertTrue(permissions.mNext.isEnabled());

        // With PERMISSION_EMPTY as both lists there is nothing to grant, and Next starts enabled;
        // the tag "none" keeps this dialog apart from the first one.
        PermissionsFragmentDialog none = new PermissionsFragmentDialog.Builder()
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
                .build(screen);
        none.show(screen.getSupportFragmentManager(), "none");
        idle();
        assertTrue(none.mNext.isEnabled());
    }

    /** A permission denied for good points to the app settings; the no-printer screen asks for Bluetooth, then location. */
    @Test
    public void permissionDeniedAndNoDevices() {
        ShareActivity screen = start(ShareActivity.class, new Intent());
        PermissionsFragmentDialog permissions = cameraAndMicrophoneDialog(screen);
        // A result of -1, PackageManager.PERMISSION_DENIED, for the camera closes the permissions
        // dialog and shows a CustomDialogFragment whose positive button opens this app's details
        // page in the system settings.
        permissions.mCameraSwitch.setChecked(true);
        permissions.onRequestPermissionsResult(267, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        idle();
        assertFalse(permissions.isAdded());
        click(dialog(screen).mPositive);
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // With the adapter off, DeviceActivity shows NoDevicesFragment and a dialog whose positive
        // button opens the Bluetooth settings.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DeviceActivity devices = start(DeviceActivity.class, new Intent());
        assertTrue(devices.getSupportFragmentManager().findFragmentById(R.id.device_content) instanceof NoDevicesFragment);
        click(dialog(devices).mPositive);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, next().getAction());

        // With Bluetooth on but location never granted in this test, the dialog's positive button
        // opens the app details settings instead.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        devices = start(DeviceActivity.class, new Intent());
        click(dialog(devices).mPositive);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next().getAction());
    }
}
