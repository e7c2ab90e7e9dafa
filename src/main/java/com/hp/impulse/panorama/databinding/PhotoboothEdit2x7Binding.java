/*
 * Holds fixed references to the nine views of the photobooth_edit_2x7 layout: a LinearLayout root,
 * three more LinearLayouts, one LinearLayoutCompat and four InteractiveImageView previews. Each
 * static inflate and bind method ends in ViewDataBinding, which builds the concrete subclass for
 * this layout id and returns the found views through the protected constructor. Use inflate to
 * create a new tree, or bind to wrap one already built from this layout; either way the caller
 * gets typed fields instead of looking views up by id.
 */
package com.hp.impulse.panorama.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.InteractiveImageView;

public abstract class PhotoboothEdit2x7Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout foruLL;

  @NonNull
  public final LinearLayout oneLL;

  @NonNull
  public final LinearLayout photoBoothParentView;

  @NonNull
  public final InteractiveImageView previewImg1;

  @NonNull
  public final InteractiveImageView previewImg2;

  @NonNull
  public final InteractiveImageView previewImg3;

  @NonNull
  public final InteractiveImageView previewImg4;

  @NonNull
  public final LinearLayoutCompat singleImagePreviewContainer;

  @NonNull
  public final LinearLayout threeLL;

  /**
   * Receives the views already located by the subclass and keeps them in final fields; the
   * argument order, not the layout order, sets which view becomes which field, so a reordering
   * here must match the subclass call exactly.
   */
  protected PhotoboothEdit2x7Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout foruLL, LinearLayout oneLL, LinearLayout photoBoothParentView,
      InteractiveImageView previewImg1, InteractiveImageView previewImg2,
      InteractiveImageView previewImg3, InteractiveImageView previewImg4,
      LinearLayoutCompat singleImagePreviewContainer, LinearLayout threeLL) {
    super(_bindingComponent, _root, _localFieldCount);
    this.foruLL = foruLL;
    this.oneLL = oneLL;
    this.photoBoothParentView = photoBoothParentView;
    this.previewImg1 = previewImg1;
    this.previewImg2 = previewImg2;
    this.previewImg3 = previewImg3;
    this.previewImg4 = previewImg4;
    this.singleImagePreviewContainer = singleImagePreviewContainer;
    this.threeLL = threeLL;
  }

  @NonNull
  public static PhotoboothEdit2x7Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil; with attachToRoot true the tree is added to
    // root, otherwise root only provides layout parameters for the inflated root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PhotoboothEdit2x7Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which subclass is created, so it must remain photobooth_edit_2x7 for
    // the result to be this type.
    return ViewDataBinding.<PhotoboothEdit2x7Binding>inflateInternal(inflater, R.layout.photobooth_edit_2x7, root, attachToRoot, component);
  }

  @NonNull
  public static PhotoboothEdit2x7Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root has no container layout parameters until the caller
    // attaches it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PhotoboothEdit2x7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PhotoboothEdit2x7Binding>inflateInternal(inflater, R.layout.photobooth_edit_2x7, null, false, component);
  }

  public static PhotoboothEdit2x7Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PhotoboothEdit2x7Binding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view instead of inflating a new one; the cast expects the view to have
    // come from photobooth_edit_2x7.
    return (PhotoboothEdit2x7Binding)bind(component, view, R.layout.photobooth_edit_2x7);
  }
}
