/*
 * Declares the typed view handles for the four-image collage preview layout, option 3, and the
 * ways to obtain them. The inflate overloads inflate that layout through the data binding library.
 * bind attaches to a view that is already inflated. Either way the library builds the concrete
 * binding, and its constructor hands each located view to the protected constructor here. Every
 * field is final and set once in that constructor, so callers read the views straight from the
 * fields.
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

public abstract class FragmentCollagePreview4Opt3Binding extends ViewDataBinding {
  /**
   * Six guideline views, H1 to H3 and V1 to V3, are held separately from the preview content.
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
   * Holds the layout's ProgressBar; the binding only stores it and never changes its state.
   */
  @NonNull
  public final ProgressBar loadingImageSpinner;

  /**
   * previewId1 to previewId8 are the HPTextView labels, numbered to match previewImg1 to
   * previewImg8.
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
   * previewImg1 to previewImg8 are the InteractiveImageView cells; the index n pairs each with
   * previewIdn.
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
   * A LinearLayout, despite the rl prefix in its name.
   */
  @NonNull
  public final LinearLayout rlNoConnection;

  /**
   * The layout's root view, passed in as binding slot 0.
   */
  @NonNull
  public final ConstraintLayout singleImagePreviewContainer;

  /**
   * The parameter order, not field order, is what the concrete binding must follow when it passes
   * its slots: the ProgressBar comes before the labels and images, the root last.
   */
  protected FragmentCollagePreview4Opt3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      View editGuidelineH1, View editGuidelineH2, View editGuidelineH3, View editGuidelineV1,
      View editGuidelineV2, View editGuidelineV3, ProgressBar loadingImageSpinner,
      HPTextView previewId1, HPTextView previewId2, HPTextView previewId3,
      HPTextView previewId4, HPTextView previewId5, HPTextView previewId6,
      HPTextView previewId7, HPTextView previewId8, InteractiveImageView previewImg1,
      InteractiveImageView previewImg2, InteractiveImageView previewImg3,
      InteractiveImageView previewImg4, InteractiveImageView previewImg5,
      InteractiveImageView previewImg6, InteractiveImageView previewImg7,
      InteractiveImageView previewImg8, LinearLayout rlNoConnection,
      ConstraintLayout singleImagePreviewContainer) {
    // _localFieldCount tells the base class how many observable fields to track; it must be set
    // before any listener work.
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
  public static FragmentCollagePreview4Opt3Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component set on DataBindingUtil, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCollagePreview4Opt3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root's layout parameters are not resolved
    // against any parent and the view is returned unattached.
    return ViewDataBinding.<FragmentCollagePreview4Opt3Binding>inflateInternal(
        inflater, R.layout.fragment_collage_preview_4_opt_3, null, false, component);
  }

  @NonNull
  public static FragmentCollagePreview4Opt3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCollagePreview4Opt3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated root is added to root, which must then be non-null.
    return ViewDataBinding.<FragmentCollagePreview4Opt3Binding>inflateInternal(
        inflater, R.layout.fragment_collage_preview_4_opt_3, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCollagePreview4Opt3Binding bind(@NonNull View view) {
    // For a view that already holds this layout, e.g. one inflated by a plain LayoutInflater.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCollagePreview4Opt3Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind resolves the binding for the layout id; the cast assumes view is the root of
    // fragment_collage_preview_4_opt_3.
    return (FragmentCollagePreview4Opt3Binding)bind(component, view, R.layout.fragment_collage_preview_4_opt_3);
  }
}
