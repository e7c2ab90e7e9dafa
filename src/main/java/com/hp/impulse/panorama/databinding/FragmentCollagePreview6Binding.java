/*
 * Holds typed references to the views of the fragment_collage_preview_6 layout: six guideline
 * views, eight image views with eight numbered text views, a ProgressBar, a LinearLayout and the
 * root ConstraintLayout. The static inflate overloads create the layout, and the bind overloads
 * wrap a root that was already inflated. An overload without a component argument supplies
 * DataBindingUtil's default component and forwards to a deprecated overload, which calls
 * ViewDataBinding. A concrete subclass finds the views and passes them to the protected
 * constructor, which sets each final field once.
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
 * Abstract; callers use it through its public view fields and static factories, while a subclass
 * supplies the view lookup.
 */
public abstract class FragmentCollagePreview6Binding extends ViewDataBinding {
  /**
   * Guideline views, three H and three V, kept as plain View.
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
   * Progress spinner; unlike the image views it is a framework ProgressBar.
   */
  @NonNull
  public final ProgressBar loadingImageSpinner;

  /**
   * Text views 1 to 8, each matched by number to an image view.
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
   * Image views 1 to 8, one per collage cell.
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
   * A LinearLayout field; its role is set by whoever shows or hides it.
   */
  @NonNull
  public final LinearLayout rlNoConnection;

  /**
   * Root container of the layout.
   */
  @NonNull
  public final ConstraintLayout singleImagePreviewContainer;

  /**
   * Argument order: guidelines, spinner, text views, image views, rlNoConnection, container. Many
   * neighbours share a type, so a reorder compiles yet binds the wrong view.
   */
  protected FragmentCollagePreview6Binding(Object _bindingComponent, View _root,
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
    // _localFieldCount sets how many observed-field slots the base class allocates.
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
   * Inflates with no parent, leaving the tree detached and its root layout params unresolved.
   */
  @NonNull
  public static FragmentCollagePreview6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollagePreview6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // inflateInternal inflates fragment_collage_preview_6 and returns its binding, typed by the
    // explicit type argument.
    return ViewDataBinding.<FragmentCollagePreview6Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_6, null, false, component);
  }

  /**
   * With a parent given, layout params are built for it; attachToRoot controls whether the tree is
   * added.
   */
  @NonNull
  public static FragmentCollagePreview6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollagePreview6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A null root together with attachToRoot true has nothing to attach to.
    return ViewDataBinding.<FragmentCollagePreview6Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_6, root, attachToRoot, component);
  }

  /**
   * Wraps an existing tree from this layout; pass its root view.
   */
  public static FragmentCollagePreview6Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCollagePreview6Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns ViewDataBinding, so the cast narrows it; the layout id chooses which
    // binding is created.
    return (FragmentCollagePreview6Binding)bind(component, view, R.layout.fragment_collage_preview_6);
  }
}
