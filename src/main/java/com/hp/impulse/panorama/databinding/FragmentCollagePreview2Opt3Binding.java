/*
 * Exposes the views of the fragment_collage_preview_2_opt_3 layout as typed fields and supplies
 * static inflate and bind entry points for it. Overloads without a component fetch
 * DataBindingUtil's default component and pass it to deprecated overloads, which hand the layout
 * id to ViewDataBinding to build the binding. The protected constructor stores each view once in a
 * final field, so callers reach views directly instead of through findViewById. The class holds
 * nothing besides those references.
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

public abstract class FragmentCollagePreview2Opt3Binding extends ViewDataBinding {

  /**
   * Declared only as View, so callers must cast the guidelines to use anything beyond View
   * methods.
   */
  public final View editGuidelineH1;

  public final View editGuidelineH2;

  public final View editGuidelineH3;

  public final View editGuidelineV1;

  public final View editGuidelineV2;

  public final View editGuidelineV3;

  public final ProgressBar loadingImageSpinner;

  /**
   * Text views numbered 1 through 8, in step with the previewImg image views.
   */
  public final HPTextView previewId1;

  public final HPTextView previewId2;

  public final HPTextView previewId3;

  public final HPTextView previewId4;

  public final HPTextView previewId5;

  public final HPTextView previewId6;

  public final HPTextView previewId7;

  public final HPTextView previewId8;

  public final InteractiveImageView previewImg1;

  public final InteractiveImageView previewImg2;

  public final InteractiveImageView previewImg3;

  public final InteractiveImageView previewImg4;

  public final InteractiveImageView previewImg5;

  public final InteractiveImageView previewImg6;

  public final InteractiveImageView previewImg7;

  public final InteractiveImageView previewImg8;

  /**
   * The binding casts this view to LinearLayout when it is built, so a different container type in
   * the layout would fail there.
   */
  public final LinearLayout rlNoConnection;

  /**
   * This field holds the layout's root view itself rather than a child found by id.
   */
  public final ConstraintLayout singleImagePreviewContainer;

  /**
   * The view parameters mirror the field order; _localFieldCount is the number of observable
   * fields the base class will track.
   */
  protected FragmentCollagePreview2Opt3Binding(Object _bindingComponent, View _root,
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
    // Gives ViewDataBinding the component, root view and observed-field count before the view
    // fields are filled in.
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
   * Supplies the default component, giving the same binding as DataBindingUtil.inflate for this
   * layout.
   */
  @NonNull
  public static FragmentCollagePreview2Opt3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Deprecated. Use
   * DataBindingUtil.inflate() with default component. [ inflate(inflater,
   * DataBindingUtil.getDefaultComponent())].
   */
  @NonNull
  @Deprecated
  public static FragmentCollagePreview2Opt3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // root gives layout parameters; the new view is added to it only when attachToRoot is true.
    return ViewDataBinding.<FragmentCollagePreview2Opt3Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_2_opt_3, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent, so the root view gets no container layout parameters.
   */
  @NonNull
  public static FragmentCollagePreview2Opt3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Deprecated. Use
   * DataBindingUtil.inflate() with default component. [ inflate(inflater,
   * DataBindingUtil.getDefaultComponent())].
   */
  @NonNull
  @Deprecated
  public static FragmentCollagePreview2Opt3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Both the null parent and the false attach flag leave the new root unattached, so attaching
    // it is up to the caller.
    return ViewDataBinding.<FragmentCollagePreview2Opt3Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_2_opt_3, null, false, bindingComponent);
  }

  /**
   * Binds a view that was already inflated from this layout rather than inflating another.
   */
  public static FragmentCollagePreview2Opt3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Deprecated. Use
   * DataBindingUtil.bind() with default component. [ bind(view,
   * DataBindingUtil.getDefaultComponent())].
   */
  @Deprecated
  public static FragmentCollagePreview2Opt3Binding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The library uses the layout id to choose the binding, and the cast narrows the returned
    // general binding to this class.
    return (FragmentCollagePreview2Opt3Binding)bind(bindingComponent, view, R.layout.fragment_collage_preview_2_opt_3);
  }
}
