package com.hp.impulse.panorama.fragment;

import static com.hp.impulse.panorama.fragment.PrinterJobsTest.firmwareServer;
import static com.hp.impulse.panorama.fragment.PrinterJobsTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.DeviceDetailActivity;
import com.hp.impulse.panorama.activity.SettingsAndPrintersActivity;
import com.hp.impulse.panorama.util.Cache;
import com.hp.impulse.panorama.util.WebFirmwareUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirmwareJobsTest {

    /** The firmware list the HP web service would answer: a newer version for the mocked HP200. */
    private static final String NEWER_FIRMWARE = "{\"firmware\":{\"HP200\":[{\"fw_date\":\"2024-01-01\","
            + "\"fw_url\":\"https://firmware.example/hp200/fw_2.0.0.bin\",\"fw_ver\":\"2.0.0\",\"dependency\":\"\",\"latest\":true}]}}";

    private final PrinterJobsTest printers = new PrinterJobsTest();

    @Before
    public void setUp() throws Exception {
        printers.setUp();
    }

    @After
    public void tearDown() {
        printers.tearDown();
    }

    /** The dialog with the given title that the screen shows, once it shows it. */
    static CustomDialogFragment dialog(FragmentActivity screen, int title) throws Exception {
        String text = screen.getString(title);
        CustomDialogFragment[] found = new CustomDialogFragment[1];
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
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
    public void w1_checkAndInstallAFirmwareUpdate() throws Exception {
        SettingsAndPrintersActivity screen = printers.printersScreen();
        List<String> requests = firmwareServer(printers.app, NEWER_FIRMWARE);
        // the firmware file server is not here: the file is in the app's download cache as the download service leaves it
        Cache.getInstance(printers.app).put(new byte[1024], "fw_2.0.0.bin");
        DeviceDetailActivity details = printers.openDetails(screen);
        waitFor(() -> requests.contains(WebFirmwareUtil.FirmwareServer.PRD.getUrl()));

        dialog(details, R.string.new_firmware_available).getView().findViewById(R.id.button_positive).performClick();
        dialog(details, R.string.firmware_updated);
    }
}
