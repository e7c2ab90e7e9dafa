/*
 * Lets a signed-in user replace their password through the Copilot SDK. On creation it fetches the
 * server's password policy into passwordList. Tapping the button runs handleChangePass, which
 * checks the fields in a fixed order, refetches the policy and re-enters itself while the list is
 * still empty, and otherwise sends the old and new passwords with updateMe. Each outcome is
 * reported through showAlertDialog, keyed by the SHOW_ALERT_DIALOG_* codes. Three eye icons toggle
 * masking on their fields, each tracked by its own boolean, and SDK callbacks post their view
 * changes back with runOnUiThread.
 */
package com.hp.impulse.panorama.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.copilot.authentication.model.enums.ChangePasswordError;
import com.copilot.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.copilot.authentication.model.validation.PasswordRule;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.AppUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends BaseActivity {


    /**
     * Selector codes passed to showAlertDialog; each picks the detail text shown, and only
     * SHOW_ALERT_DIALOG_PASS_CHANGED also closes the activity when OK is tapped.
     */
    private static final int SHOW_ALERT_DIALOG_ENTER_OLD_PASS = 1;
    private static final int SHOW_ALERT_DIALOG_PASS_NOT_MATCH = 2;
    private static final int SHOW_ALERT_DIALOG_CRRENT_PASS_INCORRECT = 3;
    private static final int SHOW_ALERT_DIALOG_PASS_CHANGED = 4;
    private static final int SHOW_ALERT_DIALOG_PASS_VAL = 5;
    private static final int SHOW_ALERT_DIALOG_PASS_NOT_MATCHS = 6;
    /**
     * Joins per-rule messages; its two-character length is what checkValidPasswordMsg and
     * isValidPassword cut off the end of the finished string.
     */
    private static final String SEPARATOR = ", ";
    private static final String ERROR_PREFIX = "Password must include: ";

    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.mEtCurrentPass)
    EditText mEtCurrentPass;
    @BindView(R.id.mEtNewPass)
    EditText mEtNewPass;
    @BindView(R.id.new_password_eye)
    ImageView new_password_eye;
    @BindView(R.id.mEtConfirmPass)
    EditText mEtConfirmPass;
    @BindView(R.id.confirm_pasw_eye)
    ImageView confirm_pasw_eye;
    @BindView(R.id.current_password_eye)
    ImageView current_password_eye;
    @BindView(R.id.bt_login)
    Button bt_login;
    @BindView(R.id.ProgressDialogSignup)
    ProgressBar ProgressDialogSignup;
    /**
     * Visibility flags for the eye toggles: a true flag makes the next tap show the text plain and
     * clears the flag, a false flag makes it mask the text and sets the flag. This one starts
     * false while the field starts masked, so the first tap re-masks and swaps the icon, and the
     * second tap reveals.
     */
    private boolean isNewPasswordVisible = false;
    private boolean isConfirmPasswordVisible = true;
    /**
     * Password policy rules from the server; starts empty and is replaced only by a non-empty
     * fetch result. While it is empty, handleChangePass fetches again instead of submitting.
     */
    private List<PasswordRule> passwordList = new ArrayList<>();
    /**
     * Last message composed by isValidPassword or checkValidPasswordMsg: the password_must prefix
     * followed by each failing rule's text.
     */
    private String errorMessage;
    private boolean isCurrentPasswordVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Binding must come before any field access below, since the view fields stay null until
        // ButterKnife fills them in.
        ButterKnife.bind(this);
        // Prefetches the policy; the empty tag means a successful result is only cached, with no
        // submit afterwards.
        auntheticatePassword("");
        // All three fields start masked.
        mEtNewPass.setTransformationMethod(new PasswordTransformationMethod());
        mEtConfirmPass.setTransformationMethod(new PasswordTransformationMethod());
        mEtCurrentPass.setTransformationMethod(new PasswordTransformationMethod());
        // The current-password eye gets its listener here rather than through @OnClick, so the
        // generated binding attaches no click handler to it.
        current_password_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCurrentPasswordVisible) {
                    isCurrentPasswordVisible = false;
                    mEtCurrentPass.setTransformationMethod(null);
                    current_password_eye.setImageResource(R.drawable.ic_eye_able);
                } else {
                    isCurrentPasswordVisible = true;
                    mEtCurrentPass.setTransformationMethod(new PasswordTransformationMethod());
                    current_password_eye.setImageResource(R.drawable.ic_eye_disabled);
                }
                // Puts the cursor back at the end of the text after the transformation change so
                // typing continues from there.
                mEtCurrentPass.setSelection(mEtCurrentPass.length());
            }
        });
    }

    @OnClick(R.id.img_back)
    public void handleBackpress() {
        finish();
    }

    /**
     * Same toggle as the current-password eye: when the flag is true the text is shown plain with
     * the open-eye icon, otherwise it is masked with the closed-eye icon, and the flag flips
     * either way.
     */
    @OnClick(R.id.new_password_eye)
    public void handleNewPasswordVisibility() {
        if (isNewPasswordVisible) {
            isNewPasswordVisible = false;
            mEtNewPass.setTransformationMethod(null);
            new_password_eye.setImageResource(R.drawable.ic_eye_able);
        } else {
            isNewPasswordVisible = true;
            mEtNewPass.setTransformationMethod(new PasswordTransformationMethod());
            new_password_eye.setImageResource(R.drawable.ic_eye_disabled);
        }
        mEtNewPass.setSelection(mEtNewPass.length());

    }

    /**
     * Confirm-field toggle; its flag starts true, so the first tap reveals the text.
     */
    @OnClick(R.id.confirm_pasw_eye)
    public void handleConfirmPasswordVisibility() {

        if (isConfirmPasswordVisible) {
            isConfirmPasswordVisible = false;
            mEtConfirmPass.setTransformationMethod(null);
            confirm_pasw_eye.setImageResource(R.drawable.ic_eye_able);
        } else {
            isConfirmPasswordVisible = true;
            mEtConfirmPass.setTransformationMethod(new PasswordTransformationMethod());
            confirm_pasw_eye.setImageResource(R.drawable.ic_eye_disabled);
        }
        mEtConfirmPass.setSelection(mEtConfirmPass.length());
    }

    /**
     * Runs on a button tap and again from the policy fetch callback. Checks run in order:
     * identical old and new passwords, network, loaded policy, non-empty current password, local
     * strength pattern, matching confirmation; the first failure shows its dialog and stops. For
     * example, with every field empty the first check already matches, so the dialog for reusing
     * the same password appears rather than the one asking for the old password.
     */
    @OnClick(R.id.bt_login)
    public void handleChangePass() {

        // Comparison is on trimmed text, so "Abc12345 " and "Abc12345" count as the same password;
        // the same trimming is applied to the values that get sent.
        if (mEtCurrentPass.getText().toString().trim().equals(mEtNewPass.getText().toString().trim())) {
            showAlertDialog(SHOW_ALERT_DIALOG_PASS_NOT_MATCHS);

        } else if (NetworkUtil.isNetworkAvailable(this)) {

            // Without a loaded policy nothing is submitted; the fetch below re-calls this method
            // on success, so one tap can still complete once the rules arrive, while a failed
            // fetch leaves the tap with no visible result.
            if (!AppUtil.isCollectionEmpty(passwordList)) {
                if (!AppUtil.isStringEmpty(mEtCurrentPass.getText().toString().trim())) {
                    String checkvali = checkValidData();
                    // An empty string from checkValidData means the new password passed the local
                    // pattern check.
                    if (AppUtil.isStringEmpty(checkvali)) {
                        if (mEtNewPass.getText().toString().trim().equals(mEtConfirmPass.getText().toString().trim())) {
                            // The spinner stays visible until one of the callbacks hides it.
                            ProgressDialogSignup.setVisibility(View.VISIBLE);

                            // Sends the new password first and the current password second, both
                            // trimmed.
                            Copilot.getInstance().Manage.CopilotConnect.User.updateMe()
                                    .withNewPassword(mEtNewPass.getText().toString().trim(), mEtCurrentPass.getText().toString().trim())
                                    .build()
                                    .execute(new RequestListener<Void, ChangePasswordError>() {
                                        @Override
                                        public void success(Void aVoid) {
                                            // View changes are posted with runOnUiThread because
                                            // the listener is not assumed to run on the UI thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showAlertDialog(SHOW_ALERT_DIALOG_PASS_CHANGED);
                                                    ProgressDialogSignup.setVisibility(View.INVISIBLE);
                                                }
                                            });

                                        }

                                        @Override
                                        public void error(ChangePasswordError changePasswordError) {
                                            changePasswordError.ordinal();

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ProgressDialogSignup.setVisibility(View.INVISIBLE);
                                                    showAlertDialog(SHOW_ALERT_DIALOG_CRRENT_PASS_INCORRECT);

                                                }
                                            });

                                        }
                                    });


                        } else {
                            showAlertDialog(SHOW_ALERT_DIALOG_PASS_NOT_MATCH);
                        }
                    } else {
                        showAlertDialog(SHOW_ALERT_DIALOG_PASS_VAL);
                    }
                } else {
                    showAlertDialog(SHOW_ALERT_DIALOG_ENTER_OLD_PASS);

                }
            } else {

                auntheticatePassword("ChangePass");

            }
        } else {
            DialogUtils.buildDialogCheckInternet().show(this);
        }


    }

    /**
     * Validates the current password against the fetched rules and returns the combined failure
     * message, or an empty string when every rule passes.
     */
    private String checkCurrentPass() {

        boolean isValid = false;
        String messages = "";
        if (!isValidPassword(passwordList, mEtCurrentPass.getText().toString().trim())) {

            isValid = true;
            messages = checkValidPasswordMsg(passwordList, mEtCurrentPass.getText().toString());
        } else {
            isValid = false;
        }

        if (isValid) {
            return messages;
        } else {
            return "";
        }

    }

    /**
     * Checks only the new password, and only against the local pattern in isValidPassworderror
     * rather than passwordList; returns the password_length_error text on failure and an empty
     * string on success.
     */
    private String checkValidData() {

        boolean isValid = false;
        String messages = "";
        if (!isValidPassworderror(mEtNewPass.getText().toString().trim())) {

            isValid = true;
            messages = getString(R.string.password_length_error);
        } else {
            isValid = false;
        }

        if (isValid) {
            return messages;
        } else {
            return "";
        }


    }

    /**
     * Requires at least one lowercase letter, at least one uppercase letter and eight or more
     * characters in total, using two lookaheads and .{8,}; because the dot excludes line
     * terminators, a newline makes the match fail. For example "abcdefgH" matches, "abcdefgh"
     * fails for lack of an uppercase letter, and "Abcdefg" fails at seven characters.
     */
    public boolean isValidPassworderror(String password) {

        Pattern p;
        Matcher m;

        String PASSWORD_PATTERN = "^(?=.*[a-z])(?=.*[A-Z]).{8,}$";

        p = Pattern.compile(PASSWORD_PATTERN);

        m = p.matcher(password);

        return m.matches();
    }

    /**
     * Builds the password_must prefix followed by the message of every rule the password fails,
     * separated by SEPARATOR; failing rules whose id has no mapped message add nothing. The result
     * is also stored in errorMessage.
     */
    public String checkValidPasswordMsg(List<PasswordRule> passwordRuleList, String password) {
        StringBuilder errorMsg = new StringBuilder(getString(R.string.password_must));

        for (PasswordRule rule : passwordRuleList) {
            if (!rule.isValid(password)) {
                String errorByRule = getErrorMessageByRule(rule);
                if (!TextUtils.isEmpty(errorByRule)) {
                    errorMsg.append(errorByRule);
                    errorMsg.append(SEPARATOR);
                }
            }
        }

        errorMessage = errorMsg.toString();
        // Dropping the last two characters removes the separator appended after the final message,
        // e.g. prefix + "msgA, msgB, " becomes prefix + "msgA, msgB".
        return errorMessage = errorMsg.substring(0, errorMsg.length() - 2);
    }

    /**
     * Returns false if any rule fails, including rules with no mapped message. As a side effect it
     * leaves the composed failure text in errorMessage, trimmed the same way as in
     * checkValidPasswordMsg. For example, a MinimumLength rule of 8 and a Complexity_MinimumDigits
     * rule of 1 both fail against "abc", giving false and a message that lists both.
     */
    public boolean isValidPassword(List<PasswordRule> passwordRuleList, String password) {
        boolean isValid = true;
        StringBuilder errorMsg = new StringBuilder(getString(R.string.password_must));


        for (PasswordRule rule : passwordRuleList) {
            if (!rule.isValid(password)) {
                String errorByRule = getErrorMessageByRule(rule);
                if (!TextUtils.isEmpty(errorByRule)) {
                    errorMsg.append(errorByRule);
                    errorMsg.append(SEPARATOR);
                }
                isValid = false;
            }
        }

        errorMessage = errorMsg.toString();
        errorMessage = errorMessage.substring(0, errorMessage.length() - 2);
        return isValid;
    }


    /**
     * Maps a rule id to its string resource and fills the placeholder with the rule's numeric
     * value as text; a MinimumLength rule with value 8 yields error_minimum_length formatted with
     * "8". Ids not listed return an empty string, which callers treat as having no message.
     */
    private String getErrorMessageByRule(final PasswordRule rule) {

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
     * Fetches the password policy from the SDK. On success with a non-empty list, the rules
     * replace passwordList on the UI thread, and when from is "ChangePass" handleChangePass runs
     * again so the user's tap proceeds. An empty list or a failure leaves passwordList unchanged.
     * The tag must be non-null, since equals is called on it.
     */
    private void auntheticatePassword(String from) {
        Copilot.getInstance().Manage.CopilotConnect.App.fetchPasswordPolicyConfiguration()
                .build()
                .execute(new RequestListener<List<PasswordRule>, FetchPasswordRulesPolicyError>() {
                    @Override
                    public void success(List<PasswordRule> list) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!AppUtil.isCollectionEmpty(list)) {
                                    passwordList = list;
                                    if (from.equals("ChangePass")) {
                                        handleChangePass();
                                    }
                                }
                            }
                        });

                    }

                    @Override
                    public void error(FetchPasswordRulesPolicyError fetchPasswordRulesPolicyError) {
                        fetchPasswordRulesPolicyError.ordinal();
                    }
                });
    }

    /**
     * Builds a fresh Dialog from the shared dialog_alert layout on each call. It applies the same
     * fonts, hides the secondary join button, and sets the title and detail text for the given
     * code. OK only dismisses the dialog, except in the password-changed case, where it also
     * finishes this activity.
     */
    private void showAlertDialog(final int i) {
        final Dialog dialog = new Dialog(this);
        switch (i) {
            case SHOW_ALERT_DIALOG_ENTER_OLD_PASS:
                dialog.setContentView(R.layout.dialog_alert);
                TextView tv_alert = dialog.findViewById(R.id.tv_alert);
                TextView tv_detail = dialog.findViewById(R.id.tv_detail);
                Button bt_join_now = dialog.findViewById(R.id.bt_join_now);
                FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, ChangePasswordActivity.this);
                Button bt_ok = dialog.findViewById(R.id.bt_ok);
                FontTextUtil.setFont(bt_ok, FontTextUtil.FontType.HPSimplified_Rg, ChangePasswordActivity.this);
                FontTextUtil.setFont(tv_alert, FontTextUtil.FontType.Lucida_Grande, ChangePasswordActivity.this);
                tv_alert.setText(R.string.alert);
                tv_detail.setText(R.string.str_entered_old_pass);
                bt_ok.setText(R.string.dialog_ok);
                bt_join_now.setVisibility(View.GONE);
                bt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                break;
            case SHOW_ALERT_DIALOG_PASS_NOT_MATCH:
                dialog.setContentView(R.layout.dialog_alert);
                TextView tv_alert1 = dialog.findViewById(R.id.tv_alert);
                TextView tv_detail1 = dialog.findViewById(R.id.tv_detail);
                Button bt_join_now1 = dialog.findViewById(R.id.bt_join_now);
                FontTextUtil.setFont(tv_detail1, FontTextUtil.FontType.HPSimplified_Lt, ChangePasswordActivity.this);
                Button bt_ok1 = dialog.findViewById(R.id.bt_ok);
                FontTextUtil.setFont(bt_ok1, FontTextUtil.FontType.HPSimplified_Rg, ChangePasswordActivity.this);
                FontTextUtil.setFont(tv_alert1, FontTextUtil.FontType.Lucida_Grande, ChangePasswordActivity.this);
                tv_alert1.setText(R.string.alert);
                tv_detail1.setText(R.string.str_pass_not_match);
                bt_ok1.setText(R.string.dialog_ok);
                bt_join_now1.setVisibility(View.GONE);
                bt_ok1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                break;

            case SHOW_ALERT_DIALOG_CRRENT_PASS_INCORRECT:
                dialog.setContentView(R.layout.dialog_alert);
                TextView tv_alert2 = dialog.findViewById(R.id.tv_alert);
                TextView tv_detail2 = dialog.findViewById(R.id.tv_detail);
                Button bt_join_now2 = dialog.findViewById(R.id.bt_join_now);
                FontTextUtil.setFont(tv_detail2, FontTextUtil.FontType.HPSimplified_Lt, ChangePasswordActivity.this);
                Button bt_ok2 = dialog.findViewById(R.id.bt_ok);
                FontTextUtil.setFont(bt_ok2, FontTextUtil.FontType.HPSimplified_Rg, ChangePasswordActivity.this);
                FontTextUtil.setFont(tv_alert2, FontTextUtil.FontType.Lucida_Grande, ChangePasswordActivity.this);
                tv_alert2.setText(getApplicationContext().getString(R.string.alert));
                tv_detail2.setText(getApplicationContext().getString(R.string.str_pass_incorrect));
                bt_ok2.setText(R.string.dialog_ok);
                bt_join_now2.setVisibility(View.GONE);
                bt_ok2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                break;

            case SHOW_ALERT_DIALOG_PASS_CHANGED:
                dialog.setContentView(R.layout.dialog_alert);
                TextView tv_alert3 = dialog.findViewById(R.id.tv_alert);
                TextView tv_detail3 = dialog.findViewById(R.id.tv_detail);
                Button bt_join_now3 = dialog.findViewById(R.id.bt_join_now);
                FontTextUtil.setFont(tv_detail3, FontTextUtil.FontType.HPSimplified_Lt, ChangePasswordActivity.this);
                Button bt_ok3 = dialog.findViewById(R.id.bt_ok);
                FontTextUtil.setFont(bt_ok3, FontTextUtil.FontType.HPSimplified_Rg, ChangePasswordActivity.this);
                FontTextUtil.setFont(tv_alert3, FontTextUtil.FontType.Lucida_Grande, ChangePasswordActivity.this);
                tv_alert3.setText(getApplicationContext().getString(R.string.str_success));
                tv_detail3.setText(getApplicationContext().getString(R.string.str_changed_successfully));
                bt_ok3.setText(R.string.dialog_ok);
                bt_join_now3.setVisibility(View.GONE);
                bt_ok3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        // After a successful change the screen closes once the user acknowledges
                        // it.
                        finish();
                    }
                });
                break;

            case SHOW_ALERT_DIALOG_PASS_VAL:
                dialog.setContentView(R.layout.dialog_alert);
                TextView tv_alert4 = dialog.findViewById(R.id.tv_alert);
                TextView tv_detail4 = dialog.findViewById(R.id.tv_detail);
                Button bt_join_now4 = dialog.findViewById(R.id.bt_join_now);
                FontTextUtil.setFont(tv_detail4, FontTextUtil.FontType.HPSimplified_Lt, ChangePasswordActivity.this);
                Button bt_ok4 = dialog.findViewById(R.id.bt_ok);
                FontTextUtil.setFont(bt_ok4, FontTextUtil.FontType.HPSimplified_Rg, ChangePasswordActivity.this);
                FontTextUtil.setFont(tv_alert4, FontTextUtil.FontType.Lucida_Grande, ChangePasswordActivity.this);
                tv_alert4.setText(getApplicationContext().getString(R.string.alert));
                tv_detail4.setText(getApplicationContext().getString(R.string.password_length_error));
                bt_ok4.setText(R.string.dialog_ok);
                bt_join_now4.setVisibility(View.GONE);
                bt_ok4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                break;

            // Reached when the old and new passwords are identical after trimming.
            case SHOW_ALERT_DIALOG_PASS_NOT_MATCHS:
                dialog.setContentView(R.layout.dialog_alert);
                TextView tv_alert5 = dialog.findViewById(R.id.tv_alert);
                TextView tv_detail5 = dialog.findViewById(R.id.tv_detail);
                Button bt_join_now5 = dialog.findViewById(R.id.bt_join_now);
                FontTextUtil.setFont(tv_detail5, FontTextUtil.FontType.HPSimplified_Lt, ChangePasswordActivity.this);
                Button bt_ok5 = dialog.findViewById(R.id.bt_ok);
                FontTextUtil.setFont(bt_ok5, FontTextUtil.FontType.HPSimplified_Rg, ChangePasswordActivity.this);
                FontTextUtil.setFont(tv_alert5, FontTextUtil.FontType.Lucida_Grande, ChangePasswordActivity.this);
                tv_alert5.setText(getApplicationContext().getString(R.string.alert));
                tv_detail5.setText(getString(R.string.you_are_using));
                bt_ok5.setText(R.string.dialog_ok);
                bt_join_now5.setVisibility(View.GONE);
                bt_ok5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                break;
        }

        // Shown for every code; the switch only fills in its content.
        dialog.show();
    }
}
