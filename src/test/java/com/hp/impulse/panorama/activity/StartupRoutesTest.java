/*
 * Drives SplashActivity under Robolectric from the package's real launcher intent and checks which
 * screen it starts, after the onboarding flags have been stored in StoreUtil beforehand. The
 * shared route helper advances the main looper's virtual clock in two steps, which brackets when
 * the splash may start its next screen. It then builds that screen from the very intent the splash
 * produced. The last test seeds a SprocketCache and simulates Bluetooth discovery to show that
 * debug launch extras are applied and do not change the route.
 */
package com.hp.impulse.panorama.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.activity.welcome.SelectYourDeviceActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.cache.CachedKnownDevice;
import com.hp.impulselib.cache.SprocketCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** SplashActivity routes by the stored flags to the first screen not done yet. */
@RunWith(RobolectricTestRunner.class)
public class StartupRoutesTest {

    /**
     * Replaced before every test by the Application that AndroidHost.install returns; the debug
     * test replaces it again after seeding the cache, and StoreUtil and the shadows all work on
     * this instance.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AndroidHost.install();
    }

    /** Starts the splash as the launcher does, checks nothing leaves before 1 s, and opens the next screen. */
    private Intent route(Class<? extends Activity> expected) {
        // Taken from the manifest's launcher entry, so a manifest change that moves the launcher
        // away from SplashActivity fails at the next line, before any routing is checked.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // 900 ms and then 200 more, 1100 ms in all: the start must fall in that window, and
        // peekNextStartedActivity only looks, so the start stays queued for getNextStartedActivity
        // to consume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume with the splash's own intent, and the idle that
        // follows runs posted work, so the content view has its children before they are counted.
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.findViewById(android.R.id.content));
        assertTrue(((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
        return next;
    }

    @Test
    public void firstLaunchOpensSignUpOptions() {
        // No flags are stored, so this is a first launch; the splash also sets update_notice_open,
        // which reads false by default when absent.
        route(SignUpOptionActivity.class);
        assertTrue(StoreUtil.getValue("update_notice_open", false, app));
    }

    @Test
    public void signedUpWithoutPrivacyOpensPrivacy() {
        StoreUtil.savePair("signupdone", true, app);
        route(PrivacyActivity.class);
    }

    @Test
    public void privacyDoneWithoutOnboardingOpensDeviceSelection() {
        StoreUtil.savePair("signupdone", true, app);
        StoreUtil.savePair("privacyDone", true, app);
        route(SelectYourDeviceActivity.class);
    }

    @Test
    public void allDoneOpensHomeWithSilentLogin() {
        StoreUtil.savePair("signupdone", true, app);
        StoreUtil.savePair("privacyDone", true, app);
        StoreUtil.savePair("onboardngscreendone", true, app);
        Intent home = route(HomeActivity.class);
        // The home intent carries the extra under the key silentLogin with that same string as its
        // value.
        assertEquals("silentLogin", home.getStringExtra("silentLogin"));
    }

    /** A debug launch's extras switch cloud assets off and offer firmware upgrades; the printer it names is connected when found, and the route goes on. */
    @Test
    public void debugLaunchExtrasTakeEffect() throws Exception {
        // The same address is cached under the name Kitchen and later looked up through the
        // adapter, and the final assertion compares against it.
        String address = "00:00:5E:00:53:03";
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // a printer the app has named before, then the app's services as Android starts them with Bluetooth on
        SprocketCache cache = new SprocketCache(app);
        cache.addDevice(new CachedKnownDevice.Builder().setBTCAddress(address).setName("Kitchen").build());
        cache.save();
        app = AndroidHost.install();

        // The three flag extras carry empty strings, so the test shows that their presence alone
        // switches the features; only PRINTER_NAME carries a value, the name cached above.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("DISABLE_CLOUD_ASSETS", "")
                .putExtra("HAS_FIRMWARE_UPGRADE", "").putExtra("CONNECT_TO_PRINTER", "").putExtra("PRINTER_NAME", "Kitchen");
        // No looper idling happens between setup and the feature checks, so the extras take effect
        // during the activity's create, start and resume.
        SprocketService service = Robolectric.buildActivity(SplashActivity.class, launch).setup().get().getSprocketService();
        assertFalse(FeaturesController.get().getFeatureBoolean(app, FeaturesController.Features.ENABLE_CLOUD_ASSETS));
        assertTrue(FeaturesController.get().isFirmwareUpgradeEnabled(app));

        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(printer).setName("XX printer");
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x0680)));
        // The broadcast hands over the shadow device that was named and classed just above.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        // Polls for up to 100 rounds of 10 ms of real time, about 1 s, idling the main looper each
        // round so that results posted back to it run; the loop ends early once a device is
        // active.
        for (int i = 0; i < 100 && service.getCurrentActiveDevice() == null; i++) {
            Thread.sleep(10); // the printer library selects it on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(address, service.getCurrentActiveDevice().getAddress());
        // 1100 ms takes the clock past the splash delay; with no flags stored the route still
        // leads to sign-up options.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(SignUpOptionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
