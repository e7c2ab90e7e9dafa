/*
 * Declares typed handles for the views of the fragment_collage_preview_6_opt_2 layout, together
 * with the static entry points that create a binding for it. The protected constructor copies each
 * view passed in by a subclass into a final public field. Callers can then reach the guidelines,
 * the eight numbered image and text pairs, the spinner, the no-connection panel and the root
 * container directly. The inflate overloads inflate the layout through the data binding library,
 * and the bind overloads attach a binding to a view already inflated from it. The overloads
 * without a component argument fill in DataBindingUtil's default component.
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

import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.InteractiveImageView;

public abstract class FragmentCollagePreview6Opt2Binding extends androidx.databinding.ViewDataBinding {

    /**
     * Guidelines are held as plain View, so anything beyond View methods needs a cast.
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
     * In FragmentCollagePreview6Opt2BindingImpl this comes from slot 24 of the bindings array, the
     * slot its table gives to loading_image_spinner.
     */
    @NonNull
    public final ProgressBar loadingImageSpinner;
    /**
     * previewIdN pairs with previewImgN by number. The Impl reads each pair from adjacent slots,
     * from 7 and 8 for the first pair up to 21 and 22 for the eighth.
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
    /**
     * Declared as LinearLayout, so the view with id rl_no_connection must be a LinearLayout or a
     * subclass for the Impl's cast to succeed.
     */
    @NonNull
    public final LinearLayout rlNoConnection;
    /**
     * The layout's root, which the Impl takes from slot 0 of the bindings array.
     */
    @NonNull
    public final ConstraintLayout singleImagePreviewContainer;

    /**
     * localFieldCount is the number of observable fields the base class tracks; the Impl passes 0.
     * The views arrive already cast and are stored as given, and the NonNull marks are not checked
     * here.
     */
    protected FragmentCollagePreview6Opt2Binding(@Nullable Object _bindingComponent,
        @NonNull View _root,
        int localFieldCount,
        @NonNull View editGuidelineH1,
        @NonNull View editGuidelineH2,
        @NonNull View editGuidelineH3,
        @NonNull View editGuidelineV1,
        @NonNull View editGuidelineV2,
        @NonNull View editGuidelineV3,
        @NonNull ProgressBar loadingImageSpinner,
        @NonNull HPTextView previewId1,
        @NonNull HPTextView previewId2,
        @NonNull HPTextView previewId3,
        @NonNull HPTextView previewId4,
        @NonNull HPTextView previewId5,
        @NonNull HPTextView previewId6,
        @NonNull HPTextView previewId7,
        @NonNull HPTextView previewId8,
        @NonNull InteractiveImageView previewImg1,
        @NonNull InteractiveImageView previewImg2,
        @NonNull InteractiveImageView previewImg3,
        @NonNull InteractiveImageView previewImg4,
        @NonNull InteractiveImageView previewImg5,
        @NonNull InteractiveImageView previewImg6,
        @NonNull InteractiveImageView previewImg7,
        @NonNull InteractiveImageView previewImg8,
        @NonNull LinearLayout rlNoConnection,
        @NonNull ConstraintLayout singleImagePreviewContainer) {
        super(_bindingComponent, _root, localFieldCount);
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
     * Uses DataBindingUtil's default component, which is null unless one has been set. With
     * attachToRoot false, a non-null root only supplies layout params.
     */
    @NonNull
    public static FragmentCollagePreview6Opt2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCollagePreview6Opt2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout with this id through DataBindingUtil and returns the
        // binding created for it, typed by the generic argument.
        return androidx.databinding.ViewDataBinding.<FragmentCollagePreview6Opt2Binding>inflateInternal(inflater, com.hp.impulse.panorama.R.layout.fragment_collage_preview_6_opt_2, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentCollagePreview6Opt2Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent and attachToRoot false. The caller must add the
        // returned root view to a parent itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCollagePreview6Opt2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentCollagePreview6Opt2Binding>inflateInternal(inflater, com.hp.impulse.panorama.R.layout.fragment_collage_preview_6_opt_2, null, false, component);
    }
    /**
     * For a view already inflated from fragment_collage_preview_6_opt_2, using the default
     * component.
     */
    public static FragmentCollagePreview6Opt2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentCollagePreview6Opt2Binding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects which binding the library builds for the view, and the result is
        // then cast to this type.
        return (FragmentCollagePreview6Opt2Binding)bind(component, view, com.hp.impulse.panorama.R.layout.fragment_collage_preview_6_opt_2);
    }
}
