/*
 * Concrete binding for fragment_collage_preview_3: it finds every view by id and passes it to the
 * base constructor, and because the layout declares no variables or observable fields, its rebind
 * cycle does nothing but clear a dirty flag. The public constructor calls mapBindings, which walks
 * the root hierarchy and fills a 25-slot array using sViewsWithIds. The private constructor casts
 * each slot to its field type, tags the root with this binding and schedules a rebind. The rebind
 * later runs executeBindings, which resets mDirtyFlags to zero so hasPendingBindings reports
 * false.
 */
package com.hp.impulse.panorama.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hp.impulse.panorama.R;

public class FragmentCollagePreview3BindingImpl extends FragmentCollagePreview3Binding {

    /**
     * The layout includes no other binding layouts, so mapBindings receives null here and visits
     * no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to array slots 1 to 24; slot 0 is kept for the root, so for example
        // preview_img_3 lands in bindings[11] and preview_id_3 in bindings[12], keeping each image
        // and text pair in neighbouring slots.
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

    public FragmentCollagePreview3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the highest slot, 24, plus one; adding a view with an id needs a new slot here, a
        // matching put above and a matching cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentCollagePreview3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because no observable fields are tracked; bindings[0]
        // is the root ConstraintLayout, and the spinner in slot 24 goes to the seventh view
        // parameter, following the base constructor's order rather than slot order.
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
        // Removes the tag the layout placed on the root container during mapping, so the view is
        // left with no stray tag.
        this.singleImagePreviewContainer.setTag(null);
        // Stores this binding on the root view, so a later binding lookup for that view returns
        // this same instance instead of creating another.
        setRootTag(root);
        // Marks the binding dirty, so hasPendingBindings returns true until the scheduled
        // executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0, which replaces the all-ones starting value; any nonzero value
                // counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock used by invalidateAll and executeBindings, so a read
        // never overlaps a write.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for any variableId, because the layout declares no
        // variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so a rebind consists only of clearing the flags
        // under the lock.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
