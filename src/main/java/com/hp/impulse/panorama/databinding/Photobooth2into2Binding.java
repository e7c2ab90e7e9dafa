/*
 * Holds fixed references to the views of the photobooth_2into2 layout: a LinearLayout root, one
 * LinearLayoutCompat and four InteractiveImageView previews. The static inflate and bind methods
 * all lead into ViewDataBinding, which builds the concrete subclass for this layout id and hands
 * the views it found back through the protected constructor. Use inflate to create a new view
 * tree, or bind to wrap a tree that was already inflated from the same layout.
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

public abstract class Photobooth2into2Binding extends ViewDataBinding {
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
   * Stores views the subclass has already located; the fields are final, so each reference stays
   * fixed for the life of the binding, and the order of these arguments, not the order in the
   * layout, decides which view lands in which field.
   */
  protected Photobooth2into2Binding(Object _bindingComponent, View _root, int _localFieldCount,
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
  public static Photobooth2into2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component from DataBindingUtil; when attachToRoot is true the
    // new tree is added to root, otherwise root only supplies the layout parameters for the
    // inflated root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static Photobooth2into2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource id passed here is what selects the matching subclass, so it must stay
    // photobooth_2into2 for the cast result to be this type.
    return ViewDataBinding.<Photobooth2into2Binding>inflateInternal(inflater, R.layout.photobooth_2into2, root, attachToRoot, component);
  }

  @NonNull
  public static Photobooth2into2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root carries no container layout parameters until the
    // caller adds it to a view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static Photobooth2into2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<Photobooth2into2Binding>inflateInternal(inflater, R.layout.photobooth_2into2, null, false, component);
  }

  public static Photobooth2into2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static Photobooth2into2Binding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view instead of inflating; the view is expected to come from
    // photobooth_2into2, since the result is cast to this binding type.
    return (Photobooth2into2Binding)bind(component, view, R.layout.photobooth_2into2);
  }
}
