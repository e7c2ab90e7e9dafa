/*
 * Holds typed references to the views of the fragment_collage_preview_8_opt_2 layout, plus static
 * factories that inflate that layout or wrap an existing view of it. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to the overloads that take one. Those call
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_collage_preview_8_opt_2 and cast
 * the returned binding to this class. The protected constructor just assigns the views supplied by
 * a subclass to final fields, so the binding never rebinds or replaces any of them.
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

public abstract class FragmentCollagePreview8Opt2Binding extends androidx.databinding.ViewDataBinding {
    /**
     * Guideline references H1 to H3 and V1 to V3, declared as plain View so no narrower cast is
     * required.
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
     * A ProgressBar reference, which the subclass takes from the last slot of its bindings array.
     */
    @NonNull
    public final ProgressBar loadingImageSpinner;
    /**
     * Label fields previewId1 to previewId8, numbered like their matching previewImg fields.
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
     * Image fields previewImg1 to previewImg8, each an InteractiveImageView.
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
     * Declared as LinearLayout, so the layout's view at this position must be a LinearLayout for
     * the subclass cast to succeed.
     */
    @NonNull
    public final LinearLayout rlNoConnection;
    /**
     * The layout's root container, passed in from slot 0 of the subclass's bindings array.
     */
    @NonNull
    public final ConstraintLayout singleImagePreviewContainer;
    /**
     * Views arrive positionally in alphabetical order of field name. Two arguments of the same
     * type passed in swapped order, for example previewImg3 and previewImg4, compile but leave the
     * fields pointing at the wrong views.
     */
    protected FragmentCollagePreview8Opt2Binding(Object _bindingComponent, View _root, int _localFieldCount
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
        // The local field count goes to ViewDataBinding, which sizes its observer storage from it;
        // the fields are assigned only after this call returns.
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
     * Resolves the default component and forwards. With attachToRoot false, root is used only for
     * layout params; with true, the inflated view is added to root.
     */
    @NonNull
    public static FragmentCollagePreview8Opt2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCollagePreview8Opt2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal returns the binding made for this layout id, and the cast narrows it to
        // this class.
        return (FragmentCollagePreview8Opt2Binding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.hp.impulse.panorama.R.layout.fragment_collage_preview_8_opt_2, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentCollagePreview8Opt2Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent, so the returned view has no layout params from a container.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCollagePreview8Opt2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Matches the four-argument inflate with root null and attachToRoot false.
        return (FragmentCollagePreview8Opt2Binding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.hp.impulse.panorama.R.layout.fragment_collage_preview_8_opt_2, null, false, component);
    }
    public static FragmentCollagePreview8Opt2Binding bind(@NonNull View view) {
        // For a view that is already inflated from fragment_collage_preview_8_opt_2; the default
        // component is filled in.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentCollagePreview8Opt2Binding bind(@NonNull View view, @Nullable Object component) {
        // The inherited static bind looks up the binding for this layout id on the given view, and
        // the cast assumes the view came from that layout.
        return (FragmentCollagePreview8Opt2Binding)bind(component, view, com.hp.impulse.panorama.R.layout.fragment_collage_preview_8_opt_2);
    }
}
