/*
 * Runs the sign-up screen, where a user either creates an account from name, email and password or
 * continues without one. onCreate binds the views, starts fetching the server's password rules,
 * and attaches text watchers that keep the create button enabled only while all three fields hold
 * text. The create button checks the network, makes sure the rules have been fetched, checks the
 * email and password locally, and then either elevates a stored anonymous user or signs up a new
 * one. The other button signs up anonymously, or continues as an offline guest when there is no
 * network or the anonymous request fails. Every successful path writes flags through StoreUtil and
 * then goes to navigateToQuickTour, which picks the next screen.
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

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.analytics.predifined.SignupAnalyticsEvent;
import com.copilot.analytics.predifined.SuccessfulElevateAnonymousAnalyticsEvent;
import com.copilot.authentication.model.enums.ElevateAnonymousUserError;
import com.copilot.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.copilot.authentication.model.enums.SignupAnonymouslyError;
import com.copilot.authentication.model.enums.SignupError;
import com.copilot.authentication.model.validation.PasswordRule;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.copilotAnalytics.SignUpFailedEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapCreateUserEvent;
import com.hp.impulse.panorama.util.AppUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.util.StoreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The screen state lives in the ButterKnife-bound views below plus a few fields. The network
 * callbacks wrap their UI work in runOnUiThread, which runs it at once when already on the main
 * thread and posts it to the main thread otherwise.
 */
public class SignUpOptionActivity extends BaseActivity {

    @BindView(R.id.tv_signup)
    TextView mTvSignup;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.getPhotoTextView)
    TextView mTvGetPhoto;
    @BindView(R.id.infoTextView1)
    TextView mTvInfo1;
    @BindView(R.id.infoTextView2)
    TextView mTvInfo2;
    @BindView(R.id.editTextFullname)
    EditText mEtFullName;
    @BindView(R.id.editTextEmail)
    EditText mEtEmail;
    @BindView(R.id.editTextPassword)
    EditText mEtPassword;
    @BindView(R.id.illDoItLaterButton)
    Button mBtIllDoItLater;
    @BindView(R.id.createButton)
    Button mBtCreate;
    @BindView(R.id.termsTextView)
    TextView mTvTerms;
    @BindView(R.id.ll_parent)
    LinearLayout ll_parent;
    @BindView(R.id.termsTextView1)
    TextView mTvPolicy;
    @BindView(R.id.ProgressDialogSignup)
    ProgressBar ProgressDialogSignup;
    @BindView(R.id.ll_login)
    LinearLayout mLlLogin;
    @BindView(R.id.imageViewEye)
    ImageView mImgEye;
    @BindView(R.id.linearLayoutEmail)
    LinearLayout mLlEmail;
    @BindView(R.id.passwordLinearLayout)
    LinearLayout mLlPassword;
    @BindView(R.id.linearLayoutFullname)
    LinearLayout mLlFulName;
    @BindView(R.id.tv_email_error)
    TextView mTvEmailError;
    @BindView(R.id.tv_password_error)
    TextView mTvPasswordError;

    /**
     * Used to join failed-rule messages. Its two characters match the two that
     * checkValidPasswordMsg and isValidPassword cut from the end of the built message.
     */
    private static final String SEPARATOR = ", ";
    private static final String ERROR_PREFIX = "Password must include: ";

    /**
     * Starts false. The first tap on the eye icon sets it to true and applies a
     * PasswordTransformationMethod, so true means masking has been applied by that handler.
     */
    private boolean isPasswordVisible;
    /**
     * Set to true on the anonymous and offline-guest paths and to false after a successful
     * registration or elevation, just before navigateToQuickTour is called.
     */
    private boolean isAnonymousUser;

    /**
     * Filled by the password-rule callback in auntheticatePassword. handleSignUp only checks
     * whether it is empty before going on; the local checks in checkValidData decide whether the
     * password is accepted.
     */
    private List<PasswordRule> passwordList = new ArrayList<>();
    private boolean isValidPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, because bind looks up the annotated
        // view ids in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setFont();
        // Prefetches the password rules at launch. The empty tag never equals "signUP", so a
        // successful response only stores the rules and does not start a sign-up.
        auntheticatePassword("");
        // Called once before any typing so the create button starts with the correct disabled look
        // while the fields are empty.
        enableDisableButton();
        checkIsFromDeleteAccountFlow();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("sign_up"));

        mEtFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableButton();
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides a password error left over from the last attempt as soon as the user edits
                // the field. afterTextChanged then recomputes the button.
                mTvPasswordError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableButton();
            }
        });
        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same as the password watcher: any edit hides the email error label shown by
                // checkValidData.
                mTvEmailError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableButton();
            }
        });

    }

    /*
     * Enable disable create button
     * */
    private void enableDisableButton() {
        // Checks only that the three fields are non-empty. Email format and password strength are
        // checked later in checkValidData, so the button can be enabled while the input is still
        // invalid.
        if (!AppUtil.isStringEmpty(mEtEmail.getText().toString()) &&
                !AppUtil.isStringEmpty(mEtFullName.getText().toString()) &&
                !AppUtil.isStringEmpty(mEtPassword.getText().toString())) {
            mBtCreate.setEnabled(true);
            // Swaps the background along with the enabled state, so the button looks the same as
            // its clickable state in both branches.
            mBtCreate.setBackground(getResources().getDrawable(R.drawable.signup_button));
        } else {
            mBtCreate.setEnabled(false);
            mBtCreate.setBackground(getResources().getDrawable(R.drawable.disable_login_button));
        }
    }

    /**
     * Hides every sign-up element in one step: title, info texts, the three input rows, both
     * buttons, terms, policy and the login row.
     */
    private void setVisibility() {
        mTvSignup.setVisibility(View.GONE);
        mTvGetPhoto.setVisibility(View.GONE);
        mTvInfo1.setVisibility(View.GONE);
        mTvInfo2.setVisibility(View.GONE);
        mLlFulName.setVisibility(View.GONE);
        mLlEmail.setVisibility(View.GONE);
        mLlPassword.setVisibility(View.GONE);
        mBtIllDoItLater.setVisibility(View.GONE);
        mBtCreate.setVisibility(View.GONE);
        mTvTerms.setVisibility(View.GONE);
        mTvPolicy.setVisibility(View.GONE);
        mTvPolicy.setVisibility(View.GONE);
        mLlLogin.setVisibility(View.GONE);
    }

    /*
     * show alert dialog with the given message
     * */
    private void showAlertDialog(String message) {
        try {
            // Hides the progress bar before the dialog appears, so a failure message is never
            // shown over a running spinner.
            runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
            Dialog dialog = new Dialog(SignUpOptionActivity.this);
            dialog.setContentView(R.layout.dialog_alert);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_alert);
            TextView tvDetail = dialog.findViewById(R.id.tv_detail);
            tvDetail.setText(message);
            Button btnOk = (Button) dialog.findViewById(R.id.bt_ok);
            FontTextUtil.setFont(tvDetail, FontTextUtil.FontType.HPSimplified_Lt, SignUpOptionActivity.this);
            FontTextUtil.setFont(btnOk, FontTextUtil.FontType.HPSimplified_Rg, SignUpOptionActivity.this);
            FontTextUtil.setFont(tvTitle, FontTextUtil.FontType.Lucida_Grande, SignUpOptionActivity.this);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the custom typefaces in code, one FontTextUtil call per bound text view, edit text
     * and button.
     */
    private void setFont() {
        FontTextUtil.setFont(mTvSignup, FontTextUtil.FontType.HPSimplified_Lt, SignUpOptionActivity.this);
        FontTextUtil.setFont(mTvGetPhoto, FontTextUtil.FontType.HPSimplified_Rg, SignUpOptionActivity.this);
        FontTextUtil.setFont(mTvInfo1, FontTextUtil.FontType.HPSimplified_Lt, SignUpOptionActivity.this);
        FontTextUtil.setFont(mTvInfo2, FontTextUtil.FontType.HPSimplified_Lt, SignUpOptionActivity.this);
        FontTextUtil.setFont(mEtFullName, FontTextUtil.FontType.HPSimplified_Lt, SignUpOptionActivity.this);
        FontTextUtil.setFont(mEtEmail, FontTextUtil.FontType.HPSimplified_Lt, SignUpOptionActivity.this);
        FontTextUtil.setFont(mEtPassword, FontTextUtil.FontType.HPSimplified_Lt, SignUpOptionActivity.this);
        FontTextUtil.setFont(mTvLogin, FontTextUtil.FontType.HPSimplified_Rg, SignUpOptionActivity.this);
        FontTextUtil.setFont(mBtCreate, FontTextUtil.FontType.HPSimplified_Rg, SignUpOptionActivity.this);
        FontTextUtil.setFont(mBtIllDoItLater, FontTextUtil.FontType.HPSimplified_Rg, SignUpOptionActivity.this);
        FontTextUtil.setFont(mTvTerms, FontTextUtil.FontType.HPSimplified_Rg, SignUpOptionActivity.this);
        FontTextUtil.setFont(mTvPolicy, FontTextUtil.FontType.HPSimplified_Rg, SignUpOptionActivity.this);
    }

    //Click event for join as anonymous
    @OnClick(R.id.illDoItLaterButton)
    public void handleAnonymous() {
        // Records that the user chose this option. handleSignUp and handleLogin set the same key
        // back to false, so it always reflects the last choice made on this screen.
        StoreUtil.savePair("IS_CLICK_ON_ILLDOITLATER", true, getBaseContext());
        if (NetworkUtil.isNetworkAvailable(SignUpOptionActivity.this)) {
            runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.VISIBLE));
            // Creates an anonymous account without a GDPR consent step. The listener is called
            // later, which is why the progress bar is shown first and hidden in both callbacks.
            Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired().anonymously().build().execute(new RequestListener<Void, SignupAnonymouslyError>() {
                @Override
                public void success(Void response) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogSignup.setVisibility(View.GONE);
                                // Clears the elevate flag and the offline and expired-session
                                // markers, because the server has just issued a fresh anonymous
                                // session.
                                StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
                                StoreUtil.savePair("IS_GUEST_USER_OFFLINE", false, getBaseContext());
                                StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", false, getBaseContext());
                                Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                                isAnonymousUser = true;
                                StoreUtil.savePair("USER_TYPE", "NON_REG_USER", getApplication());
                                // The flags are stored before navigation because
                                // navigateToQuickTour ends with finishAffinity, which closes this
                                // screen.
                                navigateToQuickTour(isAnonymousUser);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
                    }
                }

                @Override
                public void error(SignupAnonymouslyError error) {
                    runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
                    // Every listed anonymous sign-up error goes to handleError, so a failed
                    // anonymous sign-up still lets the user in, as an offline guest.
                    switch (error) {
                        case InvalidApplicationId:
                            handleError();
                            break;

                        case InvalidParameters:
                            handleError();
                            break;

                        case ConnectivityError:
                            handleError();
                            break;
                        case GeneralError:
                            handleError();
                            break;
                    }
                }
            });
        } else {
            // Offline branch: no request is made and the user goes straight in as a guest.
            // IS_GUEST_USER_OFFLINE and IS_LOGIN_SESSION_EXPIRED are set to true here, where the
            // online success path sets them to false.
            runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
            isAnonymousUser = true;
            navigateToQuickTour(true);
            StoreUtil.savePair("IS_GUEST_USER_OFFLINE", true, getBaseContext());
            StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", true, getBaseContext());
            StoreUtil.savePair("USER_TYPE", "NON_REG_USER", getApplication());
        }
    }

    /*
     * On Click Password visibility onn/off
     * */

    @OnClick(R.id.imageViewEye)
    public void handlePasswordVisibility() {
        // Toggles masking. In the true branch the transformation is removed and the text shows
        // plainly; in the false branch a PasswordTransformationMethod masks it.
        if (isPasswordVisible) {
            isPasswordVisible = false;
            mEtPassword.setTransformationMethod(null);
            mImgEye.setImageResource(R.drawable.ic_eye_able);
        } else {
            isPasswordVisible = true;
            mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
            mImgEye.setImageResource(R.drawable.ic_eye_disabled);
        }
        // Changing the transformation method can reset the cursor, so it is moved back to the end
        // of the current text.
        mEtPassword.setSelection(mEtPassword.length());
    }

    //pattern matching used for validation
    public boolean isValidPassword(String str) {

        // Lookaheads require a digit, a lowercase letter, an uppercase letter, one of @#$%^&+= and
        // no whitespace, with at least 4 characters. For example "aB1@" matches and "aB1@ x" does
        // not because of the space.
        Pattern passwordPattern = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$");
        CharSequence inputStr = str;
        Matcher matcherObj = passwordPattern.matcher(inputStr);
        if (matcherObj.matches()) {
            return true;
        }
        return false;
    }

    @OnClick(R.id.createButton)
    public void handleSignUp() {
        // Clears the flag set by the anonymous option, because the user is now registering with
        // credentials.
        StoreUtil.savePair("IS_CLICK_ON_ILLDOITLATER", false, getBaseContext());
        if (NetworkUtil.isNetworkAvailable(SignUpOptionActivity.this)) {
            // If the password rules have not arrived yet, nothing is submitted. The else branch
            // fetches them with the "signUP" tag, and their success callback calls this method
            // again.
            if (!AppUtil.isCollectionEmpty(passwordList)) {
                // An empty result means both local checks passed. Otherwise it holds the first
                // failure's text, which the else branch shows in a dialog.
                String msg = checkValidData();
                if (AppUtil.isStringEmpty(msg)) {
                    Copilot.getInstance().Report.logEvent(new TapCreateUserEvent());
                    String strFullName = mEtFullName.getText().toString().trim();
                    String fullName[] = null;
                    String firstName = "";
                    String lastName = "";
                    // Splits the trimmed name on runs of whitespace. For example "Ann  Marie Lee"
                    // gives ["Ann", "Marie", "Lee"], so firstName is "Ann" and lastName is
                    // "Marie", and "Lee" is not sent. A single word with no space becomes
                    // firstName with an empty lastName.
                    if (strFullName.contains(" ")) {
                        fullName = strFullName.split("\\s+");
                        if (fullName != null) {
                            firstName = (fullName[0] != null) ? fullName[0] : "";
                            lastName = (fullName[1] != null) ? fullName[1] : "";
                        }
                    } else {
                        firstName = strFullName;
                    }

                    runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.VISIBLE));
                    // Effectively-final copies, so the anonymous listeners below can capture the
                    // split names for the stored USER_NAME.
                    String finalFirstName = firstName;
                    String finalLastName = lastName;

                    // When the stored USER_ELEVATE flag is true, the current anonymous session is
                    // upgraded to a registered account with these credentials instead of creating
                    // a new account.
                    if (StoreUtil.getValue("USER_ELEVATE", false, getApplication())) {
                        Copilot.getInstance().Manage.CopilotConnect.User.elevateAnonymousUser()
                                .withEmailPassword(mEtEmail.getText().toString().trim(),
                                        mEtPassword.getText().toString().trim(),
                                        firstName, lastName)
                                .build()
                                .execute(new RequestListener<Void, ElevateAnonymousUserError>() {
                                    @Override
                                    public void success(Void response) {
                                        try {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // Clears the elevate flag first, because the
                                                        // anonymous user no longer exists after a successful
                                                        // elevation.
                                                        StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
                                                        Copilot.getInstance().Report.logEvent(new SuccessfulElevateAnonymousAnalyticsEvent());
                                                        isAnonymousUser = false;
                                                        navigateToQuickTour(isAnonymousUser);
                                                        StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", false, getBaseContext());
                                                        ProgressDialogSignup.setVisibility(View.GONE);
                                                        StoreUtil.savePair("USER_TYPE", "REG_USER", getApplication());
                                                        StoreUtil.savePair("USER_EMAIL", mEtEmail.getText().toString().trim(), getApplication());
                                                        // Stored as first and last name joined by one space.
                                                        // For "Ann Marie" this stores "Ann Marie".
                                                        StoreUtil.savePair("USER_NAME", AppUtil.emptyIfBlank(finalFirstName) + " " + AppUtil.emptyIfBlank(finalLastName), getApplication());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        ProgressDialogSignup.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
                                        }
                                    }

                                    @Override
                                    public void error(ElevateAnonymousUserError error) {
                                        runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
                                        // Maps each elevation error to a toast. The exception is
                                        // UserAlreadyExists, which gets a dialog because the user
                                        // must choose other credentials.
                                        switch (error) {
                                            case CannotElevateANonAnonymousUser:
                                                // someThingWrongToast logs the enum name, for
                                                // example "InvalidEmail", as the failure reason and
                                                // shows the localized detail text.
                                                someThingWrongToast(error.name(), getString(R.string.str_cannot_elevate));
                                                break;
                                            case InvalidEmail:
                                                someThingWrongToast(error.name(), getString(R.string.email_pattern_error));
                                                break;
                                            case PasswordPolicyViolation:
                                                someThingWrongToast(error.name(), getString(R.string.password_length_error));

                                                break;
                                            case UserAlreadyExists:
                                                runOnUiThread(() -> showAlertDialog(getString(R.string.create_account_error_dialog_title)));
                                                break;
                                            case InvalidParameters:
                                                someThingWrongToast(error.name(), getString(R.string.invalid_parameter_validation_error));
                                                break;
                                            case RequiresRelogin:
                                                someThingWrongToast(error.name(), getString(R.string.str_relogin));
                                                break;
                                            case ConnectivityError:
                                                someThingWrongToast(error.name(), getString(R.string.please_connect_to_internet));
                                                break;
                                            case GeneralError:
                                                someThingWrongToast(error.name(), getString(R.string.server_error_title));
                                                break;
                                        }
                                    }
                                });
                    } else {
                        // A plain registration with email, password and the split names, again
                        // skipping the GDPR consent step. The success path stores the same session
                        // values as the elevation path, apart from the elevate flag.
                        Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired()
                                .withEmailPassword(mEtEmail.getText().toString().trim(),
                                        mEtPassword.getText().toString().trim(),
                                        firstName, lastName)
                                .build()
                                .execute(new RequestListener<Void, SignupError>() {
                                    @Override
                                    public void success(Void response) {
                                        try {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                                                    isAnonymousUser = false;
                                                    navigateToQuickTour(isAnonymousUser);
                                                    StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", false, getBaseContext());
                                                    ProgressDialogSignup.setVisibility(View.GONE);
                                                    StoreUtil.savePair("USER_TYPE", "REG_USER", getApplication());
                                                    StoreUtil.savePair("USER_EMAIL", mEtEmail.getText().toString().trim(), getApplication());
                                                    StoreUtil.savePair("USER_NAME", AppUtil.emptyIfBlank(finalFirstName) + " " + AppUtil.emptyIfBlank(finalLastName), getApplication());
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
                                        }

                                    }

                                    @Override
                                    public void error(SignupError error) {
                                        runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));

                                        // Same handling as the elevation errors: toasts for most
                                        // errors and a dialog for UserAlreadyExists.
                                        switch (error) {
                                            case InvalidApplicationId:
                                                someThingWrongToast(error.name(), getString(R.string.invalid_id_validation_error));
                                                break;
                                            case InvalidEmail:
                                                someThingWrongToast(error.name(), getString(R.string.email_pattern_error));
                                                break;
                                            case InvalidParameters:
                                                someThingWrongToast(error.name(), getString(R.string.invalid_parameter_validation_error));
                                                break;
                                            case UserAlreadyExists:
                                                runOnUiThread(() -> showAlertDialog(getString(R.string.create_account_error_dialog_title)));
                                                break;
                                            case PasswordPolicyViolation:
                                                someThingWrongToast(error.name(), getString(R.string.password_length_error));
                                                break;
                                            case ConnectivityError:
                                                someThingWrongToast(error.name(), getString(R.string.please_connect_to_internet));
                                                break;
                                            case GeneralError:
                                                someThingWrongToast(error.name(), getString(R.string.server_error_title));
                                                break;

                                        }

                                    }
                                });
                    }
                } else {
                    showAlertDialog(msg);
                }
            } else {
                auntheticatePassword("signUP");
            }
        } else {
            // With no network, nothing is validated or sent; the user only sees the check-internet
            // dialog.
            DialogUtils.buildDialogCheckInternet().show(this);
        }
    }

    //method to check email and password validation error message and return
    private String checkValidData() {
        // Email is checked first, and the password only when the email passes, so at most one
        // error label is shown per attempt. The two flags are set when a check fails, despite
        // their names.
        String msg = "";
        boolean isEmailValid = false, isPasswordValid = false;
        if (!AppUtil.isValidEmail(mEtEmail.getText().toString().trim())) {
            isEmailValid = true;
            msg = getString(R.string.please_enter_valid_email_address);
            mTvEmailError.setVisibility(View.VISIBLE);
            mTvEmailError.setText(getString(R.string.please_enter_valid_email_address));
        } else if (!isValidPassworderror(mEtPassword.getText().toString().trim())) {
            isPasswordValid = true;
            msg = getString(R.string.password_length_error);
            mTvPasswordError.setVisibility(View.VISIBLE);
            mTvPasswordError.setText(msg);
        }
        // Returns the failure text, or an empty string when both checks pass. handleSignUp treats
        // the empty string as success.
        if (isEmailValid || isPasswordValid) {
            return msg;
        }
        return "";
    }

    public boolean isValidPassworderror(String str) {

        // Needs at least one lowercase and one uppercase letter and 8 or more characters of any
        // kind. For example "abcdefgH" matches, while "abcdefgh" (no uppercase) and "aBcdefg" (7
        // characters) do not.
        Pattern passwordPattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z]).{8,}$");
        CharSequence inputStr = str;
        Matcher matcherObj = passwordPattern.matcher(inputStr);
        if (matcherObj.matches()) {
            return true;
        }
        return false;
    }

    //Already have an Account? Login
    @OnClick(R.id.tv_login)
    public void handleLogin() {
        StoreUtil.savePair("IS_CLICK_ON_ILLDOITLATER", false, getBaseContext());
        // Starts the login screen with request code 10200 and leaves this screen open underneath
        // it.
        startActivityForResult(new Intent(getBaseContext(), LoginActivity.class), 10200);
    }

    //Logs the sign up failure and shows a toast with the given message
    public void someThingWrongToast(String reason, String detail) {
        // Runs on the UI thread because callers include the network error callbacks. It also hides
        // the progress bar, so each error path ends with the spinner stopped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Copilot.getInstance().Report.logEvent(new SignUpFailedEvent(reason));
                ProgressDialogSignup.setVisibility(View.GONE);
                Toast.makeText(SignUpOptionActivity.this, detail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * call API to get password validation rule
     * */
    private void auntheticatePassword(final String from) {
        // Fetches the server's password rules. The from tag decides whether a successful result
        // should also restart handleSignUp.
        Copilot.getInstance().Manage.CopilotConnect.App
                .fetchPasswordPolicyConfiguration()
                .build()
                .execute(new RequestListener<List<PasswordRule>, FetchPasswordRulesPolicyError>() {
                    @Override
                    public void success(final List<PasswordRule> response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty or missing rule list is ignored, so passwordList keeps
                                // its old value. In that case a deferred "signUP" request also
                                // does not restart the sign-up.
                                if (!AppUtil.isCollectionEmpty(response)) {
                                    passwordList = response;
                                    if (from.equals("signUP"))
                                        handleSignUp();
                                }
                            }
                        });

                    }

                    @Override
                    public void error(FetchPasswordRulesPolicyError error) {
                        // Only connectivity and general failures show a dialog. The deferred
                        // sign-up is not restarted after an error, so the user has to tap create
                        // again.
                        switch (error) {
                            case ConnectivityError:
                                runOnUiThread(() -> showAlertDialog("Connectivity Error"));
                                break;

                            case GeneralError:
                                runOnUiThread(() -> showAlertDialog("General Error"));

                                break;
                        }
                    }
                });
    }

    /**
     * Shared output of checkValidPasswordMsg and isValidPassword. Each call overwrites it with the
     * message for the last password it checked.
     */
    private String errorMessage;

    /**
     * Build the error message for a password
     *
     * @param passwordRulesList List<PasswordRule>
     * @param password          String
     * @return String error message
     */
    public String checkValidPasswordMsg(List<PasswordRule> passwordRulesList, String password) {
        // Starts from the password_must string and adds one message per failed rule, each followed
        // by SEPARATOR. With two failures the text reads prefix, first message, ", ", second
        // message, ", ".
        StringBuilder stringBuilder = new StringBuilder(getString(R.string.password_must));

        for (PasswordRule rule : passwordRulesList) {
            if (!rule.isValid(password)) {
                String msg = getErrorMessageByRule(rule);
                if (!TextUtils.isEmpty(msg)) {
                    stringBuilder.append(msg);
                    stringBuilder.append(SEPARATOR);
                }
            }
        }

        errorMessage = stringBuilder.toString();
        // Drops the last two characters, the length of SEPARATOR, so the separator after the last
        // appended message is removed.
        errorMessage = errorMessage.substring(0, errorMessage.length() - 2);
        return errorMessage;
    }

    /**
     * Check for valid password
     *
     * @param passwordRulesList List<PasswordRule>
     * @param password          String
     * @return boolean
     */
    public boolean isValidPassword(List<PasswordRule> passwordRulesList, String password) {
        // Same message-building as checkValidPasswordMsg, but it returns whether every rule passed
        // and leaves the message in errorMessage. A failed rule with no known text still makes the
        // result false, even though it adds nothing to the message.
        boolean isValid = true;
        StringBuilder stringBuilder = new StringBuilder(getString(R.string.password_must));
        for (PasswordRule rule : passwordRulesList) {
            if (!rule.isValid(password)) {
                String msg = getErrorMessageByRule(rule);
                if (!TextUtils.isEmpty(msg)) {
                    stringBuilder.append(msg);
                    stringBuilder.append(SEPARATOR);
                }
                isValid = false;
            }
        }
        errorMessage = stringBuilder.toString();
        errorMessage = errorMessage.substring(0, errorMessage.length() - 2);
        return isValid;
    }

    /**
     * Generate error string
     *
     * @param rule PasswordRule object
     * @return string
     */
    private String getErrorMessageByRule(PasswordRule rule) {
        // Maps each rule type to a string resource filled with the rule's numeric value. For
        // example a MinimumLength rule with value 8 passes "8" into the error_minimum_length
        // format. Rule ids not listed return "", which both callers skip.
        switch (rule.getRuleId()) {
            case MinimumLength:
                return getString(R.string.error_minimum_length, String.valueOf(rule.getNumericValue()));
            case MaximumConsecutiveIdentical:
                return getString(R.string.error_maximum_consecutive_identical, String.valueOf(rule.getNumericValue()));
            case Complexity_MinimumLowerCase:
                return getString(R.string.error_complexity_minimum_lower_case, String.valueOf(rule.getNumericValue()));
            case Complexity_MinimumUpperCase:
                return getString(R.string.error_complexity_minimum_upper_case, String.valueOf(rule.getNumericValue()));
            case Complexity_MinimumDigits:
                return getString(R.string.error_complexity_minimum_digits, String.valueOf(rule.getNumericValue()));
            case Complexity_MinimumSpecialChars:
                return getString(R.string.error_complexity_minimum_special_chars, String.valueOf(rule.getNumericValue()));
            default:
                return "";
        }
    }


    /**
     * isJoinZip is true on the anonymous and offline-guest paths. signupdone is saved before
     * branching, so it is set whichever screen comes next.
     */
    private void navigateToQuickTour(boolean isJoinZip) {
        StoreUtil.savePair("signupdone", true, getBaseContext());
        // The first-time key defaults to true when it has never been stored, so the first user to
        // reach this point goes to PrivacyActivity and later ones go to HomeActivity.
        if (StoreUtil.getValue("KEY_IS_ILLDO_IT_LATER_FIRSTTIME", true, getApplication())) {
            Intent intent1 = new Intent(this, PrivacyActivity.class);
            StoreUtil.savePair("KEY_JOIN_ZIP", isJoinZip, getBaseContext());
            StoreUtil.savePair("KEY_FIRST_TIME", true, getBaseContext());
            // Only the anonymous path clears both first-time keys, so the next anonymous entry
            // skips the privacy screen. A registered sign-up leaves the keys unchanged.
            if (isJoinZip) {
                StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_FIRSTTIME", false, getBaseContext());
                StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
            }
            startActivity(intent1);
            overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
            // finishAffinity closes this activity and the ones below it in the task, so Back from
            // the next screen does not return to sign-up.
            finishAffinity();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            StoreUtil.savePair("KEY_JOIN_ZIP", isJoinZip, getBaseContext());
            StoreUtil.savePair("KEY_FIRST_TIME", true, getBaseContext());
            if (isJoinZip) {
                StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_FIRSTTIME", false, getBaseContext());
                StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
            finishAffinity();
        }

    }

    /**
     * Technical error: continue as an offline guest
     */
    private void handleError() {
        // Runs on the UI thread because it is called from the anonymous sign-up error callback. It
        // enters as a guest with IS_GUEST_USER_OFFLINE true but marks the session as not expired,
        // unlike the no-network branch in handleAnonymous.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogSignup.setVisibility(View.GONE);
                isAnonymousUser = true;
                navigateToQuickTour(isAnonymousUser);
                StoreUtil.savePair("IS_GUEST_USER_OFFLINE", true, getBaseContext());
                StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", false, getBaseContext());
            }
        });
    }

    //privacy policy page open
    @OnClick(R.id.termsTextView1)
    public void gotoPrivacyPage() {
        Intent intent = new Intent(SignUpOptionActivity.this, PrivacyStatementActivity.class);
        startActivityWithSlideAnimation(intent);
    }

    /**
     * Like showAlertDialog but with its own layout, and with the title, message and button text
     * passed in; exceptions are also printed and swallowed.
     */
    private void showAlertAccountDeletedDialog(String title, String message, String buttonTxt) {
        try {
            runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
            final Dialog dialog = new Dialog(SignUpOptionActivity.this);
            dialog.setContentView(R.layout.dialog_alert_account_deleted);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_alert);
            TextView tvDetail = (TextView) dialog.findViewById(R.id.tv_detail);
            tvTitle.setText(title);
            tvDetail.setText(message);
            Button btnOk = dialog.findViewById(R.id.bt_ok);
            btnOk.setText(buttonTxt);
            FontTextUtil.setFont(tvDetail, FontTextUtil.FontType.HPSimplified_Lt, SignUpOptionActivity.this);
            FontTextUtil.setFont(btnOk, FontTextUtil.FontType.HPSimplified_Rg, SignUpOptionActivity.this);
            FontTextUtil.setFont(tvTitle, FontTextUtil.FontType.HPSimplified_Rg, SignUpOptionActivity.this);
            btnOk.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkIsFromDeleteAccountFlow() {
        // getExtras returns null when the starting intent carried no extras, so the null check
        // covers a launch with a plain intent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean isFromGoDirectFlow = bundle.getBoolean("is_from_delete_account_flow", false);
            // Only a launch whose extras hold is_from_delete_account_flow set to true shows the
            // account-deleted confirmation. A missing key defaults to false.
            if (isFromGoDirectFlow) {
                showAlertAccountDeletedDialog(getString(R.string.account_deleted), getString(R.string.thanks_msg), getString(R.string.okay));
            }
        }
    }

}
