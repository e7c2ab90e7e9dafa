/*
 * Concrete binding for photobooth_3inti3 that finds its views once and has no variables or
 * observable fields. mapBindings turns the view tree into a six-slot array, and the private
 * constructor casts each slot into its typed field. The dirty flag only tells whether a binding
 * pass is still due, as executeBindings has no values to set.
 */
package com.hp.impulse.panorama.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;

public class Photobooth3inti3BindingImpl extends Photobooth3inti3Binding {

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

  public Photobooth3inti3BindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private Photobooth3inti3BindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots reach fields via the table above: preview_img_4 is slot 5 and becomes previewImg4, and
    // twoLL in slot 1 is passed last; local field count 0 means nothing is watched.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[0]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[2]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[3]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[4]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[5]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
        );
    // Drops the root's mapping tag after use, records this binding on the root view, and marks
    // everything dirty so a first pass runs.
    this.photoboothLL.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A nonzero value means a pass is due; the all-ones starting value is replaced by this
        // single bit.
        mDirtyFlags = 0x1L;
    }
    // Queues executeBindings to run later rather than within this call.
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
    // With no observable fields registered, no change can request a rebind.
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
      // Clearing the flag is the whole pass, since there are no variables; afterward
      // hasPendingBindings reports false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
