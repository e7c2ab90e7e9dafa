/*
 * Connects TestFeatureModalActivity's form fields to views found by id, and wires the show and
 * reset buttons to showModal and resetModal. The constructor sets the fields and listeners, and
 * unbind clears them, once only. The two button views are held here so their listeners can be
 * removed, even though the reset button has no field in the activity.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

@SuppressWarnings("all")
public class TestFeatureModalActivity_ViewBinding implements Unbinder {
    private TestFeatureModalActivity target;

    /**
     * Kept apart from the activity fields, because unbind nulls those first and still needs these
     * views to detach the listeners.
     */
    private View showButtonView;
    private View resetButtonView;

    public TestFeatureModalActivity_ViewBinding(TestFeatureModalActivity target) {
        // Searches from the window's decor view, so the layout must be set before binding, as
        // onCreate does.
        this(target, target.getWindow().getDecorView());
    }

    public TestFeatureModalActivity_ViewBinding(final TestFeatureModalActivity target, View source) {
        this.target = target;

        View view;
        // The show button is both a field and a click source, so it is found once and cast, which
        // keeps the field and the listener on the same view.
        view = Utils.findRequiredView(source, R.id.show, "field 'buttonShow' and method 'showModal'");
        target.buttonShow = Utils.castView(view, R.id.show, "field 'buttonShow'", Button.class);
        showButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showModal();
            }
        });
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'textTitle'", EditText.class);
        target.textMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'textMessage'", EditText.class);
        target.switchIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'switchIcon'", Switch.class);
        target.switchClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'switchClose'", Switch.class);
        target.switchVertical = Utils.findRequiredViewAsType(source, R.id.vertical, "field 'switchVertical'", Switch.class);
        target.spinnerPages = Utils.findRequiredViewAsType(source, R.id.pages, "field 'spinnerPages'", Spinner.class);
        // The reset button is bound only for its click. A missing id still fails here, with the
        // method named in the message.
        view = Utils.findRequiredView(source, R.id.reset, "method 'resetModal'");
        resetButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resetModal();
            }
        });
    }

    @Override
    public void unbind() {
        TestFeatureModalActivity target = this.target;
        // A second unbind has no target left to clear, so it fails with this exception instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonShow = null;
        target.textTitle = null;
        target.textMessage = null;
        target.switchIcon = null;
        target.switchClose = null;
        target.switchVertical = null;
        target.spinnerPages = null;

        showButtonView.setOnClickListener(null);
        showButtonView = null;
        resetButtonView.setOnClickListener(null);
        resetButtonView = null;
    }
}
