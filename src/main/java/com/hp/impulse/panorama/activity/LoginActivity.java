/*
 * Drives the email-and-password sign-in screen. ButterKnife binds the layout views and tap
 * handlers, and text watchers keep the login button's look and enabled state in step with the two
 * fields. A tap on login checks connectivity and input, then sends the trimmed credentials through
 * the Copilot authentication call. On success it fetches the user's profile into the store
 * alongside routing to the next screen. On failure it hides the progress bar, logs a failure event
 * and, for some error types, tells the user why, with routing and session flags kept as StoreUtil
 * key-value pairs.
 */
package com.hp.impulse.panorama.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.copilot.analytics.predifined.LoggedInAnalyticsEvent;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.authentication.model.enums.LoginError;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.copilot.user.model.User;
import com.copilot.user.model.UserMeModel;
import com.copilot.user.model.enums.FetchMeError;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.copilotAnalytics.LoginFailedEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapLoginEvent;
import com.hp.impulse.panorama.util.AppUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.util.RegexMatchers;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.SnackBarView;

public class LoginActivity extends BaseActivity {
    /**
     * Starts false; each tap on the eye icon flips it, and its value decides whether the password
     * is shown masked or plain.
     */
    private boolean isPasswordVisible;
    /**
     * Set by the ButterKnife text-change handlers emailCheck and passwordCheck; they only pick the
     * login button background in enableLoginBt and do not gate handleLogin, which re-checks the
     * fields itself.
     */
    private boolean validateEmail = false, validatePassword = false;

    @BindView(R.id.bt_login)
    Button mBtLogin;
    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.imageViewEye)
    ImageView mImgEye;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.tv_email_error)
    TextView mTvEmailError;
    @BindView(R.id.tv_password_error)
    TextView mTvPasswordError;
    @BindView(R.id.tv_forgot_password)
    TextView mTvForgotPassword;
    @BindView(R.id.editTextEmail)
    EditText mEtEmail;
    @BindView(R.id.editTextPassword)
    EditText mEtPassword;
    /**
     * Progress indicator shown while a login request is in flight and hidden again on success and
     * on each handled error.
     */
    @BindView(R.id.ProgressDialogLogin)
    ProgressBar ProgressDialogLogin;
    /**
     * Root layout used as the anchor for snack bars from getSnackBar.
     */
    @BindView(R.id.ll_parent)
    LinearLayout ll_parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come right after setContentView, before anything below touches the bound
        // fields; it also registers the emailCheck and passwordCheck text watchers ahead of the
        // ones added here.
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setFont();
        // Sets the initial button state from the field contents, so an empty form starts with the
        // button disabled and showing the disabled drawable.
        enableDisableButton();

        ScreenLoadAnalyticsEvent screenLoadAnalyticsEvent = new ScreenLoadAnalyticsEvent("login");
        Copilot.getInstance().Report.logEvent(screenLoadAnalyticsEvent);

        // Hides a stale email error as soon as the user edits the field, and re-evaluates the
        // button after every edit.
        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvEmailError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after every watcher's onTextChanged for the same edit, so
                // this call decides the button's final enabled state and background, replacing
                // what enableLoginBt set moments before.
                enableDisableButton();
            }
        });

        // Same pattern as the email watcher, for the password field and its error label.
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvPasswordError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableButton();
            }
        });
    }

    /**
     * Enables the button only when both fields are non-empty as judged by AppUtil.isStringEmpty on
     * the untrimmed text, whereas checkEmptyData trims before checking.
     */
    private void enableDisableButton() {
        if (!AppUtil.isStringEmpty(mEtEmail.getText().toString()) && !AppUtil.isStringEmpty(mEtPassword.getText().toString())) {
            mBtLogin.setEnabled(true);
            mBtLogin.setBackground(getResources().getDrawable(R.drawable.signup_button));
        } else {
            mBtLogin.setEnabled(false);
            mBtLogin.setBackground(getResources().getDrawable(R.drawable.disable_login_button));
        }
    }

    private void setFont() {
        FontTextUtil.setFont(mEtEmail, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mEtPassword, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mTvForgotPassword, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mTvLogin, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mBtLogin, FontTextUtil.FontType.HPSimplified_Rg, this);
    }

    @OnClick(R.id.img_back)
    public void handleBackPress() {
        onBackPressed();
    }

    @OnClick(R.id.imageViewEye)
    public void handlePasswordVisibility() {
        // When the flag is true the transformation is removed so the characters show, and the flag
        // goes false; otherwise masking is applied and the flag goes true.
        if (isPasswordVisible) {
            isPasswordVisible = false;
            mEtPassword.setTransformationMethod(null);
            mImgEye.setImageResource(R.drawable.ic_eye_able);
        } else {
            isPasswordVisible = true;
            mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
            mImgEye.setImageResource(R.drawable.ic_eye_disabled);
        }
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        mEtPassword.setSelection(mEtPassword.length());
    }

    @OnClick(R.id.bt_login)
    public void handleLogin() {
        // Sending a done action to both fields ends editing and, with the default editor
        // behaviour, hides the soft keyboard before any dialog or progress bar appears.
        mEtPassword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        mEtEmail.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // With no network the request is never built; the check-internet dialog is shown instead.
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (checkEmptyData() && checkValidData()) {
                ProgressDialogLogin.setVisibility(View.VISIBLE);
                TapLoginEvent tapLogin = new TapLoginEvent();
                Copilot.getInstance().Report.logEvent(tapLogin);
                // Both values are trimmed before sending, so leading or trailing spaces typed in
                // either field are not part of the credentials.
                Copilot.getInstance().Manage.CopilotConnect.Auth.login()
                        .withEmailPassword(mEtEmail.getText().toString().trim(), mEtPassword.getText().toString().trim())
                        .build().execute(new RequestListener<Void, LoginError>() {
                    @Override
                    public void success(final Void nothing) {
                        // Started from the callback before the UI work below, so the profile fetch
                        // runs alongside navigation and its results land in the store whenever
                        // that request completes; navigation does not wait for it.
                        fetchMeInfo();
                        // runOnUiThread runs the block at once if the callback is already on the
                        // main thread and posts it otherwise, so the view and activity calls below
                        // are made there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogLogin.setVisibility(View.GONE);
                                LoggedInAnalyticsEvent loggedInAnalyticsEvent = new LoggedInAnalyticsEvent();
                                Copilot.getInstance().Report.logEvent(loggedInAnalyticsEvent);
                                navigateToQuickTour();
                                StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
                                StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", false, getBaseContext());
                            }
                        });
                    }

                    @Override
                    public void error(final LoginError errorType) {
                        // Each handled case hides the progress bar and logs a LoginFailedEvent;
                        // they differ in what the user sees: a connectivity dialog, a toast,
                        // nothing for MarkedForDeletion, or an alert for bad credentials.
                        switch (errorType) {
                            case ConnectivityError:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressDialogLogin.setVisibility(View.GONE);
                                        // The enum constant's name is the event payload here,
                                        // while showErrorMessage passes the localized message text
                                        // instead.
                                        LoginFailedEvent loginFailedEvent = new LoginFailedEvent(errorType.name());
                                        Copilot.getInstance().Report.logEvent(loginFailedEvent);
                                        try {
                                            DialogUtils.buildDialogCheckInternet().show(LoginActivity.this);
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                                break;
                            case GeneralError:
                                // showErrorMessage does its own thread switch, so it can be called
                                // straight from the callback.
                                showErrorMessage(getString(R.string.server_error_title));
                                break;
                            case InvalidParameters:
                                showErrorMessage(getString(R.string.invalid_parameter_validation_error));
                                break;

                            // Only the progress bar and the failure event are handled; the user
                            // gets no message for this case.
                            case MarkedForDeletion:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoginFailedEvent loginFailedEvent = new LoginFailedEvent(errorType.name());
                                        Copilot.getInstance().Report.logEvent(loginFailedEvent);
                                        ProgressDialogLogin.setVisibility(View.GONE);
                                    }
                                });
                                break;
                            case Unauthorized:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressDialogLogin.setVisibility(View.GONE);
                                        LoginFailedEvent loginFailedEvent = new LoginFailedEvent(errorType.name());
                                        Copilot.getInstance().Report.logEvent(loginFailedEvent);
                                        showAlertDialog(getString(R.string.you_have_entered_an_invalid_email_address_or_password));
                                    }
                                });
                                break;
                        }
                    }
                });
            }

        } else {
            DialogUtils.buildDialogCheckInternet().show(LoginActivity.this);
        }
    }

    /**
     * Loads the signed-in user's profile and stores the email and a display name; on failure
     * nothing is written, leaving any earlier stored values in place.
     */
    private void fetchMeInfo() {
        Copilot.getInstance().Manage.CopilotConnect.User.fetchMe().build()
                .execute(new RequestListener<UserMeModel, FetchMeError>() {

                    @Override
                    public void success(UserMeModel usr) {
                        // A null model writes nothing.
                        if (usr != null) {
                            User user = usr.getUser();

                            String fullName = "";
                            // Both names must be non-empty to join them with a space; otherwise
                            // the first name alone is used. For example "Ana"/"Lee" gives "Ana
                            // Lee", "Ana"/"" gives "Ana", and ""/"Lee" gives "".
                            if (!TextUtils.isEmpty(user.getUserInfo().getFirstName()) && !TextUtils.isEmpty(user.getUserInfo().getLastName())) {
                                fullName = user.getUserInfo().getFirstName() + " " + user.getUserInfo().getLastName();
                            } else {
                                fullName = user.getUserInfo().getFirstName();
                            }
                            StoreUtil.savePair("USER_EMAIL", user.getEmail(), getApplication());
                            StoreUtil.savePair("USER_NAME", fullName, getApplication());
                        }
                    }

                    @Override
                    public void error(FetchMeError error) {
                        // Every listed case only breaks, so no failure of this fetch reaches the
                        // user or the login flow.
                        switch (error) {
                            case ConnectivityError:
                                break;
                            case GeneralError:
                                break;

                            case Unauthorized:
                                break;
                        }
                    }
                });

    }

    @OnClick(R.id.tv_forgot_password)
    public void handleForgetPassword() {
        // Opens the reset screen on top of this one; login stays on the back stack.
        startActivity(new Intent(getBaseContext(), ForgotPasswordActivity.class));

    }


    /**
     * Registered through the ButterKnife binding and called on each text change, before the
     * watchers added in onCreate.
     */
    @OnTextChanged(R.id.editTextEmail)
    public void emailCheck() {

        // The trimmed text must pass RegexMatchers.isValidEmail for the flag to be set.
        if (RegexMatchers.isValidEmail(mEtEmail.getText().toString().trim())) {
            validateEmail = true;
        } else {
            validateEmail = false;
        }
        enableLoginBt();
    }

    @OnTextChanged(R.id.editTextPassword)
    public void passwordCheck() {

        // Any non-blank password counts as valid; no length or strength rule is applied here.
        if (!AppUtil.isStringEmpty(mEtPassword.getText().toString().trim())) {
            validatePassword = true;
        } else {
            validatePassword = false;
        }
        enableLoginBt();
    }

    /**
     * Changes only the background, never the enabled state; enableDisableButton, called later for
     * the same edit, sets both.
     */
    private void enableLoginBt() {
        if (validateEmail && validatePassword) {
            mBtLogin.setBackground(getDrawable(R.drawable.enable_login_button));
        } else {
            mBtLogin.setBackground(getDrawable(R.drawable.disable_login_button));
        }
    }

    /**
     * After hiding the progress bar, logs a failure event carrying the message text itself and
     * shows that text as a short toast.
     */
    private void showErrorMessage(String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {// This code will always run on the UI thread, therefore is safe to modify UI elements.
                ProgressDialogLogin.setVisibility(View.GONE);
                LoginFailedEvent loginFailedEvent = new LoginFailedEvent(errorMessage);
                Copilot.getInstance().Report.logEvent(loginFailedEvent);
                Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Returns true only when both trimmed fields are non-empty. Only an empty password gets an
     * inline error; an empty email makes the result false with no message of its own.
     */
    private boolean checkEmptyData() {
        boolean isEmpty = AppUtil.isStringEmpty(mEtEmail.getText().toString().trim());

        if (AppUtil.isStringEmpty(mEtPassword.getText().toString().trim())) {
            isEmpty = true;
            mTvPasswordError.setVisibility(View.VISIBLE);
            mTvPasswordError.setText(getString(R.string.password_cant_be_empty));
        }

        return !isEmpty;
    }

    /**
     * Fails when the trimmed email does not pass RegexMatchers.isValidEmail, showing both the
     * inline email error and an alert dialog with the same text.
     */
    private boolean checkValidData() {
        boolean isEmpty = false;
        if (!RegexMatchers.isValidEmail(mEtEmail.getText().toString().trim())) {
            isEmpty = true;
            mTvEmailError.setVisibility(View.VISIBLE);
            mTvEmailError.setText(getString(R.string.please_enter_your_email_address));
            showAlertDialog(getString(R.string.please_enter_your_email_address));

        }

        return !isEmpty;
    }

    /**
     * Routes the newly logged-in user and clears the task. Stored flags pick the target:
     * KEY_IS_LOGIN_FIRSTTIME (default true) with TERMS_CONDITION_CLICKED true leads to
     * HomeActivity; first time without it leads to PrivacyActivity and also sets KEY_FIRST_TIME;
     * otherwise HomeActivity through the base class's back-slide helper.
     */
    private void navigateToQuickTour() {
        // Written before any branch runs, so all three routes leave these two values set.
        StoreUtil.savePair("signupdone", true, getBaseContext());
        StoreUtil.savePair("USER_TYPE", "REG_USER", getApplicationContext());

        if (StoreUtil.getValue("KEY_IS_LOGIN_FIRSTTIME", true, getApplication())) {
            if (StoreUtil.getValue("TERMS_CONDITION_CLICKED", false, getApplication())) {
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                StoreUtil.savePair("KEY_JOIN_ZIP", false, getBaseContext());
                StoreUtil.savePair("KEY_IS_LOGIN_NEXTTIME", true, getBaseContext());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
                // finishAffinity closes this activity and those beneath it in the task, so
                // pressing back from the new screen does not return to login.
                finishAffinity();

            } else {
                Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                StoreUtil.savePair("KEY_JOIN_ZIP", false, getBaseContext());
                StoreUtil.savePair("KEY_IS_LOGIN_NEXTTIME", true, getBaseContext());
                StoreUtil.savePair("KEY_FIRST_TIME", true, getBaseContext());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
                finishAffinity();
            }
        } else {
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            StoreUtil.savePair("KEY_JOIN_ZIP", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_LOGIN_NEXTTIME", true, getBaseContext());
            startActivityWithBackSlideAnimation(intent);
            overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
            finishAffinity();
        }
    }

    /**
     * Shows a snack bar anchored to the root layout with the given text and returns it.
     */
    public SnackBarView getSnackBar(String msg) {
        return SnackBarView.make(ll_parent).setText(msg).show();
    }

    /**
     * Builds a one-button alert from the dialog_alert layout with msg as its detail text; the OK
     * button only dismisses it.
     */
    private void showAlertDialog(String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);
        TextView tv_alert = (TextView) dialog.findViewById(R.id.tv_alert);
        TextView tv_detail = (TextView) dialog.findViewById(R.id.tv_detail);
        tv_detail.setText(msg);
        Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
        FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(bt_ok, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(tv_alert, FontTextUtil.FontType.Lucida_Grande, this);
        dialog.show();

        // The listener can be attached after show because the dialog's views already exist once
        // setContentView has run.
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
