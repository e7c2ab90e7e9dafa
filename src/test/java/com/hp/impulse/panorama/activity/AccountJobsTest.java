/*
 * End-to-end account flows, each driven by clicks on the real screens, plus the required update
 * prompt. Every test starts from AndroidHost.install() and a reset ButterKnife click flag. The
 * static helpers here are shared with AccountRulesTest and all assume a paused main looper: each
 * click is followed by idle(), so posted work, callbacks and activity starts have run before
 * anything is checked. Outcomes are read from three places: the starts recorded by the shadow
 * application (consumed one at a time by started()), the StoreUtil preferences, and whether a
 * silent Copilot login still succeeds.
 */
package com.hp.impulse.panorama.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.copilot.authentication.model.enums.LoginSilentlyError;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.Finger;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.StoreUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** The account jobs and the app update prompt, each driven from the screen the user starts it on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountJobsTest {
    /**
     * The Application from AndroidHost.install(). Tests use it to read and write preferences, to
     * get strings, and, through its shadow, to see the activities and services the app started.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AndroidHost.install();
        clicksEnabled();
    }

    /** A click left unfinished by an earlier test (its looper is gone) must not swallow this test's first click. */
    static void clicksEnabled() throws Exception {
        // The flag is a private static field of the library class, so it is reached by reflection
        // and set on null, with no instance. If the field were renamed, getDeclaredField would
        // throw NoSuchFieldException and every test's setUp would fail.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    static void idle() {
        // idle() runs only the tasks already due at the looper's current time. Work posted with a
        // delay needs idleFor, as several tests below use.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text is set directly, with no key events. Text watchers on the field still see the
     * change.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks as the user does; the looper then runs, which also lets ButterKnife take the next click. */
    static void click(View view) {
        // performClick() returns true only when a click listener is attached, so the assert also
        // fails on a view the screen never wired. A missing view reaches here as null and throws.
        assertTrue(view.performClick());
        idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(Dialog d, int id) {
        click(d.findViewById(id));
    }

    /**
     * Overload for views that are not an activity or dialog, such as a dialog fragment's view.
     */
    static void click(View parent, int id) {
        click(parent.findViewById(id));
    }

    /** Taps the menu icon; the side menu slides in a step each frame the screen draws (Robolectric draws none). */
    static void openMenu(HomeActivity home) {
        Finger.tap(home.findViewById(R.id.toolbar_icon));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Ten rounds of 50 ms give the drawer half a second of animation time. computeScroll()
        // advances its settling slide, which a drawn frame would normally trigger.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // With a null intent, Robolectric builds a plain start intent for the class. A recorded
        // intent passed here reaches the screen with its extras, as Android would deliver it.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    /** The activity the app started last, checked to be of the given class. */
    static Intent started(Class<? extends Activity> type) {
        // The shadow removes the intent it returns, so each call consumes one start. Tests that
        // must ignore earlier starts call clearNextStartedActivities() first.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), next);
        // The started intent carries only the component, so the class is compared by name.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Signs up through the sign-up screen, as creating an account does. */
    static void signUp(String name, String email, String password) {
        SignUpOptionActivity a = open(SignUpOptionActivity.class, null);
        type(a, R.id.editTextFullname, name);
        type(a, R.id.editTextEmail, email);
        type(a, R.id.editTextPassword, password);
        // The click idles the looper. On success the started screen is already recorded when the
        // caller checks it.
        click(a, R.id.createButton);
    }

    /** Whether the Copilot session still lets the app log in silently (what the session-expired prompt asks). */
    static boolean sessionValid() {
        // A one-element array lets the anonymous listener set the result, since a captured local
        // must be effectively final.
        boolean[] ok = new boolean[1];
        Copilot.getInstance().Manage.CopilotConnect.Auth.login().silently().build().execute(new RequestListener<Void, LoginSilentlyError>() {
            @Override
            public void success(Void v) {
                ok[0] = true;
            }

            @Override
            public void error(LoginSilentlyError e) {
            }
        });
        // idle() lets any callback posted to the main looper run before the result is read. If
        // neither callback runs, the answer stays false.
        idle();
        return ok[0];
    }

    static TextView text(Dialog d, int id) {
        return d.findViewById(id);
    }

    @Test
    public void createAccount() {
        signUp("Ann Lee", "ann@example.com", "Secret123");
        started(PrivacyActivity.class);
        // USER_TYPE tells registered users (REG_USER) from guests (NON_REG_USER) throughout these
        // tests.
        assertEquals("REG_USER", StoreUtil.getValue("USER_TYPE", "", app));
        assertEquals("ann@example.com", StoreUtil.getValue("USER_EMAIL", "", app));
        assertEquals("Ann Lee", StoreUtil.getValue("USER_NAME", "", app));
        assertTrue(StoreUtil.getValue("signupdone", false, app));
        assertTrue(sessionValid());
    }

    @Test
    public void continueAsGuest() {
        SignUpOptionActivity a = open(SignUpOptionActivity.class, null);
        click(a, R.id.illDoItLaterButton);
        started(PrivacyActivity.class);
        assertEquals("NON_REG_USER", StoreUtil.getValue("USER_TYPE", "", app));
        // The default is true, so this passes only if the guest path wrote false explicitly.
        assertFalse(StoreUtil.getValue("IS_GUEST_USER_OFFLINE", true, app));
        assertTrue(StoreUtil.getValue("signupdone", false, app));
        assertTrue(sessionValid());
    }

    @Test
    public void signIn() {
        signUp("Ann Lee", "ann@example.com", "Secret123");
        // Logging out with a null listener drops the session. The email preference is then
        // overwritten, so the later USER_EMAIL check proves that the login itself wrote the
        // address.
        Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build().execute(null);
        StoreUtil.savePair("USER_EMAIL", " ", app);
        // Drops the PrivacyActivity start left by signUp, so started() below sees only this flow's
        // starts.
        shadowOf(app).clearNextStartedActivities();

        SignUpOptionActivity signUp = open(SignUpOptionActivity.class, null);
        click(signUp, R.id.tv_login);
        LoginActivity login = open(LoginActivity.class, started(LoginActivity.class));
        // The address is typed in mixed case. The USER_EMAIL check below expects the lower-case
        // form, so the stored value is lower-case.
        type(login, R.id.editTextEmail, "Ann@Example.com");
        type(login, R.id.editTextPassword, "Secret123");
        click(login, R.id.bt_login);
        started(PrivacyActivity.class);
        assertTrue(sessionValid());
        assertEquals("ann@example.com", StoreUtil.getValue("USER_EMAIL", "", app));
        assertEquals("Ann Lee", StoreUtil.getValue("USER_NAME", "", app));
    }

    @Test
    public void resetPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.tv_forgot_password);
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, started(ForgotPasswordActivity.class));
        type(forgot, R.id.editTextEmail, "ann@example.com");
        click(forgot, R.id.bt_send);
        GotItActivity gotIt = open(GotItActivity.class, started(GotItActivity.class));
        click(gotIt, R.id.bt_done);
        started(LoginActivity.class);
        // The done screen must finish itself after starting the login screen, rather than stay
        // under it.
        assertTrue(gotIt.isFinishing());
    }

    @Test
    public void changePassword() {
        signUp("Ann Lee", "ann@example.com", "Secret123");
        StoreUtil.savePair("connectpopup", true, app);
        HomeActivity home = open(HomeActivity.class, null);
        openMenu(home);
        ListView menu = home.findViewById(R.id.app_and_printer);
        // Row 3 of the menu list is the one that opens account settings, so the test depends on
        // the menu's order.
        Finger.tap(menu.getChildAt(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // a row clicks once it has shown pressed
        AccountSettingActivity settings = open(AccountSettingActivity.class, started(AccountSettingActivity.class));
        click(settings, R.id.mLlChangePass);
        ChangePasswordActivity change = open(ChangePasswordActivity.class, started(ChangePasswordActivity.class));
        type(change, R.id.mEtCurrentPass, "Secret123");
        type(change, R.id.mEtNewPass, "Better456");
        type(change, R.id.mEtConfirmPass, "Better456");
        click(change, R.id.bt_login);
        // getLatestDialog() returns the dialog shown last, here the success notice of the password
        // change.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.str_changed_successfully), text(done, R.id.tv_detail).getText().toString());
        click(done, R.id.bt_ok);
        assertTrue(change.isFinishing());

        // Logging out and back in with the new password shows that the service took the change,
        // not just the screen.
        Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build().execute(null);
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.editTextEmail, "ann@example.com");
        type(login, R.id.editTextPassword, "Better456");
        click(login, R.id.bt_login);
        assertTrue(sessionValid());
    }

    @Test
    public void logOut() {
        signUp("Ann Lee", "ann@example.com", "Secret123");
        AccountSettingActivity settings = open(AccountSettingActivity.class, null);
        assertEquals("ann@example.com", ((TextView) settings.findViewById(R.id.user_email)).getText().toString());
        click(settings, R.id.logOut);
        click(ShadowDialog.getLatestDialog(), R.id.bt_join_now);
        started(SignUpOptionActivity.class);
        assertFalse(sessionValid());
        assertEquals("NON_REG_USER", StoreUtil.getValue("USER_TYPE", "", app));
    }

    @Test
    public void deleteAccount() {
        signUp("Ann Lee", "ann@example.com", "Secret123");
        AccountSettingActivity settings = open(AccountSettingActivity.class, null);
        click(settings, R.id.deleteAccount);
        click(ShadowDialog.getLatestDialog(), R.id.bt_confirm_delete);
        // Three seconds covers the delay before deletion runs. AccountRulesTest shows that leaving
        // within two seconds cancels it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = started(SignUpOptionActivity.class);
        assertTrue(next.getBooleanExtra("is_from_delete_account_flow", false));
        assertFalse(sessionValid());
        // The print queue is stopped.
        Intent service;
        // Started services are consumed in turn until one carries the stop action. If none does,
        // the loop ends on null and the assert fails.
        do service = shadowOf(app).getNextStartedService(); while (service != null && !"queue_action_stop_print_item".equals(service.getAction()));
        assertNotNull(service);
        // The account is gone: signing in with it fails.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.editTextEmail, "ann@example.com");
        type(login, R.id.editTextPassword, "Secret123");
        click(login, R.id.bt_login);
        assertFalse(sessionValid());
        // The sign-up screen opened from deletion says the account was deleted.
        open(SignUpOptionActivity.class, next);
        assertEquals(app.getString(R.string.account_deleted), text(ShadowDialog.getLatestDialog(), R.id.tv_alert).getText().toString());
    }

    @Test
    public void joinNowAsGuest() {
        SignUpOptionActivity guest = open(SignUpOptionActivity.class, null);
        click(guest, R.id.illDoItLaterButton);
        // Clears the PrivacyActivity start from the guest click, so the join flow's starts are
        // checked alone.
        shadowOf(app).clearNextStartedActivities();
        AccountSettingActivity settings = open(AccountSettingActivity.class, null);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.joinNow).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.logOut).getVisibility());
        click(settings, R.id.joinNow);
        Intent signUpIntent = started(SignUpOptionActivity.class);
        SignUpOptionActivity a = open(SignUpOptionActivity.class, signUpIntent);
        type(a, R.id.editTextFullname, "Ann");
        type(a, R.id.editTextEmail, "ann@example.com");
        type(a, R.id.editTextPassword, "Secret123");
        click(a, R.id.createButton);
        // A guest who joins goes to the home screen, whereas a fresh sign-up in createAccount goes
        // to the privacy screen.
        started(HomeActivity.class);
        assertEquals("REG_USER", StoreUtil.getValue("USER_TYPE", "", app));
        assertTrue(sessionValid());
    }

    @Test
    public void sessionExpiredPrompt() {
        // These flags mark the first-run steps as done, so the splash screen routes straight to
        // the home screen.
        StoreUtil.savePair("signupdone", true, app);
        StoreUtil.savePair("privacyDone", true, app);
        StoreUtil.savePair("onboardngscreendone", true, app);
        StoreUtil.savePair("connectpopup", true, app);
        // No Copilot session: it has expired.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Two seconds lets the splash screen's delayed routing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeActivity home = open(HomeActivity.class, started(HomeActivity.class));
        click(home, R.id.explore_layout);
        open(GalleryActivity.class, started(GalleryActivity.class));
        Dialog expired = ShadowDialog.getLatestDialog();
        assertNotNull(expired);
        assertTrue(StoreUtil.getValue("IS_LOGIN_SESSION_EXPIRED", false, app));
        click(expired, R.id.okView);
        started(SignUpOptionActivity.class);
    }

    @Test
    public void appUpdateRequired() {
        // Both reported versions are set, which gives the required kind of prompt.
        // AccountRulesTest sets only the first and gets the recommended kind. The finally block
        // clears them so later tests see no prompt.
        Copilot.getInstance().setAppVersions("9.0", "9.0");
        try {
            LoginActivity a = open(LoginActivity.class, null);
            // The prompt appears only after a connectivity change reaches the open screen, so the
            // broadcast is sent by hand.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
            assertNotNull(dialog);
            // Not cancelable means back or an outside tap cannot dismiss a required update.
            assertFalse(dialog.isCancelable());
            assertEquals(app.getString(R.string.version_string), ((TextView) dialog.getView().findViewById(R.id.tv_description)).getText().toString());
            click(dialog.getView(), R.id.textViewOk);
            // OK starts a view intent whose data holds the app's package id.
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().contains("details?id=com.hp.impulse.panorama"));
        } finally {
            Copilot.getInstance().setAppVersions(null, null);
        }
    }
}
