/*
 * Concrete binding for photobooth_edit_2x7 that finds its nine views once and has no variables or
 * observable fields. mapBindings turns the view tree into a nine-slot array, and the private
 * constructor casts each slot into its typed field. The dirty flag only records whether a binding
 * pass is still pending, since executeBindings has nothing to apply to the views.
 */
package com.hp.impulse.panorama.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;

public class PhotoboothEdit2x7BindingImpl extends PhotoboothEdit2x7Binding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.single_image_preview_container, 1);
    sViewsWithIds.put(R.id.preview_img_1, 2);
    sViewsWithIds.put(R.id.foruLL, 3);
    sViewsWithIds.put(R.id.preview_img_2, 4);
    sViewsWithIds.put(R.id.threeLL, 5);
    sViewsWithIds.put(R.id.preview_img_3, 6);
    sViewsWithIds.put(R.id.oneLL, 7);
    sViewsWithIds.put(R.id.preview_img_4, 8);
  }

  public PhotoboothEdit2x7BindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private PhotoboothEdit2x7BindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot order and argument order differ: foruLL comes from slot 3 and oneLL from slot 7,
    // photoBoothParentView is the root in slot 0, and threeLL in slot 5 is passed last; local
    // field count 0 means nothing is observed.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[0]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[2]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[4]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[6]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[8]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
        , (android.widget.LinearLayout) bindings[5]
        );
    // Clears the mapping tag on the root once read, records this binding on the root view, then
    // marks everything dirty for a first pass.
    this.photoBoothParentView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Nonzero means a pass is pending; the all-ones starting value becomes this single bit.
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings for later instead of running it here.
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
    // No observable fields exist, so no change triggers a rebind.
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
      // Resetting the flag is all the pass does, as there are no variables; hasPendingBindings
      // then returns false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
