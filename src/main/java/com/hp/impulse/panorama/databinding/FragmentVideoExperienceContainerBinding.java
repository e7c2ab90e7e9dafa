/*
 * Holds typed references to the views of the fragment_video_experience_container layout and
 * provides static ways to inflate it or bind an already inflated view. Overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to deprecated ones. Those call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_video_experience_container. FragmentVideoExperienceContainerBindingImpl sets
 * every final field once through the protected constructor.
 */
package com.hp.impulse.panorama.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;

public abstract class FragmentVideoExperienceContainerBinding extends ViewDataBinding {
    /**
     * A FrameLayout; the binding exposes it with no child views of its own.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ProgressBar containerProgressBar;

    /**
     * The four Guideline fields are listed alphabetically (bottom, left, right, top), which is not
     * the slot order the subclass uses.
     */
    @NonNull
    public final Guideline guidelineBottom;

    @NonNull
    public final Guideline guidelineLeft;

    @NonNull
    public final Guideline guidelineRight;

    @NonNull
    public final Guideline guidelineTop;

    /**
     * The root ConstraintLayout, slot 0 in the subclass, is the same object getRoot() returns.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The subclass must match each argument to the right slot. _localFieldCount is 0 there, so no
     * fields are observed.
     */
    protected FragmentVideoExperienceContainerBinding(Object _bindingComponent, View _root,
            int _localFieldCount,
            FrameLayout container,
            ProgressBar containerProgressBar,
            Guideline guidelineBottom,
            Guideline guidelineLeft,
            Guideline guidelineRight,
            Guideline guidelineTop,
            ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.containerProgressBar = containerProgressBar;
        this.guidelineBottom = guidelineBottom;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.guidelineTop = guidelineTop;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static FragmentVideoExperienceContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root supplies only layout parameters and the view is not added
        // to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVideoExperienceContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout by id and returns the binding the library creates,
        // typed by the type argument.
        return ViewDataBinding.<FragmentVideoExperienceContainerBinding>inflateInternal(inflater, R.layout.fragment_video_experience_container, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentVideoExperienceContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout_ attributes on the inflated root are not resolved against
        // any parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVideoExperienceContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentVideoExperienceContainerBinding>inflateInternal(inflater, R.layout.fragment_video_experience_container, null, false, component);
    }

    public static FragmentVideoExperienceContainerBinding bind(@NonNull View view) {
        // Binds an already inflated view with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentVideoExperienceContainerBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Casts the base type returned by ViewDataBinding.bind, which uses the layout id to choose
        // the binding.
        return (FragmentVideoExperienceContainerBinding)bind(component, view, R.layout.fragment_video_experience_container);
    }
}
