/*
 * Binds the join screen's two buttons, its label and its progress bar from a root view into
 * JoinNowActivity. Clicks on the sign-up button go to handalSignUp, and clicks on the
 * not-right-now row go to handalNotRightNow. The clickable views are also kept here so unbind can
 * remove their listeners. All four lookups are required, so a layout missing any of these ids
 * fails at construction, and unbind may run only once.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class JoinNowActivity_ViewBinding implements Unbinder {
    private JoinNowActivity target;

    /**
     * Stored only so unbind can detach the click listener.
     */
    private View viewNotRightNow;

    private View viewSignUp;

    public JoinNowActivity_ViewBinding(JoinNowActivity target) {
        // The decor view is the search root, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public JoinNowActivity_ViewBinding(final JoinNowActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.bt_sign_up, "field 'mBtSignUp' and method 'handalSignUp'");
        target.mBtSignUp = Utils.castView(view, R.id.bt_sign_up, "field 'mBtSignUp'", Button.class);
        viewSignUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handalSignUp();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_bt_not_right_now, "field 'mBtNotRightNow' and method 'handalNotRightNow'");
        target.mBtNotRightNow = Utils.castView(view, R.id.ll_bt_not_right_now, "field 'mBtNotRightNow'", LinearLayout.class);
        viewNotRightNow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handalNotRightNow();
            }
        });
        target.tVNotRightNow = Utils.findRequiredViewAsType(source, R.id.tV_bt_not_right_now, "field 'tVNotRightNow'", TextView.class);
        target.ProgressDialogforgetpass1 = Utils.findRequiredViewAsType(source, R.id.ProgressDialogforgetpass1, "field 'ProgressDialogforgetpass1'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        JoinNowActivity target = this.target;
        // A second unbind throws, because the first one nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtSignUp = null;
        target.mBtNotRightNow = null;
        target.tVNotRightNow = null;
        target.ProgressDialogforgetpass1 = null;

        // Both click views came from required lookups, so they need no null checks.
        viewSignUp.setOnClickListener(null);
        viewSignUp = null;
        viewNotRightNow.setOnClickListener(null);
        viewNotRightNow = null;
    }
}
