/*
 * Fills the view fields of FragmentCollagePreview6Opt2Binding from an inflated
 * fragment_collage_preview_6_opt_2 tree. The public constructor asks mapBindings for a 25-slot
 * array keyed by the static id table. The private constructor casts those slots, in the superclass
 * parameter order, and registers this binding on the root. Nothing is bound at runtime: the dirty
 * flag is only set by the constructor and invalidateAll, read by hasPendingBindings and cleared by
 * executeBindings, each time under the instance lock.
 */
package com.hp.impulse.panorama.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentCollagePreview6Opt2BindingImpl extends FragmentCollagePreview6Opt2Binding {

    /**
     * Null, meaning mapBindings creates no nested bindings for included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keys are view ids and values are array slots 1 to 24. Slot 0 is not listed because the root
     * container is read from it, and any new value must stay below the array size of 25.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view ids mapped to their index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 6 are the guidelines. Each numbered image and text pair then shares
        // consecutive slots: preview_img_5 gets 15 and preview_id_5 gets 16.
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.edit_guideline_h_1, 1);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.edit_guideline_h_2, 2);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.edit_guideline_h_3, 3);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.edit_guideline_v_1, 4);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.edit_guideline_v_2, 5);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.edit_guideline_v_3, 6);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_img_1, 7);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_id_1, 8);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_img_2, 9);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_id_2, 10);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_img_3, 11);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_id_3, 12);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_img_4, 13);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_id_4, 14);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_img_5, 15);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_id_5, 16);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_img_6, 17);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_id_6, 18);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_img_7, 19);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_id_7, 20);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_img_8, 21);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.preview_id_8, 22);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.rl_no_connection, 23);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.loading_image_spinner, 24);
    }

    public FragmentCollagePreview6Opt2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array is built before this object exists, which is why it is passed on to a second
        // constructor instead of being stored in a field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentCollagePreview6Opt2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order must match the FragmentCollagePreview6Opt2Binding constructor: the spinner
        // goes seventh but comes from slot 24, and previewId1 comes from slot 8. The 0 matches
        // onFieldChange, which never reports a change.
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
        // Clears the root's inflation tag before setRootTag records this binding on the root,
        // where the binding can later be looked up from the view.
        this.singleImagePreviewContainer.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the all-ones starting flag becomes 1 and the first
        // executeBindings is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written inside the lock, and requestRebind is called after the lock is
        // released.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means pending, so this returns true until executeBindings next
            // runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is kept; every id and value, null included, gets true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass. No view is changed, and hasPendingBindings turns
        // false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
