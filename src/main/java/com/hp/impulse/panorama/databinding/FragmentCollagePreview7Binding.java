/*
 * Gives typed, direct handles to the views of the fragment_collage_preview_7 layout: six guideline
 * views, a spinner, eight numbered text views, eight numbered image views, a no-connection panel
 * and the root container. The static inflate methods build the view tree through
 * ViewDataBinding.inflateInternal, and the bind methods wrap a view that is already inflated. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() on to the deprecated
 * ones that take it. A concrete subclass resolves the views and hands them to the protected
 * constructor, which stores each in a final field, so one binding keeps the same view references
 * for its whole life.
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
 * Abstract, so any instance returned by inflate or bind is a subclass object typed as this class.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentCollagePreview7Binding extends ViewDataBinding {
  /**
   * The six guideline fields, H1 to H3 and V1 to V3, are held as plain View, so only View's API is
   * reachable on them without a cast.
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
   * Text views are numbered 1 to 8 like the image views; that number is the only link between a
   * label and an image in this class.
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
   * This is the layout's root view, which the subclass takes from slot 0 of its bindings array, so
   * it is the same view that getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout singleImagePreviewContainer;

  /**
   * The subclass must pass the views in exactly this order: guidelines, spinner, text views, image
   * views, panel, container. Each run of eight same-typed parameters would still compile with two
   * arguments swapped, silently binding the wrong view.
   */
  protected FragmentCollagePreview7Binding(Object _bindingComponent, View _root, int _localFieldCount,
      View editGuidelineH1, View editGuidelineH2, View editGuidelineH3, View editGuidelineV1,
      View editGuidelineV2, View editGuidelineV3, ProgressBar loadingImageSpinner,
      HPTextView previewId1, HPTextView previewId2, HPTextView previewId3, HPTextView previewId4,
      HPTextView previewId5, HPTextView previewId6, HPTextView previewId7, HPTextView previewId8,
      InteractiveImageView previewImg1, InteractiveImageView previewImg2,
      InteractiveImageView previewImg3, InteractiveImageView previewImg4,
      InteractiveImageView previewImg5, InteractiveImageView previewImg6,
      InteractiveImageView previewImg7, InteractiveImageView previewImg8, LinearLayout rlNoConnection,
      ConstraintLayout singleImagePreviewContainer) {
    // The parent is set up before any field; it keeps the component and root and sizes its table
    // of watched fields from _localFieldCount.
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
  public static FragmentCollagePreview7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollagePreview7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater rules: when true and root is non-null the new tree is
    // added to root; when false, root only supplies layout params.
    return ViewDataBinding.<FragmentCollagePreview7Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_7, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCollagePreview7Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollagePreview7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the returned root view is detached; the caller
    // must add it to a hierarchy itself.
    return ViewDataBinding.<FragmentCollagePreview7Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_7, null, false, component);
  }

  public static FragmentCollagePreview7Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCollagePreview7Binding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a ViewDataBinding for this layout id; the cast narrows it to this
    // type.
    return (FragmentCollagePreview7Binding)bind(component, view, R.layout.fragment_collage_preview_7);
  }
}
