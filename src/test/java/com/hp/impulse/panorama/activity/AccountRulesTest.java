/*
 * Checks the rules, branches and error paths behind the account flows and the update prompts. It
 * reuses AccountJobsTest's static helpers, so every click here also idles the looper, and
 * started() consumes a recorded start. online(false) and online(true) work as a pair: going
 * offline saves the active NetworkInfo in a field, and going online puts that same object back.
 * Analytics checks take an event count before the step under test, so only events logged by that
 * step count.
 */
package com.hp.impulse.panorama.activity;

import static com.hp.impulse.panorama.activity.AccountJobsTest.click;
import static com.hp.impulse.panorama.activity.AccountJobsTest.idle;
import static com.hp.impulse.panorama.activity.AccountJobsTest.open;
import static com.hp.impulse.panorama.activity.AccountJobsTest.sessionValid;
import static com.hp.impulse.panorama.activity.AccountJobsTest.signUp;
import static com.hp.impulse.panorama.activity.AccountJobsTest.started;
import static com.hp.impulse.panorama.activity.AccountJobsTest.text;
import static com.hp.impulse.panorama.activity.AccountJobsTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.predifined.SuccessfulElevateAnonymousAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.copilotAnalytics.LoginFailedEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.SilentLoginEvent;
import com.hp.impulse.panorama.util.StoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** The rules, branches and error paths the account jobs and the update prompt rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * The Application from AndroidHost.install(). It is the source of the connectivity service,
     * the preferences, the strings and the recorded starts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AndroidHost.install();
        AccountJobsTest.clicksEnabled();
    }

    /**
     * The NetworkInfo saved by online(false). Calling online(true) before any online(false) sets
     * null, which leaves the app offline.
     */
    private NetworkInfo network;

    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) network = cm.getActiveNetworkInfo();
        // A null active network is how the shadow connectivity service reports no connection.
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    private static String detail() {
        // Reads the detail text of the dialog shown last. It throws if that dialog has no
        // tv_detail view.
        return text(ShadowDialog.getLatestDialog(), R.id.tv_detail).getText().toString();
    }

    /**
     * since is an index into the logged events list, taken from eventCount(). Only events appended
     * after it are searched: with since 5 and seven events logged, indices 5 and 6 are checked.
     */
    private static boolean logged(Class<? extends AnalyticsEvent> type, int since) {
        List<AnalyticsEvent> events = Copilot.getInstance().Report.getLoggedEvents();
        for (AnalyticsEvent e : events.subList(since, events.size())) if (type.isInstance(e)) return true;
        return false;
    }

    private static int eventCount() {
        return Copilot.getInstance().Report.getLoggedEvents().size();
    }

    private void assertNothingStarted() {
        // Consumes one recorded start. Null means nothing was started since the last consume or
        // clear.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signUpChecksEmailPasswordAndExistingAccount() {
        SignUpOptionActivity a = open(SignUpOptionActivity.class, null);
        type(a, R.id.editTextFullname, "Ann");
        type(a, R.id.editTextEmail, "ann@");
        type(a, R.id.editTextPassword, "Secret123");
        click(a, R.id.createButton);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_email_error).getVisibility());
        type(a, R.id.editTextEmail, "ann@example.com");
        // This password differs from the accepted one only by its lower-case first letter, yet it
        // gets the password_length_error message.
        type(a, R.id.editTextPassword, "secret123");
        click(a, R.id.createButton);
        assertEquals(app.getString(R.string.password_length_error), ((TextView) a.findViewById(R.id.tv_password_error)).getText().toString());
        assertNothingStarted();
        // Neither rejected form may have created a Copilot session.
        assertFalse(sessionValid());

        online(false);
        type(a, R.id.editTextPassword, "Secret123");
        // Offline, even a valid form does not sign up. A CustomDialogActivity opens instead and no
        // session exists.
        click(a, R.id.createButton);
        started(CustomDialogActivity.class);
        assertFalse(sessionValid());
        online(true);

        signUp("Ann", "ann@example.com", "Secret123");
        started(PrivacyActivity.class);
        // The same address in another case counts as an existing account: the error dialog shows
        // and nothing is started.
        signUp("Other Ann", "ANN@example.com", "Secret456");
        assertNothingStarted();
        assertEquals(app.getString(R.string.create_account_error_dialog_title), detail());
    }

    @Test
    public void offlineGuestJoinsByElevation() {
        online(false);
        SignUpOptionActivity guest = open(SignUpOptionActivity.class, null);
        click(guest, R.id.illDoItLaterButton);
        started(PrivacyActivity.class);
        // An offline guest is marked as offline and as having an expired session, yet still counts
        // as NON_REG_USER.
        assertTrue(StoreUtil.getValue("IS_GUEST_USER_OFFLINE", false, app));
        assertTrue(StoreUtil.getValue("IS_LOGIN_SESSION_EXPIRED", false, app));
        assertEquals("NON_REG_USER", StoreUtil.getValue("USER_TYPE", "", app));
        online(true);

        click(open(AccountSettingActivity.class, null), R.id.joinNow);
        Intent join = started(SignUpOptionActivity.class);
        // Join now from settings sets USER_ELEVATE before the sign-up screen opens, which switches
        // sign-up to the elevation branch.
        assertTrue(StoreUtil.getValue("USER_ELEVATE", false, app));
        // Without a guest account on the service there is nothing to elevate: the user is asked to sign in again.
        SignUpOptionActivity a = open(SignUpOptionActivity.class, join);
        type(a, R.id.editTextFullname, "Ann Lee");
        type(a, R.id.editTextEmail, "ann@example.com");
        type(a, R.id.editTextPassword, "Secret123");
        click(a, R.id.createButton);
        assertEquals(app.getString(R.string.str_relogin), ShadowToast.getTextOfLatestToast());
        assertNothingStarted();

        // With the guest account kept on the service, it becomes the registered one.
        Copilot.getInstance().Manage.CopilotConnect.Auth.signup().anonymously().build().execute(null);
        int since = eventCount();
        // The fields still hold the values typed above, so the same form is submitted again.
        click(a, R.id.createButton);
        started(HomeActivity.class);
        assertTrue(logged(SuccessfulElevateAnonymousAnalyticsEvent.class, since));
        // The default is true, so this passes only if elevation wrote false.
        assertFalse(StoreUtil.getValue("USER_ELEVATE", true, app));
        assertEquals("REG_USER", StoreUtil.getValue("USER_TYPE", "", app));
        assertEquals("Ann Lee", StoreUtil.getValue("USER_NAME", "", app));
        assertTrue(sessionValid());
    }

    @Test
    public void loginRejectsBadInputAndRoutesByFlags() {
        signUp("Ann", "ann@example.com", "Secret123");
        Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build().execute(null);
        shadowOf(app).clearNextStartedActivities();

        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.editTextEmail, "ann.example.com");
        type(login, R.id.editTextPassword, "Secret123");
        click(login, R.id.bt_login);
        // An address without '@' is rejected with the enter-your-email dialog.
        assertEquals(app.getString(R.string.please_enter_your_email_address), detail());
        type(login, R.id.editTextEmail, "ann@example.com");
        type(login, R.id.editTextPassword, "Wrong123");
        int since = eventCount();
        click(login, R.id.bt_login);
        assertEquals(app.getString(R.string.you_have_entered_an_invalid_email_address_or_password), detail());
        // The failed-login dialog hides its join-now button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.bt_join_now).getVisibility());
        assertTrue(logged(LoginFailedEvent.class, since));
        assertNothingStarted();
        assertFalse(sessionValid());

        // Who logged out before, or accepted the terms, goes straight home.
        StoreUtil.savePair("KEY_IS_LOGIN_FIRSTTIME", false, app);
        // The email field still holds the valid address from the previous attempt.
        type(login, R.id.editTextPassword, "Secret123");
        click(login, R.id.bt_login);
        started(HomeActivity.class);
        StoreUtil.savePair("KEY_IS_LOGIN_FIRSTTIME", true, app);
        StoreUtil.savePair("TERMS_CONDITION_CLICKED", true, app);
        LoginActivity again = open(LoginActivity.class, null);
        type(again, R.id.editTextEmail, "ann@example.com");
        type(again, R.id.editTextPassword, "Secret123");
        click(again, R.id.bt_login);
        started(HomeActivity.class);
    }

    @Test
    public void resetPasswordNeedsValidEmailAndNetwork() {
        ForgotPasswordActivity a = open(ForgotPasswordActivity.class, null);
        type(a, R.id.editTextEmail, "ann@");
        click(a, R.id.bt_send);
        assertEquals(app.getString(R.string.please_enter_your_email_address), detail());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_email_error).getVisibility());
        online(false);
        type(a, R.id.editTextEmail, "ann@example.com");
        click(a, R.id.bt_send);
        // A valid address while offline gets the connect-to-internet dialog and starts nothing.
        assertEquals(app.getString(R.string.please_connect_to_internet), detail());
        assertNothingStarted();
    }

    @Test
    public void changePasswordChecks() {
        signUp("Ann", "ann@example.com", "Secret123");
        ChangePasswordActivity a = open(ChangePasswordActivity.class, null);
        // Each row holds the current, new and confirm passwords and the dialog text expected. The
        // rows in order cover: new equal to current, empty current, a weak new password, a
        // mismatched confirmation, and a wrong current password.
        String[][] cases = {
                {"Secret123", "Secret123", "Secret123", app.getString(R.string.you_are_using)},
                {"", "Better456", "Better456", app.getString(R.string.str_entered_old_pass)},
                {"Secret123", "better456", "better456", app.getString(R.string.password_length_error)},
                {"Secret123", "Better456", "Better789", app.getString(R.string.str_pass_not_match)},
                {"Wrong1234", "Better456", "Better456", app.getString(R.string.str_pass_incorrect)},
        };
        for (String[] c : cases) {
            type(a, R.id.mEtCurrentPass, c[0]);
            type(a, R.id.mEtNewPass, c[1]);
            type(a, R.id.mEtConfirmPass, c[2]);
            click(a, R.id.bt_login);
            assertEquals(c[3], detail());
        }
        // No rejected case may close the screen.
        assertFalse(a.isFinishing());
        // The old password still signs in.
        Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build().execute(null);
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.editTextEmail, "ann@example.com");
        type(login, R.id.editTextPassword, "Secret123");
        click(login, R.id.bt_login);
        assertTrue(sessionValid());
    }

    @Test
    public void accountSettingsErrorPaths() {
        signUp("Ann", "ann@example.com", "Secret123");
        shadowOf(app).clearNextStartedActivities();

        // Offline, log out and delete only ask for a connection.
        online(false);
        AccountSettingActivity a = open(AccountSettingActivity.class, null);
        click(a, R.id.logOut);
        click(ShadowDialog.getLatestDialog(), R.id.bt_join_now);
        assertEquals(app.getString(R.string.please_connect_to_internet), detail());
        click(a, R.id.deleteAccount);
        click(ShadowDialog.getLatestDialog(), R.id.bt_confirm_delete);
        assertEquals(app.getString(R.string.please_connect_to_internet), detail());
        online(true);
        assertTrue(sessionValid());

        // Leaving within the two seconds cancels the deletion.
        ActivityController<AccountSettingActivity> c = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        idle();
        click(c.get(), R.id.deleteAccount);
        click(ShadowDialog.getLatestDialog(), R.id.bt_confirm_delete);
        c.pause().stop().destroy();
        // Idling three seconds after the activity is destroyed shows that the delayed deletion
        // never ran: the session is valid and nothing started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(sessionValid());
        assertNothingStarted();

        // An expired session cannot delete: the user stays and is told so.
        Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build().execute(null);
        AccountSettingActivity b = open(AccountSettingActivity.class, null);
        click(b, R.id.deleteAccount);
        click(ShadowDialog.getLatestDialog(), R.id.bt_confirm_delete);
        // With no session, the deletion attempt fails after its delay. The loading view is hidden
        // again and the user stays registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(app.getString(R.string.unable_delete_account_msg), detail());
        assertEquals(View.GONE, b.findViewById(R.id.loading_container).getVisibility());
        assertNothingStarted();
        assertEquals("REG_USER", StoreUtil.getValue("USER_TYPE", "", app));
    }

    @Test
    public void validSessionLogsInSilently() {
        signUp("Ann", "ann@example.com", "Secret123");
        int since = eventCount();
        // The silentLogin extra makes the gallery try a silent login with the existing session.
        open(GalleryActivity.class, new Intent(app, GalleryActivity.class).putExtra("silentLogin", "silentLogin"));
        assertTrue(logged(SilentLoginEvent.class, since));
        // okView is the button of the session-expired prompt, so no shown dialog may contain it.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNull(d.findViewById(R.id.okView));
        // The default is true, so this passes only if the flag was written false.
        assertFalse(StoreUtil.getValue("IS_LOGIN_SESSION_EXPIRED", true, app));
    }

    /** Opens the screen, lets the connection change reach it, and leaves it again. */
    private DialogFragment versionDialog(Class<? extends BaseActivity> type) {
        // Returns the dialog fragment found under the tag "dialog" in the activity's platform
        // fragment manager, or null when no prompt was shown.
        ActivityController<? extends BaseActivity> c = Robolectric.buildActivity(type).setup();
        idle();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        c.pause();
        return (DialogFragment) c.get().getFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void recommendedUpdateOnlyInGalleryOncePerDay() throws Exception {
        // isVisiable is a private static flag of BaseActivity, so its value carries over between
        // activities and tests. It is set to false here and again before the final check.
        Field shown = BaseActivity.class.getDeclaredField("isVisiable");
        shown.setAccessible(true);
        shown.set(null, false);
        try {
            // With no versions reported, no prompt appears.
            assertNull(versionDialog(LoginActivity.class));
            Copilot.getInstance().setAppVersions("9.0", null);
            // With only the first version set, the login screen still shows nothing. Only the
            // gallery shows this kind of prompt.
            assertNull(versionDialog(LoginActivity.class));
            DialogFragment d = versionDialog(GalleryActivity.class);
            assertNotNull(d);
            assertEquals(app.getString(R.string.version_string1), ((TextView) d.getView().findViewById(R.id.tv_description)).getText().toString());
            click(d.getView(), R.id.textViewCancel);
            // Declining stores today's date in day/month/year form under APP_UPDATE_NO_DATE. That
            // stored date is what suppresses the prompt for the rest of the day.
            assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), StoreUtil.getValue("APP_UPDATE_NO_DATE", "", app));
            assertNothingStarted();
            // Declined today: a new gallery does not ask again.
            shown.set(null, false);
            assertNull(versionDialog(GalleryActivity.class));
        } finally {
            Copilot.getInstance().setAppVersions(null, null);
        }
    }
}
