/*
 * Holds fixed references to the views of the photoid_one_byone layout: a LinearLayout root, two
 * LinearLayoutCompat containers, two InteractiveImageView photos and a TextView. All static
 * inflate and bind methods lead into ViewDataBinding, which creates the concrete subclass for this
 * layout id and passes the found views back through the protected constructor. Call inflate to
 * build a new tree, or bind to wrap one already inflated from this layout.
 */
package com.hp.impulse.panorama.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.InteractiveImageView;

public abstract class PhotoidOneByoneBinding extends ViewDataBinding {
  @NonNull
  public final TextView inTVs;

  @NonNull
  public final LinearLayout minL;

  @NonNull
  public final InteractiveImageView photoIV1;

  @NonNull
  public final InteractiveImageView photoIV2;

  @NonNull
  public final LinearLayoutCompat withTwoLL;

  @NonNull
  public final LinearLayoutCompat withoneLL;

  /**
   * Keeps views the subclass has already looked up in final fields, so each reference is fixed;
   * the argument order decides which view becomes which field and must match the subclass call
   * exactly.
   */
  protected PhotoidOneByoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView inTVs, LinearLayout minL, InteractiveImageView photoIV1,
      InteractiveImageView photoIV2, LinearLayoutCompat withTwoLL,
      LinearLayoutCompat withoneLL) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inTVs = inTVs;
    this.minL = minL;
    this.photoIV1 = photoIV1;
    this.photoIV2 = photoIV2;
    this.withTwoLL = withTwoLL;
    this.withoneLL = withoneLL;
  }

  @NonNull
  public static PhotoidOneByoneBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Fills in the default component from DataBindingUtil; attachToRoot true adds the new tree to
    // root, false only takes layout parameters from root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PhotoidOneByoneBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id picks which subclass is built, so it must stay photoid_one_byone for the
    // result to have this type.
    return ViewDataBinding.<PhotoidOneByoneBinding>inflateInternal(inflater, R.layout.photoid_one_byone, root, attachToRoot, component);
  }

  @NonNull
  public static PhotoidOneByoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no container layout parameters until it is added
    // somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PhotoidOneByoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PhotoidOneByoneBinding>inflateInternal(inflater, R.layout.photoid_one_byone, null, false, component);
  }

  public static PhotoidOneByoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PhotoidOneByoneBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that already exists; the cast assumes it was inflated from photoid_one_byone.
    return (PhotoidOneByoneBinding)bind(component, view, R.layout.photoid_one_byone);
  }
}
