/*
 * Holds typed references to the views of the fragment_collage_preview layout and provides static
 * entry points that inflate it or attach a binding to a view already inflated from it. Every
 * overload without a component forwards to a deprecated one with
 * DataBindingUtil.getDefaultComponent(). Those call ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.fragment_collage_preview. FragmentCollagePreviewBindingImpl
 * fills all final fields once through the protected constructor. Unlike the 8-opt-3 binding, the
 * outer ConstraintLayout has its own field, root, and singleImagePreviewContainer is a separate
 * view found beneath it.
 */
package com.hp.impulse.panorama.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.InteractiveImageView;

/**
 * Abstract: the rebind methods are left to the subclass, which keeps only a dirty flag.
 */
public abstract class FragmentCollagePreviewBinding extends ViewDataBinding {
    /**
     * Guidelines H1 to H3 and V1 to V3 are exposed as plain View, so any narrower type needs a
     * cast by the caller.
     */
    @NonNull
    public final View editGuidelineH1;

    @NonNull
    public final View editGuidelineH2;

    @NonNull
    public final View editGuidelineH3;

    @NonNull
    public final View editGuidelineV1;

    @NonNull
    public final View editGuidelineV2;

    @NonNull
    public final View editGuidelineV3;

    /**
     * The spinner, text views and image views are each set once from a fixed slot chosen by the
     * subclass.
     */
    @NonNull
    public final ProgressBar loadingImageSpinner;

    /**
     * The eight previewIdN text views pair with previewImgN only by their shared number N.
     */
    @NonNull
    public final HPTextView previewId1;

    @NonNull
    public final HPTextView previewId2;

    @NonNull
    public final HPTextView previewId3;

    @NonNull
    public final HPTextView previewId4;

    @NonNull
    public final HPTextView previewId5;

    @NonNull
    public final HPTextView previewId6;

    @NonNull
    public final HPTextView previewId7;

    @NonNull
    public final HPTextView previewId8;

    @NonNull
    public final InteractiveImageView previewImg1;

    @NonNull
    public final InteractiveImageView previewImg2;

    @NonNull
    public final InteractiveImageView previewImg3;

    @NonNull
    public final InteractiveImageView previewImg4;

    @NonNull
    public final InteractiveImageView previewImg5;

    @NonNull
    public final InteractiveImageView previewImg6;

    @NonNull
    public final InteractiveImageView previewImg7;

    @NonNull
    public final InteractiveImageView previewImg8;

    @NonNull
    public final LinearLayout rlNoConnection;

    /**
     * The outer layout, taken from slot 0 by the subclass, is the same object getRoot() returns.
     * The subclass also clears this view's tag.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * The container is slot 1, a view under root rather than the root itself.
     */
    @NonNull
    public final ConstraintLayout singleImagePreviewContainer;

    /**
     * Parameters run in alphabetical field order, which differs from slot order. A subclass that
     * misplaces an argument stores the wrong view or fails a cast. _localFieldCount is the number
     * of observed fields ViewDataBinding tracks, and 0 is passed here.
     */
    protected FragmentCollagePreviewBinding(Object _bindingComponent, View _root,
            int _localFieldCount,
            View editGuidelineH1,
            View editGuidelineH2,
            View editGuidelineH3,
            View editGuidelineV1,
            View editGuidelineV2,
            View editGuidelineV3,
            ProgressBar loadingImageSpinner,
            HPTextView previewId1,
            HPTextView previewId2,
            HPTextView previewId3,
            HPTextView previewId4,
            HPTextView previewId5,
            HPTextView previewId6,
            HPTextView previewId7,
            HPTextView previewId8,
            InteractiveImageView previewImg1,
            InteractiveImageView previewImg2,
            InteractiveImageView previewImg3,
            InteractiveImageView previewImg4,
            InteractiveImageView previewImg5,
            InteractiveImageView previewImg6,
            InteractiveImageView previewImg7,
            InteractiveImageView previewImg8,
            LinearLayout rlNoConnection,
            ConstraintLayout root,
            ConstraintLayout singleImagePreviewContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editGuidelineH1 = editGuidelineH1;
        this.editGuidelineH2 = editGuidelineH2;
        this.editGuidelineH3 = editGuidelineH3;
        this.editGuidelineV1 = editGuidelineV1;
        this.editGuidelineV2 = editGuidelineV2;
        this.editGuidelineV3 = editGuidelineV3;
        this.loadingImageSpinner = loadingImageSpinner;
        this.previewId1 = previewId1;
        this.previewId2 = previewId2;
        this.previewId3 = previewId3;
        this.previewId4 = previewId4;
        this.previewId5 = previewId5;
        this.previewId6 = previewId6;
        this.previewId7 = previewId7;
        this.previewId8 = previewId8;
        this.previewImg1 = previewImg1;
        this.previewImg2 = previewImg2;
        this.previewImg3 = previewImg3;
        this.previewImg4 = previewImg4;
        this.previewImg5 = previewImg5;
        this.previewImg6 = previewImg6;
        this.previewImg7 = previewImg7;
        this.previewImg8 = previewImg8;
        this.rlNoConnection = rlNoConnection;
        this.root = root;
        this.singleImagePreviewContainer = singleImagePreviewContainer;
    }

    /**
     * With attachToRoot false, root lends only its layout parameters and the new view is left
     * unattached.
     */
    @NonNull
    public static FragmentCollagePreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentCollagePreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout by id and returns the binding the library creates,
        // cast through the type argument.
        return ViewDataBinding.<FragmentCollagePreviewBinding>inflateInternal(inflater, R.layout.fragment_collage_preview, root, attachToRoot, component);
    }

    /**
     * No parent is given, so the layout_ attributes of the inflated root have no parent to be
     * resolved against.
     */
    @NonNull
    public static FragmentCollagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentCollagePreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null parent and false for attachToRoot, matching the single-argument inflate
        // above.
        return ViewDataBinding.<FragmentCollagePreviewBinding>inflateInternal(inflater, R.layout.fragment_collage_preview, null, false, component);
    }

    /**
     * Binds a view already inflated from fragment_collage_preview, with the default component.
     */
    public static FragmentCollagePreviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentCollagePreviewBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast narrows the base type returned by ViewDataBinding.bind. The layout id picks
        // which binding is built.
        return (FragmentCollagePreviewBinding)bind(component, view, R.layout.fragment_collage_preview);
    }
}
