/*
 * Implements the password-reset screen. The send button is enabled only while the email field is
 * non-empty. On send, the screen checks the network and validates the address pattern. It then
 * asks the Copilot user service to send a reset. Success opens the confirmation screen and
 * finishes the task's activities. Mapped errors hide the progress bar, log an analytics event and
 * show a toast.
 */
package com.hp.impulse.panorama.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.copilot.authentication.model.enums.ResetPasswordError;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.copilotAnalytics.ErrorReportEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapForgotPasswordEvent;
import com.hp.impulse.panorama.util.AppUtil;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.util.RegexMatchers;

public class ForgotPasswordActivity extends BaseActivity {

    @BindView(R.id.tv_forgot)
    TextView mTvForgot;

    @BindView(R.id.tv_password)
    TextView mTvPassword;

    @BindView(R.id.infoTextView1)
    TextView mTvInfo1;

    @BindView(R.id.editTextEmail)
    EditText mEtEmail;

    @BindView(R.id.linearLayoutEmail)
    LinearLayout mLlEmail;

    @BindView(R.id.infoTextView2)
    TextView mTvInfo2;

    @BindView(R.id.bt_send)
    Button mBtSend;

    @BindView(R.id.tv_email_error)
    TextView mTvEmailError;

    @BindView(R.id.img_back)
    ImageView mImgBack;

    @BindView(R.id.ProgressDialogforgetpass)
    ProgressBar ProgressDialogforgetpass;

    /**
     * Set by validateEmail and read right after it in handalSend; it stays false until an address
     * passes the pattern check.
     */
    private boolean mIsEmailPatternValid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // The binding must happen before any bound view is touched; setFont, enableDisableButton
        // and the text watcher all rely on it.
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setFont();

        // Called once at start so an empty field begins with the disabled button style.
        enableDisableButton();


        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("forgot_password"));


        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the inline error from a previous failed validation.
                mTvEmailError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableButton();
            }
        });


    }

    /**
     * Hides the heading, both info texts, the email row and the send button.
     */
    private void setVisibility() {
        mTvForgot.setVisibility(View.GONE);
        mTvPassword.setVisibility(View.GONE);
        mTvInfo1.setVisibility(View.GONE);
        mLlEmail.setVisibility(View.GONE);
        mTvInfo2.setVisibility(View.GONE);
        mBtSend.setVisibility(View.GONE);

    }

    @OnClick(R.id.img_back)
    public void handleBackPress() {
        onBackPressed();
    }


    @OnClick(R.id.bt_send)
    public void handalSend() {
        // Sends a Done editor action to the email field, as if the keyboard's Done key were
        // pressed.
        ForgotPasswordActivity.this.mEtEmail.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // When offline, only an alert is shown; no validation or request happens.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // validateEmail updates mIsEmailPatternValid synchronously, so the next check reads
            // the result for this exact text.
            validateEmail(ForgotPasswordActivity.this.mEtEmail.getText().toString());
            if (mIsEmailPatternValid) {

                ProgressDialogforgetpass.setVisibility(View.VISIBLE);

                Copilot.getInstance().Report.logEvent(new TapForgotPasswordEvent());

                // The trimmed address is sent, and the progress bar stays visible until a callback
                // hides it.
                Copilot.getInstance().Manage.CopilotConnect.User.resetPassword(mEtEmail.getText().toString().trim()).build()
                        .execute(new RequestListener<Void, ResetPasswordError>() {

                    @Override
                    public void success(Void aVoid) {
                        // The listener's thread is not assumed to be the main thread, so the UI
                        // work is posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                continueToPasswordSentAndFinish();
                            }
                        });
                    }

                    @Override
                    public void error(ResetPasswordError resetPasswordError) {

                        // Only these four error values are mapped; any other value shows no
                        // message and leaves the progress bar visible.
                        switch (resetPasswordError) {

                            case EmailIsNotVerified:
                                showErrorMessage(resetPasswordError, getString(R.string.email_cant_be_empty));
                                break;
                            case InvalidParameters:
                                showErrorMessage(resetPasswordError, getString(R.string.invalid_parameter_validation_error));
                                break;
                            case ConnectivityError:
                                showErrorMessage(resetPasswordError, getString(R.string.please_connect_to_internet));
                                break;
                            case GeneralError:
                                showErrorMessage(resetPasswordError, getString(R.string.server_error_title));
                                break;

                        }
                    }
                });


            }
        } else {
            Context context = ApplicationController.context;
            context.getString(R.string.no_internet_connection);
            // The message string comes from the application context, but the alert is built on
            // this activity.
            showAlertDialog(context.getString(R.string.please_connect_to_internet));
        }
    }

    private void validateEmail(String email) {
        hideKeyboard();
        // An invalid address shows both a dialog and the inline error text, and the flag is reset
        // to false.
        if (RegexMatchers.isValidEmail(email)) {
            mIsEmailPatternValid = true;
        } else {
            showAlertDialog(getString(R.string.please_enter_your_email_address));
            mIsEmailPatternValid = false;
            mTvEmailError.setVisibility(View.VISIBLE);
            mTvEmailError.setText(getString(R.string.please_enter_your_email_address));

        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView().getRootView();
        // Uses the decor view's window token so the keyboard is hidden whichever view has focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void continueToPasswordSentAndFinish() {
        ProgressDialogforgetpass.setVisibility(View.GONE);
        startActivity(GotItActivity.getPasswordSentActivityIntent(this, ""));
        // finishAffinity closes this activity and those below it in the task, so going back from
        // the confirmation screen does not return here.
        finishAffinity();
    }

    private void showErrorMessage(ResetPasswordError error, String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogforgetpass.setVisibility(View.GONE);
                // The analytics event records the error's enum name together with the message the
                // user sees.
                Copilot.getInstance().Report.logEvent(new ErrorReportEvent(error.name(), errorMessage));
                Toast.makeText(ForgotPasswordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void enableDisableButton() {
        // Only emptiness is checked here; the address format is checked on send.
        if (!AppUtil.isStringEmpty(mEtEmail.getText().toString())) {
            mBtSend.setEnabled(true);
            mBtSend.setBackground(getResources().getDrawable(R.drawable.signup_button));
        } else {
            mBtSend.setEnabled(false);
            mBtSend.setBackground(getResources().getDrawable(R.drawable.disable_black_button));
        }
    }

    private void showAlertDialog(String msg) {

        // A new dialog is created on each call, and its OK button dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);
        TextView titleText = (TextView) dialog.findViewById(R.id.tv_alert);
        TextView detailText = (TextView) dialog.findViewById(R.id.tv_detail);
        detailText.setText(msg);
        Button button = (Button) dialog.findViewById(R.id.bt_ok);
        FontTextUtil.setFont(detailText, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(button, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(titleText, FontTextUtil.FontType.Lucida_Grande, this);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void setFont() {
        FontTextUtil.setFont(mTvInfo1, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mTvInfo2, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mEtEmail, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mTvForgot, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mTvPassword, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mBtSend, FontTextUtil.FontType.HPSimplified_Rg, this);
    }
}
