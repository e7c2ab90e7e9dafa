/*
 * Links the inflated five-slot collage preview layout to its typed view fields, binding no data
 * variables. The static id-to-slot table drives mapBindings, which fills a 23-slot array from the
 * root. The private constructor then passes those slots up in superclass parameter order, tags the
 * root and schedules a pass. mDirtyFlags is the only state, shared under this object's lock:
 * invalidateAll sets it, hasPendingBindings tests it, executeBindings clears it.
 */
package com.hp.impulse.panorama.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;

public class FragmentCollagePreview5BindingImpl extends FragmentCollagePreview5Binding  {

    /**
     * No include tags exist in this layout, so there are no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids map to slots 1 to 22; slot 0 is left for the root, found by its layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.edit_guideline_h_1, 1);
        sViewsWithIds.put(R.id.edit_guideline_h_2, 2);
        sViewsWithIds.put(R.id.edit_guideline_h_3, 3);
        sViewsWithIds.put(R.id.edit_guideline_v_1, 4);
        sViewsWithIds.put(R.id.edit_guideline_v_2, 5);
        sViewsWithIds.put(R.id.edit_guideline_v_3, 6);
        // preview_img_n maps to 2n+5 and preview_id_n to 2n+6, e.g. preview_img_8 to 21 and
        // preview_id_8 to 22, the highest slot.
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
    }

    public FragmentCollagePreview5BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 23 because the highest slot is 22.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentCollagePreview5BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Labels in even slots 8 to 22 are passed before images in odd slots 7 to 21, matching the
        // superclass parameters. The leading 0 means no observable fields.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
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
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Drops the layout tag that marked the root for slot 0.
        this.singleImagePreviewContainer.setTag(null);
        setRootTag(root);
        // Requests the first pass, so a caller sees pending bindings until it runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with a single pending bit.
                mDirtyFlags = 0x1L;
        }
        // The rebind request is made after the lock is released.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means invalidateAll ran after the last executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id or value without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a change callback has nothing to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flag; the pass binds no values.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
