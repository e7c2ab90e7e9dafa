/*
 * Robolectric tests that drive the app's firmware-update flows: a check that offers a newer
 * version, the gallery's offer after launch, a firmware the printer takes in the background, a
 * printer low on battery, and a downgrade picked from a version list. Setup, teardown, the mocked
 * printer and the stubbed firmware list all come from one PrinterJobsTest instance. The firmware
 * file itself is put in the app's Cache under its file name, so no file is downloaded. The static
 * helpers find dialogs by title, simulate a background transfer and pause covered screens, and
 * each test taps through dialogs and polls for results with waitFor.
 */
package com.hp.impulse.panorama.fragment;

import static com.hp.impulse.panorama.fragment.PrinterJobsTest.firmwareServer;
import static com.hp.impulse.panorama.fragment.PrinterJobsTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.panorama.Finger;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.DeviceDetailActivity;
import com.hp.impulse.panorama.activity.GalleryActivity;
import com.hp.impulse.panorama.activity.SettingsAndPrintersActivity;
import com.hp.impulse.panorama.activity.SplashActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.services.FirmwareToPrinter;
import com.hp.impulse.panorama.util.Cache;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.WebFirmwareUtil;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.util.SprocketError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The qualifiers fix the screen at 360 by 640 dp, so every test lays out its screens at the same
 * size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FirmwareJobsTest {

    /** The firmware list the HP web service would answer: a newer version for the mocked HP200. */
    private static final String NEWER_FIRMWARE = "{\"firmware\":{\"HP200\":[{\"fw_date\":\"2024-01-01\","
            + "\"fw_url\":\"https://firmware.example/hp200/fw_2.0.0.bin\",\"fw_ver\":\"2.0.0\",\"dependency\":\"\",\"latest\":true}]}}";

    private final PrinterJobsTest printers = new PrinterJobsTest();

    @Before
    public void setUp() throws Exception {
        // This must run before any test touches printers.app or the printer screens.
        printers.setUp();
    }

    @After
    public void tearDown() {
        // Shared teardown runs first; the firmware flags below are static, so they survive into
        // the next test unless reset.
        printers.tearDown();
        // the app keeps the firmware update's progress in statics for its lifetime: the next test is a new run
        BaseActivity.mFWUpdationIsRunning = false;
        BaseActivity.mFWUpdationSnackbarVisible = false;
        BaseActivity.mFWUpdationIsDialogOpen = false;
    }

    /** The dialog with the given title that the screen shows, once it shows it. */
    static CustomDialogFragment dialog(FragmentActivity screen, int title) throws Exception {
        // The title id is resolved to its text because a dialog is recognised by the text shown in
        // its dialog_title view.
        String text = screen.getString(title);
        // A one-element array lets the polling lambda hand its result out, since a lambda cannot
        // assign a captured local.
        CustomDialogFragment[] found = new CustomDialogFragment[1];
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // Fragments without a view yet are skipped. If several dialogs match, the last one
                // in the fragment manager's list is returned.
                if (f instanceof CustomDialogFragment && f.getView() != null
                        && text.contentEquals(((TextView) f.getView().findViewById(R.id.dialog_title)).getText())) {
                    found[0] = (CustomDialogFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void checkAndInstallAFirmwareUpdate() throws Exception {
        SettingsAndPrintersActivity screen = printers.printersScreen();
        List<String> requests = firmwareServer(printers.app, NEWER_FIRMWARE);
        // the firmware file server is not here: the file is in the app's download cache as the download service leaves it
        Cache.getInstance(printers.app).put(new byte[1024], "fw_2.0.0.bin");
        DeviceDetailActivity details = printers.openDetails(screen);
        // The offer is looked for only once the production firmware server URL appears among the
        // stubbed server's requests, so the version check has been made.
        waitFor(() -> requests.contains(WebFirmwareUtil.FirmwareServer.PRD.getUrl()));

        // Accepting the offer installs the cached file. The test passes once the firmware_updated
        // dialog appears.
        Finger.tap(dialog(details, R.string.new_firmware_available).getView().findViewById(R.id.button_positive));
        dialog(details, R.string.firmware_updated);
    }

    /** From the gallery: a launch with firmware upgrades on, the printer connected and a newer firmware served. */
    @Test
    public void installTheUpdateTheGalleryOffers() throws Exception {
        printers.install(SprocketError.ErrorNone);
        firmwareServer(printers.app, NEWER_FIRMWARE);
        Cache.getInstance(printers.app).put(new byte[1024], "fw_2.0.0.bin");
        // The splash screen is started from the launcher intent with the HAS_FIRMWARE_UPGRADE
        // extra added, and the gallery is built next.
        Robolectric.buildActivity(SplashActivity.class, printers.app.getPackageManager()
                .getLaunchIntentForPackage(printers.app.getPackageName()).putExtra("HAS_FIRMWARE_UPGRADE", "")).setup();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();

        // The offer is found as the shown dialog holding the upgrade-now button, and its title and
        // message are then checked.
        Dialog offer = Hp600JobsTest.dialogWith(R.id.btn_upgrade_now);
        assertEquals(gallery.getString(R.string.new_firmware_available), ((TextView) offer.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(gallery.getString(R.string.new_firmware_available_text_popup), ((TextView) offer.findViewById(R.id.txt_message)).getText().toString());
        Finger.tap(offer.findViewById(R.id.btn_upgrade_now));
        View snackbars = gallery.findViewById(R.id.snackbar_container);
        // The snackbar's text view may not exist or be shown at first, so the wait checks that it
        // exists and is shown before comparing its text with the BLE installation message.
        waitFor(() -> snackbars.findViewById(R.id.text) instanceof TextView && snackbars.findViewById(R.id.text).isShown()
                && gallery.getString(R.string.installation_firmware_text_updated_ble).contentEquals(((TextView) snackbars.findViewById(R.id.text)).getText()));
        dialog(gallery, R.string.firmware_updated);
    }

    /**
     * The printer takes a firmware in the background while the screen is open, announced by the app's sender
     * (FirmwareSendCallback, as FirmwareDownloadCallback starts it for a printer with background updates).
     */
    static void backgroundTransfer(BaseActivity screen) throws Exception {
        // The same cached bytes are read back below and sent as the firmware.
        Cache.getInstance(screen).put(new byte[1024], "fw_2.0.0.bin");
        Class<?> download = Class.forName("com.hp.impulse.panorama.activity.FirmwareDownloadCallback");
        // The download callback is made through reflection with only the screen; its map, device
        // state and device arguments are null.
        Object downloaded = ReflectionHelpers.callConstructor(download, from(BaseActivity.class, screen), from(Map.class, null),
                from(SprocketDeviceState.class, null), from(SprocketDevice.class, null));
        // The send callback is built around that download callback and used as the
        // FirmwareSendListener, so the transfer's progress reaches the screen the way a background
        // update would.
        FirmwareToPrinter.FirmwareSendListener sender = ReflectionHelpers.callConstructor(
                Class.forName("com.hp.impulse.panorama.activity.FirmwareSendCallback").asSubclass(FirmwareToPrinter.FirmwareSendListener.class),
                from(download, downloaded));
        // One entry of the DEFAULT update type carries the file over the screen's sprocket
        // service.
        FirmwareToPrinter.send(Collections.singletonMap(SprocketUpdateParameters.UpdateType.DEFAULT, Cache.getInstance(screen).get("fw_2.0.0.bin")),
                screen.getSprocketService(), sender);
    }

    /** The screens the one in front covers are paused, as Android pauses them (here they would stay resumed). */
    static void pauseScreensBehind(BaseActivity front) {
        // BaseActivity keeps its open screens in a private static list of weak references, read
        // here through reflection.
        List<WeakReference<Activity>> screens = ReflectionHelpers.getStaticField(BaseActivity.class, "activities");
        // Iterating over a copy means a change to the list while a screen is paused does not
        // disturb the loop.
        for (WeakReference<Activity> screen : new ArrayList<>(screens)) {
            // Only other resumed BaseActivity screens of the same application are paused. A
            // cleared reference gives null, which fails the instanceof test.
            if (screen.get() instanceof BaseActivity && screen.get() != front && screen.get().getApplication() == front.getApplication()
                    && ((BaseActivity) screen.get()).isActivityInForeground()) {
                ((Instrumentation) ReflectionHelpers.getField(screen.get(), "mInstrumentation")).callActivityOnPause(screen.get());
            }
        }
    }

    @Test
    public void applyAFirmwareTakenInTheBackgroundLaterOrNow() throws Exception {
        SettingsAndPrintersActivity screen = printers.printersScreen();
        // An empty firmware list means opening the details offers no update, so the only dialog
        // comes from the background transfer.
        firmwareServer(printers.app, "{\"firmware\":{}}");
        DeviceDetailActivity details = printers.openDetails(screen);
        pauseScreensBehind(details);

        backgroundTransfer(details);
        CustomDialogFragment apply = dialog(details, R.string.finish_installing_firmware);
        Finger.tap(apply.mNegative); // not right now: the screen keeps its firmware button for later
        // The dialog must be fully removed before the screen's state is checked.
        waitFor(() -> !apply.isAdded());
        assertEquals(View.VISIBLE, details.findViewById(R.id.update_your_firmware_container).getVisibility());
        // Declining leaves the apply status at WAITING, so the firmware button stays on the
        // screen.
        assertEquals(Constants.FirmwareApplyUpdateStatus.WAITING, Constants.FirmwareApplyUpdateStatus.getCurrentStatus(details));

        // later: the printer has taken the next firmware
        details.onBackPressed();
        // Reopening gives a new details screen, and covered screens are paused again before the
        // next transfer.
        details = printers.openDetails(screen);
        pauseScreensBehind(details);
        backgroundTransfer(details);
        Finger.tap(dialog(details, R.string.finish_installing_firmware).mPositive); // update now
        CustomDialogFragment done = dialog(details, R.string.firmware_updated);
        assertEquals(details.getString(R.string.firmware_updated_body), done.mMessage.getText().toString());
        // the screen stays for the update-complete popup and closes when it is dismissed
        Dialog complete = null;
        // The completion popup is the shown dialog with a txt_error_details view; if several are
        // showing, the last one found is used.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.txt_error_details) != null) complete = shown;
        }
        assertFalse(details.isFinishing());
        Finger.tap(complete.findViewById(R.id.btn_yes));
        // Confirming the popup finishes the details screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void aPrinterLowOnBatteryIsNotAskedToInstall() throws Exception {
        // The mocked battery is set to 20, below the 25 that the message below is formatted with.
        FeaturesController.get().setFeatureInteger(printers.app, FeaturesController.Features.MOCKED_PRINTER_BATTERY, 20);
        SettingsAndPrintersActivity screen = printers.printersScreen();
        firmwareServer(printers.app, NEWER_FIRMWARE);
        DeviceDetailActivity details = printers.openDetails(screen);
        pauseScreensBehind(details);

        // a newer firmware: the user is asked to connect the printer to power, below the 25 % the update needs
        CustomDialogFragment battery = dialog(details, R.string.new_firmware_available);
        assertEquals(details.getString(R.string.connect_to_source, 25), battery.mMessage.getText().toString());
        // The neutral button closes the battery warning without installing.
        Finger.tap(battery.mNeutral);

        // a firmware taken in the background is not offered for installing either
        backgroundTransfer(details);
        // MUST_SHOW is waited for, so the transfer has finished and an apply prompt would be due.
        waitFor(() -> Constants.FirmwareApplyUpdateStatus.getCurrentStatus(details) == Constants.FirmwareApplyUpdateStatus.MUST_SHOW);
        // Moving the main looper on by two seconds gives any delayed dialog time to appear before
        // the check that none is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            // Any added CustomDialogFragment fails the test.
            assertFalse(f instanceof CustomDialogFragment && f.isAdded());
        }
    }

    @Test
    public void installAnOlderFirmwarePickedInTheAdminMenu() throws Exception {
        SettingsAndPrintersActivity screen = printers.printersScreen();
        // Two versions are served: 0.9.0, not marked latest, listed before 2.0.0.
        firmwareServer(printers.app, "{\"firmware\":{\"HP200\":["
                + "{\"fw_date\":\"2023-01-01\",\"fw_url\":\"https://firmware.example/hp200/fw_0.9.0.bin\",\"fw_ver\":\"0.9.0\",\"dependency\":\"\",\"latest\":false},"
                + "{\"fw_date\":\"2024-01-01\",\"fw_url\":\"https://firmware.example/hp200/fw_2.0.0.bin\",\"fw_ver\":\"2.0.0\",\"dependency\":\"\",\"latest\":true}]}}");
        // only the picked version's file can be had (the download service finds it in the app's cache)
        Cache.getInstance(printers.app).put(new byte[1024], "fw_0.9.0.bin");
        // The list is waited on until it has two rows, so the printers are loaded before the
        // picker opens.
        RecyclerView printerList = screen.getSupportFragmentManager().findFragmentByTag(SettingsAndPrintersActivity.DEVICE_SELECTION_FRAGMENT).getView().findViewById(R.id.device_list);
        waitFor(() -> printerList.getChildCount() == 2);

        // what the admin menu's "Downgrade firmware" row shows (the menu itself stays closed: no admin password is set)
        FirmwareDownloadDialogFragment.newInstance().show(screen.getSupportFragmentManager(), FirmwareDownloadDialogFragment.LOG_TAG);
        // Idling the main looper commits the dialog's transaction, so its view exists.
        shadowOf(Looper.getMainLooper()).idle();
        View picker = screen.getSupportFragmentManager().findFragmentByTag(FirmwareDownloadDialogFragment.LOG_TAG).getView();
        RadioGroup versions = picker.findViewById(R.id.firmware_list_0);
        // The radio group is filled after the list is fetched, one button per served version, so
        // the test waits for two buttons.
        waitFor(() -> versions.getChildCount() == 2);
        RadioButton older = (RadioButton) versions.getChildAt(0);
        // The first button is checked to be 0.9.0 before it is picked.
        assertEquals("0.9.0", older.getText().toString());
        older.performClick();
        picker.findViewById(R.id.confirm_button).performClick();

        // Robolectric only records the started intent, so the details screen is built from it by
        // hand.
        Intent upgrade = shadowOf(printers.app).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), upgrade.getComponent().getClassName());
        DeviceDetailActivity details = Robolectric.buildActivity(DeviceDetailActivity.class, upgrade).setup().get();
        // Reaching the firmware_updated dialog shows the older firmware was installed.
        dialog(details, R.string.firmware_updated);
    }
}
