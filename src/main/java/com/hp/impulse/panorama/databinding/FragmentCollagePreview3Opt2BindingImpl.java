/*
 * Concrete binding for fragment_collage_preview_3_opt_2 that finds each view by id and passes it
 * up to the abstract base, with no variables or observable fields to bind. The public constructor
 * runs mapBindings over the root using sViewsWithIds to fill a 25-element array. The private
 * constructor casts those entries into the base fields, tags the root with this binding and calls
 * invalidateAll to queue a rebind. When executeBindings runs, it only zeroes mDirtyFlags, after
 * which hasPendingBindings is false.
 */
package com.hp.impulse.panorama.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hp.impulse.panorama.R;

public class FragmentCollagePreview3Opt2BindingImpl extends FragmentCollagePreview3Opt2Binding {

    /**
     * Null because the layout includes no other binding layouts, so mapBindings follows none.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Gives each id a fixed slot from 1 to 24, with slot 0 kept for the root; for instance
        // preview_img_8 goes to bindings[21] and preview_id_8 to bindings[22], just before
        // rl_no_connection in 23.
        sViewsWithIds = new android.util.SparseIntArray();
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

    public FragmentCollagePreview3Opt2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 25 is the largest slot, 24, plus one; a new id-bearing view needs a new
        // slot, a raised count and a matching cast.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentCollagePreview3Opt2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 since nothing is observed; the casts follow the base
        // parameter order, so bindings[24], the spinner, comes before the text views and
        // bindings[0], the root, comes last.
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
        // Clears the tag left on the root container after mapping, so no leftover tag stays on
        // that view.
        this.singleImagePreviewContainer.setTag(null);
        // Records this binding on the root view, so later lookups for that view return this
        // instance.
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so pending-bindings checks report true until
        // that rebind runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Keeps only bit 0 and overwrites the all-ones initial value; any nonzero value
                // means work is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Takes the same lock as the writers, so this check never sees a half-finished update of
        // the flag.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variableId and keeps nothing, since this layout has no variables to set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, no field change ever queues a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing needs evaluating, so executing the bindings means only resetting the flags to
        // zero under the lock.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
