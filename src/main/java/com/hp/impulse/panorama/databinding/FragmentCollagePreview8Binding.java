/*
 * Declares typed view references for the fragment_collage_preview_8 layout and the static entry
 * points that create them. Each inflate or bind overload without a component fills in
 * DataBindingUtil.getDefaultComponent() and forwards to its twin that takes a component. That twin
 * calls ViewDataBinding.inflateInternal or bind with the layout id and casts the result. The
 * protected constructor only stores the views it receives, so a subclass decides which view lands
 * in each field. All fields are final and marked @NonNull, so each is set exactly once during
 * construction.
 */
package com.hp.impulse.panorama.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.InteractiveImageView;

public abstract class FragmentCollagePreview8Binding extends androidx.databinding.ViewDataBinding {
    /**
     * The six guideline references, numbered H1 to H3 and V1 to V3, are typed only as View, so the
     * cast accepts any view class at those positions.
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
    @NonNull
    public final ProgressBar loadingImageSpinner;
    /**
     * Eight HPTextView labels, previewId1 to previewId8, each numbered like the image field it
     * sits beside in the layout.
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
    /**
     * Eight InteractiveImageView fields, numbered to match the labels above.
     */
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
    /**
     * Typed as LinearLayout; the view a subclass passes here must really be one, or the subclass
     * cast fails with ClassCastException.
     */
    @NonNull
    public final LinearLayout rlNoConnection;
    /**
     * The root container, which subclasses take from slot 0 of their bindings array.
     */
    @NonNull
    public final ConstraintLayout singleImagePreviewContainer;
    /**
     * Parameters are in alphabetical order of field name and are passed by position. Swapping two
     * arguments of the same type, such as previewId1 and previewId2, still compiles but mislabels
     * both fields.
     */
    protected FragmentCollagePreview8Binding(Object _bindingComponent, View _root, int _localFieldCount
        , View editGuidelineH1
        , View editGuidelineH2
        , View editGuidelineH3
        , View editGuidelineV1
        , View editGuidelineV2
        , View editGuidelineV3
        , ProgressBar loadingImageSpinner
        , HPTextView previewId1
        , HPTextView previewId2
        , HPTextView previewId3
        , HPTextView previewId4
        , HPTextView previewId5
        , HPTextView previewId6
        , HPTextView previewId7
        , HPTextView previewId8
        , InteractiveImageView previewImg1
        , InteractiveImageView previewImg2
        , InteractiveImageView previewImg3
        , InteractiveImageView previewImg4
        , InteractiveImageView previewImg5
        , InteractiveImageView previewImg6
        , InteractiveImageView previewImg7
        , InteractiveImageView previewImg8
        , LinearLayout rlNoConnection
        , ConstraintLayout singleImagePreviewContainer
        ) {
        // _localFieldCount tells the base class how many observable local fields to track, and it
        // is passed through unchanged.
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
        this.singleImagePreviewContainer = singleImagePreviewContainer;
    }

    /**
     * Uses the default component. root and attachToRoot follow LayoutInflater rules: with
     * attachToRoot false, root only supplies layout params and the view is returned unattached.
     */
    @NonNull
    public static FragmentCollagePreview8Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCollagePreview8Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on inflateInternal producing the binding class for
        // fragment_collage_preview_8; a mismatched layout id would fail here at runtime.
        return (FragmentCollagePreview8Binding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.hp.impulse.panorama.R.layout.fragment_collage_preview_8, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentCollagePreview8Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        // With no parent available, the view is inflated detached and without parent layout
        // params.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCollagePreview8Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Behaves like the four-argument inflate with a null root and attachToRoot set to false.
        return (FragmentCollagePreview8Binding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.hp.impulse.panorama.R.layout.fragment_collage_preview_8, null, false, component);
    }
    public static FragmentCollagePreview8Binding bind(@NonNull View view) {
        // Wraps a view that is already inflated; that view must come from
        // fragment_collage_preview_8 for the cast to hold.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentCollagePreview8Binding bind(@NonNull View view, @Nullable Object component) {
        // Delegates to the inherited ViewDataBinding.bind(Object, View, int) with this layout id;
        // the result is cast on the assumption that it belongs to this layout.
        return (FragmentCollagePreview8Binding)bind(component, view, com.hp.impulse.panorama.R.layout.fragment_collage_preview_8);
    }
}
