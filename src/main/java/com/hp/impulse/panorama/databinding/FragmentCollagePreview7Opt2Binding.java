/*
 * Exposes typed references to the views of the fragment_collage_preview_7_opt_2 layout, with the
 * same fields, types and constructor order as FragmentCollagePreview7Binding; only the layout
 * resource differs. Callers get an instance either by inflating the layout through the static
 * inflate methods, which end in ViewDataBinding.inflateInternal, or by wrapping an existing view
 * tree through bind. The short overloads supply DataBindingUtil.getDefaultComponent() and delegate
 * to the deprecated ones. The protected constructor stores each view once in a final field.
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
 * Abstract type: a subclass supplies the resolved views, and callers see only this class through
 * inflate and bind.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentCollagePreview7Opt2Binding extends ViewDataBinding {
  /**
   * Guidelines H1 to H3 and V1 to V3 are typed as View, so nothing beyond View's API is exposed on
   * them.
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
   * previewId1 to previewId8 share one type but are separate fields; code that picks a text view
   * by number must map the number itself, since this class offers no array of them.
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
   * The same holds for the eight image views, each an InteractiveImageView.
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

  @NonNull
  public final LinearLayout rlNoConnection;

  /**
   * The layout's root, filled by the subclass from the root slot of its bindings array.
   */
  @NonNull
  public final ConstraintLayout singleImagePreviewContainer;

  /**
   * The 25 view parameters follow a fixed order that the subclass's super call must match; two
   * same-typed arguments swapped would still compile.
   */
  protected FragmentCollagePreview7Opt2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, View editGuidelineH1, View editGuidelineH2, View editGuidelineH3,
      View editGuidelineV1, View editGuidelineV2, View editGuidelineV3,
      ProgressBar loadingImageSpinner, HPTextView previewId1, HPTextView previewId2,
      HPTextView previewId3, HPTextView previewId4, HPTextView previewId5, HPTextView previewId6,
      HPTextView previewId7, HPTextView previewId8, InteractiveImageView previewImg1,
      InteractiveImageView previewImg2, InteractiveImageView previewImg3,
      InteractiveImageView previewImg4, InteractiveImageView previewImg5,
      InteractiveImageView previewImg6, InteractiveImageView previewImg7,
      InteractiveImageView previewImg8, LinearLayout rlNoConnection,
      ConstraintLayout singleImagePreviewContainer) {
    // Calls the ViewDataBinding constructor before any field is set, passing the count of observed
    // fields.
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
   * Default-component shortcut for the overload below.
   */
  @NonNull
  public static FragmentCollagePreview7Opt2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollagePreview7Opt2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // R.layout.fragment_collage_preview_7_opt_2 is what ties these methods to this layout; with
    // attachToRoot true and a non-null root, the inflated tree is added to root.
    return ViewDataBinding.<FragmentCollagePreview7Opt2Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_7_opt_2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCollagePreview7Opt2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollagePreview7Opt2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflate: with a null parent and false, the caller must place the root view into a
    // hierarchy.
    return ViewDataBinding.<FragmentCollagePreview7Opt2Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_7_opt_2, null, false, component);
  }

  public static FragmentCollagePreview7Opt2Binding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCollagePreview7Opt2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrows the ViewDataBinding returned by the inherited bind to this class.
    return (FragmentCollagePreview7Opt2Binding)bind(component, view, R.layout.fragment_collage_preview_7_opt_2);
  }
}
