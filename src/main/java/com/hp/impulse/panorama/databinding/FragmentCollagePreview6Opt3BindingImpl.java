/*
 * Fills the view fields of FragmentCollagePreview6Opt3Binding from an inflated
 * fragment_collage_preview_6_opt_3 tree. mapBindings first collects the views into 25 slots by the
 * static id table. The private constructor then casts each slot into the matching superclass
 * parameter and tags the root with this binding. There are no variables to bind: the dirty flag
 * set by the constructor and invalidateAll is simply cleared by executeBindings, and
 * hasPendingBindings reports whether that has happened yet.
 */
package com.hp.impulse.panorama.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentCollagePreview6Opt3BindingImpl extends FragmentCollagePreview6Opt3Binding {

    /**
     * Null, so no nested bindings are made for included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Root container aside, which uses slot 0, each view the constructor reads needs an entry
     * here. Any new value must stay under the 25 slots requested from mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view ids mapped to their index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        // After the six guidelines in slots 1 to 6, image and text views alternate. For example
        // preview_img_8 gets 21, preview_id_8 gets 22, and the last two views take 23 and 24.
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

    public FragmentCollagePreview6Opt3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans the tree before construction finishes, so its array goes to the
        // private constructor rather than into a field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentCollagePreview6Opt3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the FragmentCollagePreview6Opt3Binding constructor, not the slots:
        // previewImg1 comes from slot 7 and the no-connection layout from 23. A mismatched view
        // type at an id makes its cast throw ClassCastException.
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
        // Removes the root's inflation tag, then setRootTag records this binding on the root so it
        // can be looked up from the view.
        this.singleImagePreviewContainer.setTag(null);
        setRootTag(root);
        // The field initializer has already set all bits. This narrows the flag to 1 and schedules
        // the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag is written under the lock, but the rebind is requested after the lock
                // is released.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means pending, so this stays true from construction until executeBindings
            // stores 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Keeps no variable and answers true for any id and value, including null.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    protected void executeBindings() {
        // Resets the flag only. No view changes, and hasPendingBindings becomes false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
