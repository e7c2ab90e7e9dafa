/*
 * Binds the inflated four-image collage preview layout, option 2, to typed view fields. It uses no
 * data variables. The static table maps each view id to a slot in an array that mapBindings fills
 * from the view tree. The private constructor hands those slots to the superclass in its parameter
 * order, tags the root and schedules one binding pass. The only state is mDirtyFlags, guarded by
 * this object's lock: invalidateAll sets it, hasPendingBindings reads it, executeBindings clears
 * it.
 */
package com.hp.impulse.panorama.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;

public class FragmentCollagePreview4Opt2BindingImpl extends FragmentCollagePreview4Opt2Binding  {

    /**
     * No include tags are bound, so mapBindings has no nested layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Keys are view resource ids and values are indices into the bindings array; ids not
        // listed here are not stored.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.edit_guideline_h_1, 1);
        sViewsWithIds.put(R.id.edit_guideline_h_2, 2);
        sViewsWithIds.put(R.id.edit_guideline_h_3, 3);
        sViewsWithIds.put(R.id.edit_guideline_v_1, 4);
        sViewsWithIds.put(R.id.edit_guideline_v_2, 5);
        sViewsWithIds.put(R.id.edit_guideline_v_3, 6);
        // Image and label views alternate from slot 7: preview_img_n lands at 2n+5 and
        // preview_id_n at 2n+6, so preview_img_3 goes to 11 and preview_id_3 to 12.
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
        // Slots 23 and 24 follow the eight image/label pairs, which end at 22.
        sViewsWithIds.put(R.id.rl_no_connection, 23);
        sViewsWithIds.put(R.id.loading_image_spinner, 24);
    }

    public FragmentCollagePreview4Opt2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 25 covers slots 0 to 24: the root at 0 plus the 24 ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentCollagePreview4Opt2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, not slot order: slot 24, the
        // ProgressBar, is passed seventh, before the label views in slots 8 to 22. The leading 0
        // is the local field count, so there are no observable fields to watch.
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
        // Clearing the root's tag removes the layout marker that mapBindings used to find slot 0,
        // before setRootTag stores this binding on the root.
        this.singleImagePreviewContainer.setTag(null);
        setRootTag(root);
        // Starts a first binding pass, so hasPendingBindings reports true until executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because no variable has its own flag; any nonzero value means
                // work is pending.
                mDirtyFlags = 0x1L;
        }
        // Asks the library to run executeBindings later instead of binding immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The read is inside the lock so it cannot interleave with invalidateAll or
            // executeBindings changing the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every call returns true and nothing is stored, whatever the variable id is.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable is ever registered, so there is never a
        // change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound here; the only effect of a pass is to clear the pending state set
            // by invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
