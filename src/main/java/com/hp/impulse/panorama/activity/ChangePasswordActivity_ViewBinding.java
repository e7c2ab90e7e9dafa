/*
 * Connects ChangePasswordActivity's layout views to its fields and routes taps on the back image,
 * the new and confirm eye icons and the button to the activity's handlers. The constructor looks
 * each view up under a source view and casts it to the field's type. It keeps the clickable views
 * so unbind can detach their listeners and null every field. The current-password eye is bound as
 * a field only, and the activity sets up its click handling itself.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
    private ChangePasswordActivity target;

    private View imgBackClick;
    private View newPasswordEyeClick;
    private View confirmPasswordEyeClick;
    private View loginButtonClick;

    /**
     * Uses the window's decor view as the search root, so it must be created after the activity's
     * content view is set.
     */
    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not found; the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'handleBackpress'");
        target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
        imgBackClick = view;
        // DebouncingOnClickListener ignores further taps until the main thread has processed the
        // first, so a rapid double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleBackpress();
            }
        });
        target.mEtCurrentPass = Utils.findRequiredViewAsType(source, R.id.mEtCurrentPass, "field 'mEtCurrentPass'", EditText.class);
        target.mEtNewPass = Utils.findRequiredViewAsType(source, R.id.mEtNewPass, "field 'mEtNewPass'", EditText.class);
        view = Utils.findRequiredView(source, R.id.new_password_eye, "field 'new_password_eye' and method 'handleNewPasswordVisibility'");
        target.new_password_eye = Utils.castView(view, R.id.new_password_eye, "field 'new_password_eye'", ImageView.class);
        newPasswordEyeClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleNewPasswordVisibility();
            }
        });
        target.mEtConfirmPass = Utils.findRequiredViewAsType(source, R.id.mEtConfirmPass, "field 'mEtConfirmPass'", EditText.class);
        view = Utils.findRequiredView(source, R.id.confirm_pasw_eye, "field 'confirm_pasw_eye' and method 'handleConfirmPasswordVisibility'");
        target.confirm_pasw_eye = Utils.castView(view, R.id.confirm_pasw_eye, "field 'confirm_pasw_eye'", ImageView.class);
        confirmPasswordEyeClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleConfirmPasswordVisibility();
            }
        });
        target.current_password_eye = Utils.findRequiredViewAsType(source, R.id.current_password_eye, "field 'current_password_eye'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'handleChangePass'");
        target.bt_login = Utils.castView(view, R.id.bt_login, "field 'bt_login'", Button.class);
        loginButtonClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleChangePass();
            }
        });
        target.ProgressDialogSignup = Utils.findRequiredViewAsType(source, R.id.ProgressDialogSignup, "field 'ProgressDialogSignup'", ProgressBar.class);
    }

    /**
     * Works only once: the target is cleared first, and a second call finds it null and throws.
     * Clearing the listeners releases the anonymous classes that hold the activity.
     */
    @Override
    public void unbind() {
        ChangePasswordActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.img_back = null;
        target.mEtCurrentPass = null;
        target.mEtNewPass = null;
        target.new_password_eye = null;
        target.mEtConfirmPass = null;
        target.confirm_pasw_eye = null;
        target.current_password_eye = null;
        target.bt_login = null;
        target.ProgressDialogSignup = null;

        imgBackClick.setOnClickListener(null);
        imgBackClick = null;
        newPasswordEyeClick.setOnClickListener(null);
        newPasswordEyeClick = null;
        confirmPasswordEyeClick.setOnClickListener(null);
        confirmPasswordEyeClick = null;
        loginButtonClick.setOnClickListener(null);
        loginButtonClick = null;
    }
}
