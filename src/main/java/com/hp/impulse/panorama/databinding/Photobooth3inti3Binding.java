/*
 * Holds fixed references to the views of the photobooth_3inti3 layout: a LinearLayout root, one
 * LinearLayoutCompat and four InteractiveImageView previews. Every static inflate and bind method
 * ends in ViewDataBinding, which creates the concrete subclass registered for this layout id and
 * passes the located views back through the protected constructor. Call inflate to build a fresh
 * tree, or bind to wrap a tree that already came from this layout.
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

public abstract class Photobooth3inti3Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout photoboothLL;

  @NonNull
  public final InteractiveImageView previewImg1;

  @NonNull
  public final InteractiveImageView previewImg2;

  @NonNull
  public final InteractiveImageView previewImg3;

  @NonNull
  public final InteractiveImageView previewImg4;

  @NonNull
  public final LinearLayoutCompat twoLL;

  /**
   * Keeps views the subclass has already found in final fields, so none can be swapped later; the
   * argument order here decides which view becomes which field.
   */
  protected Photobooth3inti3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout photoboothLL, InteractiveImageView previewImg1,
      InteractiveImageView previewImg2, InteractiveImageView previewImg3,
      InteractiveImageView previewImg4, LinearLayoutCompat twoLL) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoboothLL = photoboothLL;
    this.previewImg1 = previewImg1;
    this.previewImg2 = previewImg2;
    this.previewImg3 = previewImg3;
    this.previewImg4 = previewImg4;
    this.twoLL = twoLL;
  }

  @NonNull
  public static Photobooth3inti3Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Supplies the default component from DataBindingUtil; attachToRoot true adds the new tree to
    // root, false uses root only for the inflated root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static Photobooth3inti3Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id chooses which subclass gets built, so it has to stay photobooth_3inti3 for the
    // returned object to be of this type.
    return ViewDataBinding.<Photobooth3inti3Binding>inflateInternal(inflater, R.layout.photobooth_3inti3, root, attachToRoot, component);
  }

  @NonNull
  public static Photobooth3inti3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout parameters until it is added
    // to a view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static Photobooth3inti3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<Photobooth3inti3Binding>inflateInternal(inflater, R.layout.photobooth_3inti3, null, false, component);
  }

  public static Photobooth3inti3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static Photobooth3inti3Binding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that was already inflated rather than creating one; the cast assumes the view
    // came from photobooth_3inti3.
    return (Photobooth3inti3Binding)bind(component, view, R.layout.photobooth_3inti3);
  }
}
