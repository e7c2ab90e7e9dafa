package com.hp.impulse.panorama.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.activity.welcome.SelectYourDeviceActivity;
import com.hp.impulse.panorama.util.StoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** O1: SplashActivity routes by the stored flags to the first screen not done yet. */
@RunWith(RobolectricTestRunner.class)
public class StartupRoutesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AndroidHost.install();
    }

    /** Starts the splash as the launcher does, checks nothing leaves before 1 s, and opens the next screen. */
    private Intent route(Class<? extends Activity> expected) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.findViewById(android.R.id.content));
        assertTrue(((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
        return next;
    }

    @Test
    public void firstLaunchOpensSignUpOptions() {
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
        assertEquals("silentLogin", home.getStringExtra("silentLogin"));
    }
}
