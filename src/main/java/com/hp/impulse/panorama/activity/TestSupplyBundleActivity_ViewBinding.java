/*
 * Connects TestSupplyBundleActivity's serial input and output views to their ids. It also wires
 * four buttons to the clear, token, eligibility and resupply handlers. The constructor finds each
 * view and installs a debouncing listener on each button. unbind clears the two fields and
 * detaches each listener, once only.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

@SuppressWarnings("all")
public class TestSupplyBundleActivity_ViewBinding implements Unbinder {
    private TestSupplyBundleActivity target;

    /**
     * The buttons have no fields in the activity, so these references are the only way unbind can
     * reach them.
     */
    private View clearButtonView;
    private View tokenButtonView;
    private View eligibleButtonView;
    private View resupplyButtonView;

    public TestSupplyBundleActivity_ViewBinding(TestSupplyBundleActivity target) {
        // Uses the decor view as the root, which requires setContentView to have run first.
        this(target, target.getWindow().getDecorView());
    }

    public TestSupplyBundleActivity_ViewBinding(final TestSupplyBundleActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing from the layout or
        // the view has the wrong type.
        target.serialNumber = Utils.findRequiredViewAsType(source, R.id.serial_number, "field 'serialNumber'", EditText.class);
        target.output = Utils.findRequiredViewAsType(source, R.id.output, "field 'output'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.button_clear, "method 'clearOutput'");
        clearButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearOutput();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_token, "method 'sendRequestToken'");
        tokenButtonView = view;
        // The debouncing listener drops a second tap that arrives before it re-enables, so a quick
        // double tap sends one token request, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendRequestToken();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_eligible, "method 'sendRequestEligible'");
        eligibleButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendRequestEligible();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_resupply, "method 'sendRequestResupply'");
        resupplyButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendRequestResupply();
            }
        });
    }

    @Override
    public void unbind() {
        TestSupplyBundleActivity target = this.target;
        // Blocks a second unbind. target is cleared before the fields, so the check finds null on
        // the next call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.serialNumber = null;
        target.output = null;

        clearButtonView.setOnClickListener(null);
        clearButtonView = null;
        tokenButtonView.setOnClickListener(null);
        tokenButtonView = null;
        eligibleButtonView.setOnClickListener(null);
        eligibleButtonView = null;
        resupplyButtonView.setOnClickListener(null);
        resupplyButtonView = null;
    }
}
