/*
 * Gives typed, final references to the views of the fragment_collage_preview_3 layout, and static
 * factories that either inflate that layout or attach to a view already inflated from it. Each
 * factory hands the layout id to ViewDataBinding. ViewDataBinding creates the concrete subclass
 * registered for that layout, and that subclass's constructor fills every field once. The view set
 * is six guideline views, eight InteractiveImageView and eight HPTextView slots, a progress
 * spinner, a no-connection LinearLayout and the root ConstraintLayout. Overloads that take no
 * component pass DataBindingUtil.getDefaultComponent(), so callers never have to supply one.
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
 * Abstract, so instances exist only through a subclass calling the protected constructor; because
 * every view field is final, a binding keeps the same view objects for its whole life.
 */
public abstract class FragmentCollagePreview3Binding extends ViewDataBinding {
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

  @NonNull
  public final ConstraintLayout singleImagePreviewContainer;

  /**
   * Views arrive by position and are copied straight into the fields, so a subclass must pass them
   * in exactly this parameter order: swapping two arguments of the same type, such as previewImg1
   * and previewImg2, still compiles but points each field at the wrong view.
   */
  protected FragmentCollagePreview3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      View editGuidelineH1, View editGuidelineH2, View editGuidelineH3, View editGuidelineV1,
      View editGuidelineV2, View editGuidelineV3, ProgressBar loadingImageSpinner,
      HPTextView previewId1, HPTextView previewId2, HPTextView previewId3, HPTextView previewId4,
      HPTextView previewId5, HPTextView previewId6, HPTextView previewId7, HPTextView previewId8,
      InteractiveImageView previewImg1, InteractiveImageView previewImg2,
      InteractiveImageView previewImg3, InteractiveImageView previewImg4,
      InteractiveImageView previewImg5, InteractiveImageView previewImg6,
      InteractiveImageView previewImg7, InteractiveImageView previewImg8,
      LinearLayout rlNoConnection, ConstraintLayout singleImagePreviewContainer) {
    // _localFieldCount is the number of observable fields the base class tracks for change
    // callbacks; the view arguments play no part in that count.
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

  @NonNull
  public static FragmentCollagePreview3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component, so this overload and the
    // explicit-component one build the binding the same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_collage_preview_3, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCollagePreview3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout against root, adds the result to root only when
    // attachToRoot is true, and returns the binding created for that layout id.
    return ViewDataBinding.<FragmentCollagePreview3Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_3, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCollagePreview3Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent view, again supplying the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_collage_preview_3, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCollagePreview3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflater ignores the root element's layout
    // params, and the caller must add binding.getRoot() to a hierarchy itself.
    return ViewDataBinding.<FragmentCollagePreview3Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_3, null, false, component);
  }

  /**
   * Use for a view that is already inflated from this layout, for example one created by a
   * fragment's own inflate call, instead of inflating a new one.
   */
  public static FragmentCollagePreview3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentCollagePreview3Binding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks which binding class the base bind creates for the view; the cast assumes
    // the view came from fragment_collage_preview_3.
    return (FragmentCollagePreview3Binding)bind(component, view, R.layout.fragment_collage_preview_3);
  }
}
