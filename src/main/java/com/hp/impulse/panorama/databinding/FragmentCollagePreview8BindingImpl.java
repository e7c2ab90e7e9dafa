/*
 * Builds the concrete binding for fragment_collage_preview_8 by locating every view with an id in
 * one pass and handing the views, cast to their types, to FragmentCollagePreview8Binding. The
 * public constructor calls mapBindings with the id-to-slot table, and the private constructor
 * turns that slot array into constructor arguments. No variables or observable fields exist, so
 * the binding lifecycle reduces to one dirty flag. invalidateAll sets the flag, hasPendingBindings
 * reads it and executeBindings clears it, each under synchronized(this).
 */
package com.hp.impulse.panorama.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentCollagePreview8BindingImpl extends FragmentCollagePreview8Binding {

    /**
     * Null because the layout pulls in no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.edit_guideline_h_1, 1);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.edit_guideline_h_2, 2);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.edit_guideline_h_3, 3);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.edit_guideline_v_1, 4);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.edit_guideline_v_2, 5);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.edit_guideline_v_3, 6);
        // Each image precedes its label; preview_img_k takes slot 2k+5 and preview_id_k takes slot
        // 2k+6, so k = 8 gives slots 21 and 22.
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
        // The last two slots, 23 and 24, follow the image and label pairs.
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.rl_no_connection, 23);
        sViewsWithIds.put(com.hp.impulse.panorama.R.id.loading_image_spinner, 24);
    }

    public FragmentCollagePreview8BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 covers slot 0 for the root plus the 24 table entries; mapBindings fills an array of
        // that size, which the private constructor then reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentCollagePreview8BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order here must match the FragmentCollagePreview8Binding constructor, which is
        // alphabetical by field name. That is why slot 24 (the spinner) appears seventh, and why
        // labels from slots 8 to 22 come before images from slots 7 to 21.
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
        // Drops the plain tag on the root view before setRootTag links this binding to it.
        this.singleImagePreviewContainer.setTag(null);
        setRootTag(root);
        // Called last so every field is assigned before a bind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the single flag in use; setting it marks the whole binding stale.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings; the lock is released before this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and reports it as set, because the layout declares nothing to store.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with zero local fields registered, there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag completes the bind, since no view property depends on data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
