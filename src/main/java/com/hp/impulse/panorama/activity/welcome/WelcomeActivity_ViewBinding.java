/*
 * Wires WelcomeActivity's bound fields and handlers to views in its layout. The constructor looks
 * up each required view under the given root and assigns the six view fields. It then installs a
 * click listener on the logo and touch listeners on the three layouts, and each listener forwards
 * to the matching activity method. The listener views are kept so that unbind can detach the
 * listeners and null the activity's fields. unbind succeeds only once; a second call throws.
 */
package com.hp.impulse.panorama.activity.welcome;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses that null to detect a repeated unbind.
     */
    private WelcomeActivity target;
    /**
     * The four views are held only so unbind can remove their listeners.
     */
    private View logoView;
    private View setupLayoutView;
    private View createLayoutView;
    private View exploreLayoutView;

    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        // Uses the window's decor view as the lookup root, so the content view must already be
        // set, as onCreate does before ButterKnife.bind.
        this(target, target.getWindow
                ().getDecorView());
    }

    public WelcomeActivity_ViewBinding(final
                                       WelcomeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and the description string
        // names the field or method in that error.
        target.setupButton = Utils.findRequiredView(source, R.id
                .setup_button, "field 'setupButton'");
        target.createButton = Utils.findRequiredView(source, R.id
                .create_button, "field 'createButton'");
        target.exploreButton = Utils.findRequiredView(source, R.id
                .explore_button, "field 'exploreButton'");
        target.setupCircle = Utils.findRequiredView(source, R.id
                .setup_circle, "field 'setupCircle'");
        target.createCircle = Utils.findRequiredView(source, R.id
                .create_circle, "field 'createCircle'");
        target.exploreCircle = Utils.findRequiredView(source, R.id
                .explore_circle, "field 'exploreCircle'");
        view = Utils.findRequiredView(source, R.id.menu_img_logo, "method 'clickLogo'");
        logoView = view;
        // ButterKnife's debouncing listener can drop a click that arrives in very quick succession
        // after another, which can affect the logo tap count.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLogo();
            }
        });
        view = Utils.findRequiredView(source, R.id
                .setup_layout, "method 'onTouchSetup'");
        setupLayoutView = view;
        // The activity's return value passes straight through, so returning true on ACTION_UP
        // consumes the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouchSetup(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id
                .create_layout, "method 'onTouchCreate'");
        createLayoutView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouchCreate(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id
                .explore_layout, "method 'onTouchReveal'");
        exploreLayoutView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouchReveal(v, event);
            }
        });
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // A second unbind fails here rather than touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.setupButton = null;
        target.createButton = null;
        target.exploreButton = null;
        target.setupCircle = null;
        target.createCircle = null;
        target.exploreCircle = null;

        // Clearing the listeners drops the anonymous listeners' references to the activity.
        logoView.setOnClickListener(null);
        logoView = null;
        setupLayoutView.setOnTouchListener(null);
        setupLayoutView = null;
        createLayoutView.setOnTouchListener(null);
        createLayoutView = null;
        exploreLayoutView.setOnTouchListener(null);
        exploreLayoutView = null;
    }

}
