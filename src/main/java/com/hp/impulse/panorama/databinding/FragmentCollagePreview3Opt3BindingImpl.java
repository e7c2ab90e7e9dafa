/*
 * Concrete binding for the fragment_collage_preview_3_opt_3 layout. The public constructor walks
 * the inflated tree once with mapBindings, using a static table from view ids to slots in a
 * 25-entry array. The private constructor then casts each slot into the matching superclass field.
 * The layout declares no variables or observable fields, so mDirtyFlags only records whether a
 * rebind was requested, and executeBindings just clears it. That flag is read and written under
 * synchronized(this).
 */
package com.hp.impulse.panorama.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;

public class FragmentCollagePreview3Opt3BindingImpl extends
    FragmentCollagePreview3Opt3Binding {

    /**
     * No included layouts, so mapBindings creates no nested bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is not listed because
     * mapBindings puts the root there.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 6 hold the guidelines. From slot 7 on, image n takes slot 2n+5 and its text
        // view the next slot; for example, preview_img_3 is at 11 and preview_id_3 at 12. The
        // panel and spinner take 23 and 24.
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

    /**
     * Starts at -1 (all bits set), so the binding counts as pending from construction; afterwards
     * only bit 0x1 is used.
     */
    private long mDirtyFlags = -1L;

    /**
     * Expects the root of an inflated tree of this layout. The size 25 covers the root at slot 0
     * plus slots 1 to 24.
     */
    public FragmentCollagePreview3Opt3BindingImpl(
        @Nullable androidx.databinding.DataBindingComponent bindingComponent,
        @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root,
            25, sIncludes, sViewsWithIds));
    }

    /**
     * Split off because the array must exist before super() runs, and Java allows no statement
     * ahead of this(...) or super(...).
     */
    private FragmentCollagePreview3Opt3BindingImpl(
        androidx.databinding.DataBindingComponent bindingComponent,
        View root,
        Object[] bindings) {
        // Slots are passed in the superclass parameter order, not slot order: spinner slot 24 goes
        // seventh, text views come from the even slots 8 to 22, images from the odd slots 7 to 21,
        // and root slot 0 becomes singleImagePreviewContainer. The 0 means no observable fields
        // are watched.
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
        // Clears the layout tag that mapBindings read from the root. setRootTag then stores this
        // binding on the root so the library can find it from the view.
        this.singleImagePreviewContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 0x1, the only flag this binding has, then calls requestRebind outside the lock so
     * executeBindings is scheduled rather than run inline.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction or invalidateAll until executeBindings clears the flag.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables are declared, so the value is dropped and true is returned for any variableId.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable fields are registered, so no change leads to a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flag under the lock. There are no expressions, so no view changes and
     * hasPendingBindings turns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
