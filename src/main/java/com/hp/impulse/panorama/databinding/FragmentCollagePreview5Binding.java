/*
 * Describes the typed view handles for the five-slot collage preview layout and how a caller
 * obtains them. That layout has eight labelled image cells, six guideline views and a root
 * ConstraintLayout, but no spinner or no-connection view. The inflate overloads inflate
 * fragment_collage_preview_5 through the data binding library. bind wraps an existing view, and
 * either path yields the concrete binding. Its constructor passes each located view into the
 * protected constructor, which assigns the final fields once.
 */
package com.hp.impulse.panorama.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.InteractiveImageView;

public abstract class FragmentCollagePreview5Binding extends ViewDataBinding {
  /**
   * Guideline views: three horizontal, H1 to H3, and three vertical, V1 to V3.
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
   * previewId1 to previewId8 label the image cells; label n pairs with previewImgn.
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
   * The eight InteractiveImageView cells that make up the preview grid.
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
   * Root of the layout and the view that inflate and bind return through getRoot.
   */
  @NonNull
  public final ConstraintLayout singleImagePreviewContainer;

  /**
   * 23 views arrive here in a fixed order: six guidelines, eight labels, eight images, then the
   * root. The concrete binding must supply them in exactly this order.
   */
  protected FragmentCollagePreview5Binding(Object _bindingComponent, View _root,
      int _localFieldCount, View editGuidelineH1, View editGuidelineH2, View editGuidelineH3,
      View editGuidelineV1, View editGuidelineV2, View editGuidelineV3,
      HPTextView previewId1, HPTextView previewId2, HPTextView previewId3,
      HPTextView previewId4, HPTextView previewId5, HPTextView previewId6,
      HPTextView previewId7, HPTextView previewId8, InteractiveImageView previewImg1,
      InteractiveImageView previewImg2, InteractiveImageView previewImg3,
      InteractiveImageView previewImg4, InteractiveImageView previewImg5,
      InteractiveImageView previewImg6, InteractiveImageView previewImg7,
      InteractiveImageView previewImg8, ConstraintLayout singleImagePreviewContainer) {
    // The base class sizes its observable-field tracking from _localFieldCount before the views
    // are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.editGuidelineH1 = editGuidelineH1;
    this.editGuidelineH2 = editGuidelineH2;
    this.editGuidelineH3 = editGuidelineH3;
    this.editGuidelineV1 = editGuidelineV1;
    this.editGuidelineV2 = editGuidelineV2;
    this.editGuidelineV3 = editGuidelineV3;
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
    this.singleImagePreviewContainer = singleImagePreviewContainer;
  }

  @NonNull
  public static FragmentCollagePreview5Binding inflate(@NonNull LayoutInflater inflater) {
    // Fills in DataBindingUtil's default component and inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCollagePreview5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, attachToRoot false is required and the root's layout parameters are not
    // resolved.
    return ViewDataBinding.<FragmentCollagePreview5Binding>inflateInternal(
        inflater, R.layout.fragment_collage_preview_5, null, false, component);
  }

  @NonNull
  public static FragmentCollagePreview5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component form of the parent-aware overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCollagePreview5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the new root is added to root, which then must not be null.
    return ViewDataBinding.<FragmentCollagePreview5Binding>inflateInternal(
        inflater, R.layout.fragment_collage_preview_5, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCollagePreview5Binding bind(@NonNull View view) {
    // Wraps a view that already contains this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCollagePreview5Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base bind building this type for fragment_collage_preview_5; view
    // should be that layout's root.
    return (FragmentCollagePreview5Binding)bind(component, view, R.layout.fragment_collage_preview_5);
  }
}
