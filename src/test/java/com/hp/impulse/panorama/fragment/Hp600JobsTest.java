/*
 * Robolectric tests that run the app's HP600 Wi-Fi printer flows end to end: reconnecting a saved
 * printer, first-time hotspot setup, BLE error paths, account registration of the printer and
 * firmware updates. setUp installs the app host, grants Bluetooth and location permissions, turns
 * Bluetooth and BLE support on and signs up a Copilot account. tearDown clears the process-wide
 * statics (database, request handler, firmware package, BaseActivity flags) so each test starts as
 * a fresh process. The helpers build on one another: wifi sets the phone's network, savedPrinter
 * stores a printer row, openApp runs splash into home, and things() reads the account's registered
 * printers. The firmware tests add firmwareServer and a cached firmware file to reach the upgrade
 * dialog, which dialogWith waits for.
 */
package com.hp.impulse.panorama.fragment;

import static com.hp.impulse.panorama.fragment.PrinterJobsTest.firmwareServer;
import static com.hp.impulse.panorama.fragment.PrinterJobsTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.data.BleDevice;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.copilot.thing.model.ThingModel;
import com.copilot.thing.model.enums.FetchThingsError;
import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.Finger;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.GalleryActivity;
import com.hp.impulse.panorama.activity.HomeActivity;
import com.hp.impulse.panorama.activity.SplashActivity;
import com.hp.impulse.panorama.database.hpdatabase.AppDatabase;
import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails;
import com.hp.impulse.panorama.fragment.hp_600_fragments.HP600SetupDialog;
import com.hp.impulse.panorama.livedata.PrinterViewModal;
import com.hp.impulse.panorama.util.Cache;
import com.hp.impulse.panorama.util.RequestHandler;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.WebFirmwareUtil;
import com.hp.impulse.sprocket.ext.BleExtKt;
import com.hp.impulse.sprocket.ext.NotifyData;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hprt.cp4lib.CP4Helper;
import com.hprt.cp4lib.CP4Printer;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The HP600 Wi-Fi printer (the com.hprt stand-in, one printer on the loopback address): connect and register, firmware. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Hp600JobsTest {

    /** The printer's BLE address, as the app saved it (the com.clj.fastble stand-in's printer). */
    private static final String PRINTER_MAC = "02:00:00:00:06:00";

    /**
     * Set by setUp and used by every helper below that needs a context, shadow or system service.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        // The app must exist before the shadow calls below, which all act on it or on its
        // services.
        app = AndroidHost.install();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Makes the default adapter report Bluetooth as enabled, and the next line makes the
        // package manager report BLE support, for any checks the app makes before scanning or
        // connecting.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // A signed-up Copilot account is what things() later reads back; the null listener means
        // the test does not wait on the signup's result.
        Copilot.getInstance().Manage.CopilotConnect.Auth.signup()
                .withEmailPassword("ann@example.com", "Secret123", "Ann", "Lee").build().execute(null);
    }

    @After
    public void tearDown() {
        // what the app keeps for its process' lifetime: the next test starts as a new process
        CP4Helper.disconnect();
        // Nulling these static singletons by reflection makes the next getDatabase or getInstance
        // call build a new one for the next test's app.
        ReflectionHelpers.setStaticField(AppDatabase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(RequestHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(WebFirmwareUtil.class, "firmwarePackage", null);
        BaseActivity.BaseActivityPrinterDetails = null;
        BaseActivity.isPrinterConnectedEventReported = false;
        BaseActivity.hasHPSentFirmware = false;
        BaseActivity.mFWUpdationIsRunning = false;
        BaseActivity.mFWUpdationSnackbarVisible = false;
        BaseActivity.mFWUpdationIsDialogOpen = false;
        // Unlike the other flags, this one is restored to true rather than cleared.
        BaseActivity.isFwUpdateDialogNeedToShow = true;
    }

    /** The phone's Wi-Fi is on the given network. */
    void wifi(String ssid) {
        // WifiInfo has no public constructor or SSID setter here, so both are reached by
        // reflection; the SSID is wrapped as a WifiSsid built from the name's UTF-8 bytes.
        WifiInfo info = ReflectionHelpers.callConstructor(WifiInfo.class);
        ReflectionHelpers.callInstanceMethod(info, "setSSID", ReflectionHelpers.ClassParameter.from(WifiSsid.class,
                WifiSsid.fromBytes(ssid.getBytes(StandardCharsets.UTF_8))));
        // From here on the shadow WifiManager reports this info as the current connection, which
        // is what the app reads to learn the joined network.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The HP600 as the app saved it when it was last connected, in hotspot ("AP") or home Wi-Fi ("STA") mode. */
    void savedPrinter(String mode) {
        // Name, serial number and IP are taken from CP4Printer.STAND_IN, so the saved row matches
        // the printer the app will reach; only the MAC comes from this test.
        PrinterDetails printer = new PrinterDetails();
        printer.setName(CP4Printer.STAND_IN.getName());
        printer.setMac(PRINTER_MAC);
        printer.setSn(CP4Printer.STAND_IN.getSn());
        printer.setIp(CP4Printer.STAND_IN.getAddr());
        printer.setPrinterType(mode);
        // Saved as not connected, so the app has to make the connection itself when it opens.
        printer.setConnectedStatus("false");
        // The error code is stored exactly as given.
        printer.setPrinterErrorCode(12);
        AppDatabase.getDatabase(app).printerSave().insert(printer);
    }

    /**
     * Kept so a test can drive the home screen's lifecycle later, as the hotspot setup test does
     * with pause and resume.
     */
    ActivityController<HomeActivity> homeScreen;

    /** The user opens the app (set up and signed in before): the splash screen, then the home screen it leads to. */
    HomeActivity openApp() throws Exception {
        // These stored flags mark sign-up, privacy, onboarding and the connect pop-up as done, so
        // the splash screen goes straight on to the home screen.
        for (String done : new String[]{"signupdone", "privacyDone", "onboardngscreendone", "connectpopup"}) {
            StoreUtil.savePair(done, true, app);
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Splash starts home asynchronously; the poll waits for the start intent, and the next
        // line builds HomeActivity from that same intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        homeScreen = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return homeScreen.get();
    }

    /** The things on the signed-in user's Copilot account. */
    @SuppressWarnings("unchecked")
    static List<ThingModel> things() {
        // A one-element array lets the anonymous listener hand its result back to this method; it
        // ends up holding either the list or the error.
        Object[] result = new Object[1];
        Copilot.getInstance().Manage.CopilotConnect.Thing.fetchThings().build().execute(new RequestListener<List<ThingModel>, FetchThingsError>() {
            @Override
            public void success(List<ThingModel> response) {
                result[0] = response;
            }

            @Override
            public void error(FetchThingsError error) {
                result[0] = error;
            }
        });
        // Idling the main looper delivers the listener's callback before the result is read. If no
        // callback has run, null is returned; an error result does not pass the cast to List.
        shadowOf(Looper.getMainLooper()).idle();
        return (List<ThingModel>) result[0];
    }

    @Test
    public void reconnectTheHotspotPrinterAndRegisterItOnTheAccount() throws Exception {
        // The phone is already on the printer's hotspot, and the printer is saved in AP mode.
        wifi(CP4Printer.STAND_IN.getSsid());
        savedPrinter("AP");
        HomeActivity home = openApp();

        // The firmware version only becomes "1.0.0" once it has been read from the connected
        // printer, so this waits past the connection itself.
        waitFor(CP4Helper::isConnect);
        waitFor(() -> "1.0.0".equals(home.getBaseActivityPrinterDetails().getFwVersion()));
        assertEquals("true", home.getBaseActivityPrinterDetails().getConnectedStatus());
        // Each poll fetches the account's things again until the app has registered the printer.
        waitFor(() -> !things().isEmpty());
        ThingModel thing = things().get(0);
        // The registration uses the printer's BLE MAC as its physical id.
        assertEquals(PRINTER_MAC, thing.getThingInfo().getPhysicalId());
        assertEquals("1.0.0", thing.getThingInfo().getFirmware());
        assertEquals("HP600", thing.getThingInfo().getModel());
    }

    @Test
    public void theConnectedPrinterIsSavedWhileTheMainThreadIsBusy() throws Exception {
        PrinterDetails printer = new PrinterDetails();
        printer.setName(CP4Printer.STAND_IN.getName());
        printer.setMac(PRINTER_MAC);
        printer.setSn(CP4Printer.STAND_IN.getSn());
        // as CP4ServiceClass saves the printer it connected to; the main thread does not run meanwhile
        new PrinterViewModal(app).insert(printer);
        int rows = 0;
        // Up to 100 tries with a 10 ms sleep after each empty result, about one second in all; the
        // loop stops as soon as a row is found.
        for (int i = 0; i < 100 && rows == 0; i++, Thread.sleep(10)) {
            // try-with-resources closes each cursor before the next query.
            try (Cursor saved = AppDatabase.getDatabase(app).query("select * from printerdetails", null)) {
                rows = saved.getCount();
            }
        }
        assertEquals(1, rows);
    }

    @Test
    public void enablingNotificationsOnAPrinterThatIsNotConnectedReportsTheFailure() {
        // The MAC differs from PRINTER_MAC and no device is connected; test() subscribes at once
        // and records the outcome.
        TestObserver<NotifyData> notify = BleExtKt.observableNotify(new BleDevice(CP4Printer.STAND_IN.getName(), "02:00:00:00:06:01")).test();
        // Idling the looper lets the notify attempt run and report its error.
        shadowOf(Looper.getMainLooper()).idle();
        notify.assertError(IllegalStateException.class);
    }

    @Test
    public void setUpAFirstHp600InHotspotMode() throws Exception {
        HomeActivity home = openApp();
        // no printer yet: the printer chip opens the add-printer dialog, which leads to the Wi-Fi printer's setup
        home.findViewById(R.id.ll_album_container).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("AddPrinterDialog") != null);
        home.getSupportFragmentManager().findFragmentByTag("AddPrinterDialog").getView().findViewById(R.id.add_printer_hp600).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(HP600SetupDialog.COMMON_TAG) != null);
        HP600SetupDialog setup = (HP600SetupDialog) home.getSupportFragmentManager().findFragmentByTag(HP600SetupDialog.COMMON_TAG);
        // The setup dialog's first step may attach its view after the dialog itself is added, so
        // this waits for the open-settings button.
        waitFor(() -> setup.getView() != null && setup.getView().findViewById(R.id.mOpenSettingsButton) != null);

        // the user joins the printer's hotspot in the Wi-Fi settings and comes back
        setup.getView().findViewById(R.id.mOpenSettingsButton).performClick();
        // The button only launches the system Wi-Fi picker, so the next line joins the printer's
        // hotspot on the phone's behalf.
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(app).getNextStartedActivity().getAction());
        wifi(CP4Printer.STAND_IN.getSsid());
        // The current step is recorded before the round trip to settings, so the assertSame below
        // can check it was not replaced or recreated on return.
        Fragment step = setup.getChildFragmentManager().findFragmentById(R.id.dialog_container);
        // Pause, stop, restart, start and resume is the lifecycle of leaving the app for the Wi-Fi
        // settings and coming back.
        homeScreen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(step, setup.getChildFragmentManager().findFragmentById(R.id.dialog_container));

        // The setup dialog is removed once setup completes; the connection and the saved printer
        // details are checked after that.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(HP600SetupDialog.COMMON_TAG) == null);
        assertTrue(CP4Helper.isConnect());
        waitFor(() -> home.getBaseActivityPrinterDetails() != null && PRINTER_MAC.equals(home.getBaseActivityPrinterDetails().getMac()));
        assertEquals("AP", home.getBaseActivityPrinterDetails().getPrinterType());
    }

    @Test
    public void aPrinterThatRefusesTheMtuEndsTheBleSetUpWithAnErrorAndNoCrash() throws Exception {
        // the printer's BLE link is gone when the MTU is asked for, so the request fails
        BleDevice printer = new BleDevice(CP4Printer.STAND_IN.getName(), PRINTER_MAC);
        // No device is connected, so the MTU request of 100 is expected to fail with
        // IllegalStateException.
        TestObserver<Object> mtu = BleExtKt.setMtu(printer, 100).test();
        shadowOf(Looper.getMainLooper()).idle();
        mtu.assertError(IllegalStateException.class);

        // the service's BLE set-up chains take that error without passing it on as a crash
        List<Throwable> crashes = new ArrayList<>();
        // Errors that reach RxJava's global handler are collected here instead of being rethrown
        // as crashes, and io work runs on the calling thread so it finishes within this test.
        RxJavaPlugins.setErrorHandler(crashes::add);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            // Only create() is run, so the service's methods are called directly instead of
            // through binding.
            CP4ServiceClass service = Robolectric.buildService(CP4ServiceClass.class).create().get();
            service.addBleDevice(printer);
            service.bleNotify();
            // An empty PrinterDetails is passed; the test only requires that no error reaches the
            // crash list.
            service.bluetoothResultCallbackListenersAutoConnection(new PrinterDetails(), app);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // In finally, so the error handler and scheduler hooks never carry over into other
            // tests, even when an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void homeWifiPrinterConnectsByItsIpAndUpdatesItsRegistration() throws Exception {
        // registered on this account at an earlier connection, with the firmware it had then
        Copilot.getInstance().Manage.CopilotConnect.Thing.associateThing(PRINTER_MAC, "0.9.0", "HP600").build().execute(null);
        // The phone's network name differs from the printer's hotspot, so in STA mode the app has
        // to reach the printer through its saved IP.
        wifi("Home");
        savedPrinter("STA");
        HomeActivity home = openApp();

        waitFor(CP4Helper::isConnect);
        waitFor(() -> "1.0.0".equals(home.getBaseActivityPrinterDetails().getFwVersion()));
        // Polled because the registration is updated some time after the firmware has been read
        // from the printer.
        waitFor(() -> "1.0.0".equals(things().get(0).getThingInfo().getFirmware()));
        ThingModel thing = things().get(0);
        // A size of one shows the existing thing was updated and no second one was added.
        assertEquals(1, things().size());
        assertEquals("HP600", thing.getName());
        assertEquals("battery_status", thing.getStatus().getStatuses().get(0).getName());
        // The battery status is reported as the string "100".
        assertEquals("100", thing.getStatus().getStatuses().get(0).getValue());
    }

    /** The HP web service's firmware list: a newer HP600 firmware, which must be installed when forced. */
    private static String hp600Firmware(boolean forced) {
        // One HP600 entry, version 2.0.0, marked latest; the boolean is concatenated straight in,
        // so force_update reads true or false.
        return "{\"firmware\":{\"HP600\":[{\"fw_date\":\"2024-01-01\",\"fw_url\":\"https://firmware.example/hp600/fw_2.0.0.bin\","
                + "\"fw_ver\":\"2.0.0\",\"dependency\":\"\",\"latest\":true,\"force_update\":" + forced + "}]}}";
    }

    /**
     * The connected printer's firmware offer, as the gallery shows it. The firmware file server is not here: the
     * file is in the app's download cache as the download service leaves it.
     */
    Dialog firmwareOffer(boolean forced, byte[] file) throws Exception {
        wifi(CP4Printer.STAND_IN.getSsid());
        savedPrinter("AP");
        // firmwareServer (from PrinterJobsTest) answers the app's firmware-list request with this
        // JSON and returns the list of URLs requested.
        List<String> requests = firmwareServer(app, hp600Firmware(forced));
        // Cached under the same name as the last path segment of fw_url, so the app finds the file
        // without downloading it.
        Cache.getInstance(app).put(file, "fw_2.0.0.bin");
        HomeActivity home = openApp();
        waitFor(() -> "1.0.0".equals(home.getBaseActivityPrinterDetails().getFwVersion()));

        // The explore button starts the gallery, built from the started intent, which is where the
        // upgrade offer appears.
        home.findViewById(R.id.explore_layout).performClick();
        Robolectric.buildActivity(GalleryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Dialog offer = dialogWith(R.id.btn_upgrade_now);
        // Checks that the firmware list was fetched from the PRD server's URL.
        assertTrue(requests.contains(WebFirmwareUtil.FirmwareServer.PRD.getUrl()));
        return offer;
    }

    /** The dialog the app shows last, once it holds a view with the given id. */
    static Dialog dialogWith(int id) throws Exception {
        // Polls until the latest dialog is showing and contains the view, so it skips earlier
        // dialogs and waits for the one that holds the id.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void installAForcedHp600FirmwareUpdate() throws Exception {
        // 10000 zero bytes as the cached firmware file.
        Dialog offer = firmwareOffer(true, new byte[10000]);
        // forced: no "not right now", no close
        assertEquals(View.GONE, offer.findViewById(R.id.btn_not_right_now).getVisibility());
        assertEquals(View.GONE, offer.findViewById(R.id.img_close).getVisibility());
        Finger.tap(offer.findViewById(R.id.btn_upgrade_now));

        // The result dialog is recognised by txt_error_details; its title tells the finished
        // dialog apart from others.
        Dialog done = dialogWith(R.id.txt_error_details);
        assertEquals(app.getString(R.string.firmware_finished_popup_title_content), ((TextView) done.findViewById(R.id.txt_title)).getText().toString());
        // the printer restarts with its new firmware
        assertFalse(CP4Helper.isConnect());
    }

    @Test
    public void anUnforcedUpdateCanWaitAndAFirmwareThePrinterRejectsIsOfferedAgain() throws Exception {
        // a broken download (no bytes): the printer's check of the firmware fails
        Dialog offer = firmwareOffer(false, new byte[0]);
        assertEquals(View.VISIBLE, offer.findViewById(R.id.btn_not_right_now).getVisibility());
        Finger.tap(offer.findViewById(R.id.btn_upgrade_now));

        Dialog retry = dialogWith(R.id.btn_try_again);
        assertEquals(View.VISIBLE, retry.findViewById(R.id.btn_cancel).getVisibility());
        // A rejected update leaves the printer connected, unlike the forced install above.
        assertTrue(CP4Helper.isConnect());
        retry.findViewById(R.id.btn_try_again).performClick();
        // Waits until a new dialog has replaced the retry dialog; the next line then expects the
        // retry to fail again with the same empty file.
        waitFor(() -> ShadowDialog.getLatestDialog() != retry);
        assertNotNull(dialogWith(R.id.btn_try_again));
    }
}
