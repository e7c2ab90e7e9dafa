/*
 * Concrete binding for photobooth_2into2 that looks its views up once and declares no variables or
 * observable fields. The public constructor has mapBindings scan the tree into a six-slot array,
 * and the private constructor casts each slot to its typed field. The dirty flag only records
 * whether a binding pass is still pending, because executeBindings has no values to push into the
 * views.
 */
package com.hp.impulse.panorama.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;

public class Photobooth2into2BindingImpl extends Photobooth2into2Binding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.twoLL, 1);
    sViewsWithIds.put(R.id.preview_img_1, 2);
    sViewsWithIds.put(R.id.preview_img_2, 3);
    sViewsWithIds.put(R.id.preview_img_3, 4);
    sViewsWithIds.put(R.id.preview_img_4, 5);
  }

  public Photobooth2into2BindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private Photobooth2into2BindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots go to fields through the table above: R.id.twoLL is slot 1 and becomes twoLL,
    // preview_img_1 is slot 2 and becomes previewImg1; the local field count of 0 means nothing is
    // observed.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[0]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[2]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[3]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[4]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[5]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
        );
    // Clears the root's mapping tag once it has been read, records this binding on the root view,
    // then marks everything dirty for a first pass.
    this.photoboothLL.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value means a pass is pending; the field starts as all ones and is narrowed
        // to this single bit.
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings for later instead of running it inside this call.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }


  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a change never causes a rebind.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only resets the flag; with no variables there is nothing to write to the views, so
      // hasPendingBindings becomes false after the first pass.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
