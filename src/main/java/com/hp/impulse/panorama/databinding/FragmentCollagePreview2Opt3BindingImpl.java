package com.hp.impulse.panorama.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;

/**
 * Concrete binding without layout variables. It only wires views, so executing bindings just
 * clears the dirty flag.
 */
public class FragmentCollagePreview2Opt3BindingImpl extends FragmentCollagePreview2Opt3Binding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the array from mapBindings. Slot 0 is the root, so ids start at 1.
   * Each index must match a cast in the private constructor.
   */
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.edit_guideline_h_1, 1);
    sViewsWithIds.put(R.id.edit_guideline_h_2, 2);
    sViewsWithIds.put(R.id.edit_guideline_h_3, 3);
    sViewsWithIds.put(R.id.edit_guideline_v_1, 4);
    sViewsWithIds.put(R.id.edit_guideline_v_2, 5);
    sViewsWithIds.put(R.id.edit_guideline_v_3, 6);
    sViewsWithIds.put(R.id.preview_img_1, 7);
    sViewsWithIds.put(R.id.preview_id_1, 8);
    sViewsWithIds.put(R.id.preview_img_2, 9);
    sViewsWithIds.put(R.id.preview_id_2, 10);
    sViewsWithIds.put(R.id.preview_img_3, 11);
    sViewsWithIds.put(R.id.preview_id_3, 12);
    sViewsWithIds.put(R.id.preview_img_4, 13);
    sViewsWithIds.put(R.id.preview_id_4, 14);
    sViewsWithIds.put(R.id.preview_img_5, 15);
    sViewsWithIds.put(R.id.preview_id_5, 16);
    sViewsWithIds.put(R.id.preview_img_6, 17);
    sViewsWithIds.put(R.id.preview_id_6, 18);
    sViewsWithIds.put(R.id.preview_img_7, 19);
    sViewsWithIds.put(R.id.preview_id_7, 20);
    sViewsWithIds.put(R.id.preview_img_8, 21);
    sViewsWithIds.put(R.id.preview_id_8, 22);
    sViewsWithIds.put(R.id.rl_no_connection, 23);
    sViewsWithIds.put(R.id.loading_image_spinner, 24);
  }

  public FragmentCollagePreview2Opt3BindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 25 slots, for the root plus the 24 ids above. A new id needs this count raised, or its slot
    // falls outside the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }
  private FragmentCollagePreview2Opt3BindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each index must match the slot sViewsWithIds assigns to that id. A mismatch wires the wrong
    // view or throws ClassCastException. The local field count is 0 because nothing is observed.
    // Arguments follow the parent's parameter order, not slot order, so the spinner in slot 24 is
    // passed seventh.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (android.view.View) bindings[2]
        , (android.view.View) bindings[3]
        , (android.view.View) bindings[4]
        , (android.view.View) bindings[5]
        , (android.view.View) bindings[6]
        , (android.widget.ProgressBar) bindings[24]
        , (com.hp.impulse.panorama.view.HPTextView) bindings[8]
        , (com.hp.impulse.panorama.view.HPTextView) bindings[10]
        , (com.hp.impulse.panorama.view.HPTextView) bindings[12]
        , (com.hp.impulse.panorama.view.HPTextView) bindings[14]
        , (com.hp.impulse.panorama.view.HPTextView) bindings[16]
        , (com.hp.impulse.panorama.view.HPTextView) bindings[18]
        , (com.hp.impulse.panorama.view.HPTextView) bindings[20]
        , (com.hp.impulse.panorama.view.HPTextView) bindings[22]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[7]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[9]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[11]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[13]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[15]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[17]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[19]
        , (com.hp.impulse.panorama.view.InteractiveImageView) bindings[21]
        , (android.widget.LinearLayout) bindings[23]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
        // Clears the root's layout tag once mapping has read it.
        this.singleImagePreviewContainer.setTag(null);
    // Attaches this binding to the root so it can be looked up from the view.
    setRootTag(root);
    // Marks the binding dirty so a first executeBindings pass is scheduled.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Guarded because rebind requests and binding execution may touch the flag from different
        // threads. One bit is enough: with no variables, any change means a full rebind.
        mDirtyFlags = 0x1L;
    }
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // There is nothing to apply to views. Clearing the flags, which start with all bits set,
    // makes hasPendingBindings return false.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  /**
   * Any nonzero value means bindings are pending; the constructor narrows it to 0x1 through
   * invalidateAll.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
