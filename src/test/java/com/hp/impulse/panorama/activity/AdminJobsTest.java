/*
 * Drives the admin menu, feature flags and test screens under Robolectric. start() points the
 * given intent at the wanted activity, builds it through resume and idles the looper. click() here
 * ignores performClick's result, unlike AccountJobsTest's helper. dialog() finds the
 * CustomDialogFragment under its tag in the support fragment manager. Feature values written
 * through FeaturesController.get() are shared, so later reads in the same test see them.
 */
package com.hp.impulse.panorama.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.welcome.WelcomeActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.controller.FeaturesController.Features;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.util.FeatureModalUtil;
import com.hp.impulse.panorama.view.HPToast;
import com.hp.impulselib.SprocketServiceOverrideOptions;
import com.hp.impulselib.bt.mock.MockedSprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Admin jobs: the admin menu and feature flags, and the test screens. */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AndroidHost.install();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass replaces any component, so callers pass a bare Intent or one from a factory and
        // only its extras matter.
        T activity = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        idle();
        return activity;
    }

    private static void click(View view) {
        // The result is ignored, so a view without a listener is a silent no-op here.
        view.performClick();
        idle();
    }

    private static CustomDialogFragment dialog(FragmentActivity activity) {
        // Returns null when no such dialog is shown.
        return (CustomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.DIALOG_TAG);
    }

    /** Five quick taps on the logo ask for the admin password; a wrong or empty one opens nothing. */
    @Test
    public void adminMenuNeedsThePassword() {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        View logo = welcome.findViewById(R.id.menu_img_logo);
        // Four taps, a pause of 1.1 s, then one tap: the count restarts, so it stands at one and
        // no prompt opens. The four taps after it make five and open the prompt.
        for (int i = 0; i < 4; i++) click(logo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // a pause restarts the count
        click(logo);
        assertNull(dialog(welcome));
        for (int i = 0; i < 4; i++) click(logo);
        CustomDialogFragment prompt = dialog(welcome);
        assertNotNull(prompt);
        // An empty password must neither start the admin screen nor fail.
        click(prompt.mPositive); // empty password
        assertNull(shadowOf(app).getNextStartedActivity());

        for (int i = 0; i < 5; i++) click(logo);
        prompt = dialog(welcome);
        // The password field is the first child of the dialog's custom container.
        EditText password = (EditText) ((android.view.ViewGroup) prompt.getView().findViewById(R.id.custom_container)).getChildAt(0);
        password.setText("admin");
        // The IME done action submits the password, as the positive button would.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(dialog(welcome));
        // The controller rejects an empty password, and getEditableFeatures gives null for a
        // password it does not accept.
        assertFalse(FeaturesController.get().isValidPassword(""));
        assertNull(FeaturesController.get().getEditableFeatures("admin"));

        // The same prompt from the navigation drawer's logo.
        HomeActivity home = start(HomeActivity.class, new Intent());
        for (int i = 0; i < 5; i++) click(home.findViewById(R.id.menu_img_logo));
        assertNotNull(dialog(home));

        // The admin screen itself closes for a password that does not match.
        EasterEggActivity menu = start(EasterEggActivity.class, EasterEggActivity.startWithPassword(app, "admin"));
        assertTrue(menu.isFinishing());
    }

    /** The admin options as the menu edits them: the mocked printer becomes the screen's printer; values are kept in range; exclusive options. */
    @Test
    public void featureEditing() throws Exception {
        ShareActivity screen = start(ShareActivity.class, new Intent());
        FeaturesController features = FeaturesController.get();
        // The option is picked by the device type's ordinal, so the options array must follow the
        // enum's order.
        features.setFeatureEnum(screen, Features.MOCKED_PRINTER_TYPE, Features.MOCKED_PRINTER_TYPE.getOptions()[SprocketDeviceType.LUZON.ordinal()]);
        features.setFeatureInteger(screen, Features.MOCKED_PRINTER_BATTERY, 150);
        // 150 is stored as 100, the top of the battery range.
        assertEquals(100, features.getFeatureInteger(screen, Features.MOCKED_PRINTER_BATTERY));
        assertNull(screen.getSprocketService().getCurrentActiveDevice());

        features.setFeatureBoolean(screen, Features.MOCKED_PRINTER, true);
        // Up to 300 rounds, each of 10 ms of real sleep plus 100 ms of looper time. The wait stops
        // at the first toast.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10); // the mocked printer connects on the printer library's thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Switched to Mocked Client", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.getSprocketService().getCurrentActiveDevice() instanceof MockedSprocketDevice);
        assertEquals(SprocketDeviceType.LUZON, screen.getSprocketService().getCurrentActiveDevice().getDeviceType());
        features.setFeatureBoolean(screen, Features.MOCKED_PRINTER, false);
        // Turning the flag off clears the mocked-device override.
        assertFalse(SprocketServiceOverrideOptions.getInstance().isMockedDevice());

        features.setFeatureBoolean(screen, Features.SUPPLY_BUNDLE_STATUS_ACTIVE, true);
        features.setFeatureBoolean(screen, Features.SUPPLY_BUNDLE_MOCK_STATUS, true);
        // Enabling the mock status leaves one option excluded by it, and the supply bundle status
        // then reads inactive: the two options cannot both be on.
        assertEquals(1, Features.SUPPLY_BUNDLE_MOCK_STATUS.applyExclusion(screen).length);
        assertFalse(features.isSupplyBundleStatusActive(screen));

        // Launch extras of a debug start write the same options.
        com.hp.impulse.panorama.util.DebugUtil.handleDebugExtras(new Intent().putExtra("DISABLE_CLOUD_ASSETS", "").putExtra("HAS_FIRMWARE_UPGRADE", ""), app);
        assertFalse(features.getFeatureBoolean(app, Features.ENABLE_CLOUD_ASSETS));
        assertTrue(features.getFeatureBoolean(app, Features.HAS_FIRMWARE_UPGRADE));
    }

    /** The toast test screen shows the configured toast; its anchor can be dragged. */
    @Test
    public void toastTestScreen() {
        TestToastActivity screen = start(TestToastActivity.class, new Intent());
        screen.tooltipMessage.setText("Hello");
        // An empty delay field must still show the toast at once.
        screen.delayMillis.setText("");
        click(screen.findViewById(R.id.show));
        assertTrue(HPToast.isShowing("TEST_TOAST"));

        View anchor = screen.buttonAnchor;
        // Down at (10,10) and move to (40,60) give margins of 40-10=30 and 60-10=50, so the anchor
        // moves by the finger's delta.
        anchor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        anchor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 60, 0));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) anchor.getLayoutParams();
        assertEquals(30, params.leftMargin);
        assertEquals(50, params.topMargin);
        // The status reads "(x,y)-(x,y)", and the second pair may be negative.
        assertTrue(screen.textStatus.getText().toString().matches("\\(\\d+,\\d+\\)-\\(-?\\d+,-?\\d+\\)"));
        HPToast.dismiss("TEST_TOAST");
    }

    /** The feature modal test screen shows the modal with the form's pages; after "don't show again" only the reset brings it back. */
    @Test
    public void featureModalTestScreen() {
        TestFeatureModalActivity screen = start(TestFeatureModalActivity.class, new Intent());
        screen.textTitle.setText("Hi");
        screen.textMessage.setText("There");
        click(screen.buttonShow);
        CustomDialogFragment modal = dialog(screen);
        // The modal shows the form's two pages.
        assertEquals(2, modal.mViewPager.getAdapter().getCount());
        modal.dismiss();
        idle();

        // With "don't show again" stored for this key, the show button yields a notice dialog
        // instead of the modal.
        FeatureModalUtil.setDontShowAgain("TestFeatureModalActivity", true, app);
        click(screen.buttonShow);
        assertEquals(app.getString(R.string.don_t_show_again_was), dialog(screen).mMessage.getText().toString());
        dialog(screen).dismiss();
        idle();
        click(screen.findViewById(R.id.reset));
        click(screen.buttonShow);
        assertEquals(2, dialog(screen).mViewPager.getAdapter().getCount());
    }

    /** The supply bundle test screen sends the token request (stopped at a local proxy) and writes the outcome. */
    @Test
    public void supplyBundleTestScreen() throws Exception {
        TestSupplyBundleActivity screen = start(TestSupplyBundleActivity.class, new Intent());
        // The default ProxySelector is saved and restored, so later tests are not routed to a
        // closed socket.
        ProxySelector saved = ProxySelector.getDefault();
        String requestLine;
        // Port 0 picks a free port. The backlog is 1 and only loopback connections are accepted.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Proxy local = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), proxy.getLocalPort()));
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(local);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, java.io.IOException e) {
                }
            });
            click(screen.findViewById(R.id.button_token));
            // accept() waits up to 10 s, then throws SocketTimeoutException and fails the test.
            proxy.setSoTimeout(10000);
            try (Socket connection = proxy.accept()) {
                // Only the first line is read. For an https address through an HTTP proxy, the
                // client first sends CONNECT, which the assert below checks. The socket then
                // closes without a reply, so the request fails.
                requestLine = new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine();
            }
        } finally {
            ProxySelector.setDefault(saved);
        }
        assertTrue(requestLine, requestLine.startsWith("CONNECT "));
        // Up to 500 rounds of 10 ms, stopping once the failure has been written.
        for (int i = 0; i < 500 && !screen.output.getText().toString().contains("ERROR"); i++) {
            Thread.sleep(10); // the answer comes from OkHttp's thread through the main looper
            idle();
        }
        String output = screen.output.getText().toString();
        assertTrue(output, output.startsWith("\nSending getAccessToken"));
        assertTrue(output, output.contains("onFailure getAccessToken:"));
        click(screen.findViewById(R.id.button_clear));
        assertEquals("", screen.output.getText().toString());
    }

    /** The drag demo moves its bar with the finger. */
    @Test
    public void dragDemo() {
        DemoActivity demo = start(DemoActivity.class, new Intent());
        View bar = demo.findViewById(R.id.viewIV);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 20, 0);
        bar.dispatchTouchEvent(down);
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 20, 0);
        move.setLocation(5, 300);
        bar.dispatchTouchEvent(move);
        idle();
        // The expected margin is the move's raw Y less the 20 px of the down event.
        assertEquals((int) (move.getRawY() - 20), ((RelativeLayout.LayoutParams) bar.getLayoutParams()).topMargin);
    }
}
