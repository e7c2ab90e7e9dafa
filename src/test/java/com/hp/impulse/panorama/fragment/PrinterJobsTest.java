/*
 * Robolectric tests of the Bluetooth printer flows, run against the app's mocked printer, which
 * FeaturesController turns on, plus a second printer bonded in Android's settings. setUp only
 * prepares the platform and the feature flag. Each test then calls install, directly or through
 * printersScreen, to choose the printer's reported error before AndroidHost.install starts the
 * services, and only after that builds activities. Tests act through views and taps and poll with
 * waitFor, since the printer works on its own thread. The static firmwareServer and waitFor
 * helpers are also used by Hp600JobsTest.
 */
package com.hp.impulse.panorama.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.Finger;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.DeviceActivity;
import com.hp.impulse.panorama.activity.DeviceDetailActivity;
import com.hp.impulse.panorama.activity.HomeActivity;
import com.hp.impulse.panorama.activity.PrintQueueActivity;
import com.hp.impulse.panorama.activity.SettingsAndPrintersActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.util.RequestHandler;
import com.hp.impulse.panorama.util.WebFirmwareUtil;
import com.hp.impulse.panorama.view.SnackBarView;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.HPLPPDevice;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.util.SprocketError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PrinterJobsTest {

    /**
     * The bonded second printer's address; the tests compare against it to prove a switch or a
     * forget.
     */
    private static final String OTHER_ADDRESS = "00:00:5E:00:53:02";

    Application app;

    @Before
    public void setUp() throws Exception {
        // Unlike Hp600JobsTest, the application is taken before install, so feature flags can be
        // set before the services start.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // a second printer, paired earlier in Android's settings
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer(OTHER_ADDRESS, "XX other")));
        // Set here, ahead of install, so the flag is in place when AndroidHost.install starts the
        // services.
        FeaturesController.get().setFeatureBoolean(app, FeaturesController.Features.MOCKED_PRINTER, true);
    }

    /** The admin's mocked printer, reporting the given error, then the app's services as Android starts them. */
    void install(SprocketError error) throws Exception {
        // The error is stored as its ordinal, so it depends on the order of SprocketError's
        // constants.
        FeaturesController.get().setFeatureInteger(app, FeaturesController.Features.MOCKED_PRINTER_ERROR, error.ordinal());
        AndroidHost.install();
    }

    @After
    public void tearDown() {
        // the request handler and the firmware list are kept by the app for its lifetime: the next test starts afresh
        ReflectionHelpers.setStaticField(RequestHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(WebFirmwareUtil.class, "firmwarePackage", null);
    }

    /**
     * The HP firmware web service is not reachable here: the app's request queue gets a network that answers every
     * request with the given JSON and records the URLs asked for.
     */
    static List<String> firmwareServer(Context context, String json) {
        // A copy-on-write list, because the queue's network thread adds URLs while the test thread
        // reads them.
        List<String> urls = new CopyOnWriteArrayList<>();
        // A Volley queue with no cache and a lambda as its Network: every request gets the same
        // JSON bytes, and its URL is recorded first.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            urls.add(request.getUrl());
            return new NetworkResponse(json.getBytes(StandardCharsets.UTF_8));
        });
        // Starting the queue runs its dispatcher threads; without this no request would be
        // answered.
        queue.start();
        // Replaces the private requestQueue of the RequestHandler singleton, so only requests made
        // after this call reach the canned network.
        ReflectionHelpers.setField(RequestHandler.getInstance(context), "requestQueue", queue);
        return urls;
    }

    /** Lets the main looper and the printer's own thread run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        // At most 100 rounds, each moving the main looper's clock 100 ms and sleeping 20 ms of
        // real time for background threads: about 10 s of looper time and 2 s of sleep before
        // giving up.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is evaluated once more so a timeout fails as an assertion; conditions may
        // therefore run many times and must tolerate repeats.
        assertTrue(condition.getAsBoolean());
    }

    /** A printer as Android's Bluetooth knows it: an imaging-class device whose name has the printer prefix ("XX"). */
    private static BluetoothDevice printer(String address, String name) {
        // getRemoteDevice gives the device for the address, and its shadow then receives the name
        // and a BluetoothClass built through that class's non-public int constructor.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x0680)));
        return device;
    }

    /**
     * Returns null while no child has the tag; callers wait on it before using the view.
     */
    private static Fragment child(Fragment parent, String tag) {
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** From Home's printer chip (no printer connected), the add-printer dialog, where the user taps the printer its scan found. */
    static AddPrinterDialog pickFoundPrinter(HomeActivity home) throws Exception {
        home.findViewById(R.id.ll_album_container).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("AddPrinterDialog") != null);
        AddPrinterDialog dialog = (AddPrinterDialog) home.getSupportFragmentManager().findFragmentByTag("AddPrinterDialog");

        // The scan list is the "SCAN" child of the dialog; the wait requires one adapter item and
        // one laid-out row, so getChildAt(0) exists and is the found printer.
        RecyclerView list = child(dialog, "SCAN").getView().findViewById(R.id.add_printer_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        return dialog;
    }

    @Test
    public void discoverPairAndNameAPrinter() throws Exception {
        // not connected at start: the scan finds it, and adding it connects it
        FeaturesController.get().setFeatureBoolean(app, FeaturesController.Features.PREVENT_AUTO_RECONNECT, true);
        install(SprocketError.ErrorNone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The service is taken before the dialog so the final name can be read from it after the
        // dialog closes.
        SprocketService service = home.getSprocketService();
        AddPrinterDialog dialog = pickFoundPrinter(home);

        waitFor(() -> child(dialog, "SETUP") != null && child(dialog, "SETUP").getView() != null);
        View setup = child(dialog, "SETUP").getView();
        ((EditText) setup.findViewById(R.id.printer_setup_name)).setText("Kitchen");
        Finger.tap(setup.findViewById(R.id.printer_setup_ok));

        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("AddPrinterDialog") == null);
        assertEquals("Kitchen", service.getCurrentActiveDevice().getDisplayName());
    }

    @Test
    public void aFailedConnectionEndsOnTheErrorScreen() throws Exception {
        // Every connection attempt of the mocked printer fails, so picking it leads to the error
        // step.
        install(SprocketError.ErrorConnectionFailed);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AddPrinterDialog dialog = pickFoundPrinter(home);

        waitFor(() -> child(dialog, "ERROR_CONNECTING") != null && child(dialog, "ERROR_CONNECTING").getView() != null);
        assertEquals(app.getString(R.string.oobe_connecting_error_description),
                ((TextView) child(dialog, "ERROR_CONNECTING").getView().findViewById(R.id.printer_setup_error_body_text)).getText().toString());
        // "Try again" shows, with its text, and connects again
        TextView tryAgain = child(dialog, "ERROR_CONNECTING").getView().findViewById(R.id.printer_setup_try_again);
        // Waits until the button is laid out with a nonzero size, so it is really visible to the
        // user, not just present.
        waitFor(() -> tryAgain.isShown() && tryAgain.getWidth() > 0 && tryAgain.getHeight() > 0);
        assertEquals(app.getString(R.string.try_again), tryAgain.getText().toString());
        tryAgain.performClick();
        // Try again goes back to the "CONNECT" step.
        waitFor(() -> child(dialog, "CONNECT") != null);
    }

    /**
     * Installs with no printer error and opens the printers screen, which tests and openDetails
     * start from.
     */
    SettingsAndPrintersActivity printersScreen() throws Exception {
        install(SprocketError.ErrorNone);
        return Robolectric.buildActivity(SettingsAndPrintersActivity.class).setup().get();
    }

    /**
     * Looks the list up through the fragment tag; callers use it only after setup(), once the
     * fragment has its view.
     */
    private static RecyclerView deviceList(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag(SettingsAndPrintersActivity.DEVICE_SELECTION_FRAGMENT).getView().findViewById(R.id.device_list);
    }

    @Test
    public void listPairedPrintersAndSwitchTheActiveOne() throws Exception {
        SettingsAndPrintersActivity screen = printersScreen();
        SprocketService service = screen.getSprocketService();
        RecyclerView list = deviceList(screen);
        // Two rows: the mocked printer and the bonded "XX other".
        waitFor(() -> list.getChildCount() == 2);
        // the active printer comes first
        assertEquals("Mocked printer", ((TextView) list.getChildAt(0).findViewById(R.id.device_list_name)).getText().toString());
        assertEquals("XX other", ((TextView) list.getChildAt(1).findViewById(R.id.device_list_name)).getText().toString());

        list.getChildAt(1).performClick();
        // Clicking the second row makes it the active device; the list then re-sorts it to the
        // top.
        waitFor(() -> OTHER_ADDRESS.equals(service.getCurrentActiveDevice().getAddress()));
        waitFor(() -> "XX other".equals(((TextView) list.getChildAt(0).findViewById(R.id.device_list_name)).getText().toString()));
    }

    @Test
    public void homeDeviceDrawerListsThePrinters() throws Exception {
        install(SprocketError.ErrorNone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The green dot means a printer is connected; only then does the chip open the device
        // drawer instead of the add-printer dialog.
        waitFor(() -> home.greenDotIV.getVisibility() == View.VISIBLE);
        home.findViewById(R.id.ll_album_container).performClick();

        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("DeviceSelectionDrawer") != null);
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("DeviceSelectionDrawer").getView().findViewById(R.id.device_list);
        waitFor(() -> list.isShown() && list.getChildCount() == 2);
        assertEquals("Mocked printer", ((TextView) list.getChildAt(0).findViewById(R.id.device_list_name)).getText().toString());
    }

    /** A finger dragging the row to the left, as the list's swipe helper reads it. */
    private static void swipeLeft(RecyclerView list, View row) throws Exception {
        // The gesture runs along the row's vertical centre, starting 5 px from the list's right
        // edge.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y, 0));
        // Ten moves, 50 ms apart, each a tenth of the width further left; for a 360 px list the x
        // values go 319, 283, and so on down to -5, then the lift comes at x 0 after 600 ms.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, list.getWidth() - 5 - i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 0, y, 0));
    }

    @Test
    public void forgetAPrinterBySwipingItsRow() throws Exception {
        SettingsAndPrintersActivity screen = printersScreen();
        SprocketService service = screen.getSprocketService();
        RecyclerView list = deviceList(screen);
        waitFor(() -> list.getChildCount() == 2);

        // the mocked printer, the active one
        swipeLeft(list, list.getChildAt(0));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("XX other", ((TextView) list.getChildAt(0).findViewById(R.id.device_list_name)).getText().toString());
        assertNull(service.getCurrentActiveDevice());
        // The forgotten printer is no longer bonded; only the other remains.
        assertEquals(OTHER_ADDRESS, service.getBondedDevices().get(0).getAddress());
        assertEquals(1, service.getBondedDevices().size());
    }

    @Test
    public void watchConnectionBatteryAndErrorStatus() throws Exception {
        // The mocked printer reports no paper, which the print queue shows as a snackbar.
        install(SprocketError.ErrorPaperEmpty);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View battery = home.findViewById(R.id.battery_status);
        waitFor(() -> battery.getVisibility() == View.VISIBLE);
        // tv_album shows the connected printer's name.
        assertEquals("Mocked printer", home.tv_album.getText().toString());
        assertEquals(View.VISIBLE, home.greenDotIV.getVisibility());

        PrintQueueActivity queue = Robolectric.buildActivity(PrintQueueActivity.class).setup().get();
        ViewGroup snackbars = queue.findViewById(R.id.print_queue_snackbar_container);
        waitFor(() -> snackbars.getChildCount() > 0);
        assertEquals(queue.getString(R.string.sprocket_error_no_paper_snackbar), ((SnackBarView) snackbars.getChildAt(0)).getText());
    }

    /** From the printer list, the active printer's settings button, then the details screen it leads to. */
    DeviceDetailActivity openDetails(SettingsAndPrintersActivity screen) throws Exception {
        RecyclerView list = deviceList(screen);
        // Waits for both rows and for the settings button on the active first row, which the tap
        // needs.
        waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.device_list_open_settings).getVisibility() == View.VISIBLE);
        Finger.tap(list.getChildAt(0).findViewById(R.id.device_list_open_settings));

        // The settings button starts DeviceActivity, which in turn starts DeviceDetailActivity;
        // each is built from its queued intent so its extras carry over.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(DeviceActivity.class, next).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), next.getComponent().getClassName());
        DeviceDetailActivity details = Robolectric.buildActivity(DeviceDetailActivity.class, next).setup().get();
        TextView firmware = details.findViewById(R.id.firmware_version);
        // A non-empty firmware version shows the details screen has read the printer.
        waitFor(() -> firmware.getText().length() > 0);
        return details;
    }

    @Test
    public void viewPrinterDetailsAndTechnicalInformation() throws Exception {
        SettingsAndPrintersActivity screen = printersScreen();
        // Installed before openDetails with an empty firmware map, so the check made on opening
        // finds no update and its URL is recorded.
        List<String> requests = firmwareServer(app, "{\"firmware\":{}}");
        DeviceDetailActivity details = openDetails(screen);

        assertEquals("1.0.0", ((TextView) details.findViewById(R.id.firmware_version)).getText().toString());
        assertEquals("MOCK0000001", ((TextView) details.findViewById(R.id.serial_number)).getText().toString());
        assertEquals("Mocked printer", ((TextView) details.findViewById(R.id.custom_name_value)).getText().toString());
        // the firmware check asks the server chosen in the admin settings
        waitFor(() -> requests.contains(WebFirmwareUtil.FirmwareServer.PRD.getUrl()));

        Finger.tap(details.findViewById(R.id.tech_info_container));
        // The technical information replaces the content frame of the same activity.
        waitFor(() -> details.getSupportFragmentManager().findFragmentById(R.id.device_content) instanceof TechnicalInformationFragment);
        TextView safety = details.findViewById(R.id.safety_content);
        assertTrue(safety.getText().length() > 0);
        // The safety text's first link must be the safety data URL string.
        assertEquals(app.getString(R.string.safety_data_url), safety.getUrls()[0].getURL());
    }

    @Test
    public void renameThePrinterInItsSettings() throws Exception {
        SettingsAndPrintersActivity screen = printersScreen();
        firmwareServer(app, "{\"firmware\":{}}");
        DeviceDetailActivity details = openDetails(screen);

        Finger.tap(details.findViewById(R.id.custom_name_container));
        waitFor(() -> details.getSupportFragmentManager().findFragmentById(R.id.device_content) instanceof DeviceCustomNamePromptFragment);
        EditText name = details.findViewById(R.id.custom_name_edit_text);
        // Focus shows the prompt is ready before text is entered; the back press then saves the
        // name.
        waitFor(name::hasFocus);
        name.setText("Office");
        details.onBackPressed();

        // The new name must reach both the active device and the details row.
        waitFor(() -> "Office".equals(details.getSprocketService().getCurrentActiveDevice().getDisplayName()));
        TextView shown = details.findViewById(R.id.custom_name_value);
        waitFor(() -> "Office".equals(shown.getText().toString()));
    }

    /** Opens a settings row of the details screen and clicks the option with the given text in the list it shows. */
    private static void choose(DeviceDetailActivity details, int row, String option) throws Exception {
        assertTrue(details.findViewById(row).isShown());
        Finger.tap(details.findViewById(row));
        // Waits for a selection fragment with its view in the content frame before reading its
        // option list.
        waitFor(() -> details.getSupportFragmentManager().findFragmentById(R.id.device_content) instanceof AbstractDeviceDetailSelectFragment
                && details.getSupportFragmentManager().findFragmentById(R.id.device_content).getView() != null);
        RecyclerView options = details.findViewById(R.id.device_option_list);
        View[] found = new View[1];
        // Only laid-out rows are searched; if the option never appears, waitFor fails, and with
        // duplicate texts the last match wins.
        waitFor(() -> {
            for (int i = 0; i < options.getChildCount(); i++) {
                if (option.equals(((TextView) options.getChildAt(i).findViewById(R.id.device_option_text)).getText().toString())) {
                    found[0] = options.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        Finger.tap(found[0]);
        // Back closes the list after the choice.
        details.onBackPressed();
    }

    @Test
    public void setAutoOffSoundAndFlashOfThePrinter() throws Exception {
        SettingsAndPrintersActivity screen = printersScreen();
        firmwareServer(app, "{\"firmware\":{}}");
        DeviceDetailActivity details = openDetails(screen);

        choose(details, R.id.auto_off_container, details.getString(R.string.ten_minutes));
        TextView autoOff = details.findViewById(R.id.auto_off_value);
        waitFor(() -> details.getString(R.string.ten_minutes).equals(autoOff.getText().toString()));

        choose(details, R.id.flash_container, details.getString(R.string.flash_on));
        TextView flash = details.findViewById(R.id.flash_value);
        waitFor(() -> details.getString(R.string.flash_on).equals(flash.getText().toString()));

        Finger.tap(details.findViewById(R.id.sound_container));
        waitFor(() -> details.findViewById(R.id.sound_seekbar) != null);
        ((SeekBar) details.findViewById(R.id.sound_seekbar)).setProgress(8);
        details.onBackPressed();
        TextView sound = details.findViewById(R.id.sound_value);
        // each row shows what the printer reports when the screen reads its settings again
        waitFor(() -> "80 %".equals(sound.getText().toString()));
    }

    @Test
    public void setTheLedColourOfThePrinter() throws Exception {
        SettingsAndPrintersActivity screen = printersScreen();
        firmwareServer(app, "{\"firmware\":{}}");
        DeviceDetailActivity details = openDetails(screen);

        choose(details, R.id.user_color_container, details.getString(R.string.purple_color));
        SprocketClient printer = details.getSprocketService().getActiveClient();
        waitFor(() -> {
            // Information is fetched again on every poll, so the state reflects the printer after
            // the choice.
            printer.fetchInformation();
            RgbColor color = printer.getDeviceState().getInfo().get(SprocketAccessoryKey.USER_COLOR);
            // The firmware colour is mapped through the device's colour map, and the poll ends
            // when the mapped id reads 3.
            return ((HPLPPDevice) printer.getDevice()).getColorMap().getMappedColorFromFWColor(color).getColorId() == 3;
        });
        // the details show the colour, and the list opened again checks it
        waitFor(() -> details.getString(R.string.purple_color).equals(((TextView) details.findViewById(R.id.user_color_selected_label)).getText().toString()));
        Finger.tap(details.findViewById(R.id.user_color_container));
        waitFor(() -> details.findViewById(R.id.device_option_list) != null && ((RecyclerView) details.findViewById(R.id.device_option_list)).getChildCount() > 2);
        // The third row of the reopened list must be purple and show the check mark.
        View purple = ((RecyclerView) details.findViewById(R.id.device_option_list)).getChildAt(2);
        assertEquals(details.getString(R.string.purple_color), ((TextView) purple.findViewById(R.id.device_option_text)).getText().toString());
        assertTrue(purple.findViewById(R.id.device_option_check).isShown());
    }
}
