/*
 * Concrete binding for photoid_one_byone that finds its six views once and has no variables or
 * observable fields. mapBindings turns the tree into a six-slot array, and the private constructor
 * casts each slot into its typed field. The dirty flag only shows whether a binding pass is still
 * due, because executeBindings sets nothing on the views.
 */
package com.hp.impulse.panorama.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;

public class PhotoidOneByoneBindingImpl extends PhotoidOneByoneBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.withoneLL, 1);
    sViewsWithIds.put(R.id.photoIV1, 2);
    sViewsWithIds.put(R.id.withTwoLL, 3);
    sViewsWithIds.put(R.id.photoIV2, 4);
    sViewsWithIds.put(R.id.inTVs, 5);
  }

  public PhotoidOneByoneBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private PhotoidOneByoneBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow field order, not slot order: inTVs from slot 5 is passed first, minL is the
    // root in slot 0, and withoneLL from slot 1 is passed last; local field count 0 means nothing
    // is watched.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[5]
        , (android.widget.LinearLayout) bindings[0]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[2]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[4]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
        );
    // Removes the root's mapping tag after it is read, records this binding on the root view, and
    // marks all dirty for a first pass.
    this.minL.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value means a pass is pending; the all-ones start becomes this single bit.
        mDirtyFlags = 0x1L;
    }
    // Puts executeBindings on a schedule rather than running it in this call.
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
    // No observable fields are registered, so no change leads to a rebind.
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
      // Only clears the flag, there being no variables; hasPendingBindings returns false
      // afterward.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
