/*
 * Binds no data; it locates each view of fragment_collage_preview once and passes them to the
 * parent's final fields. mapBindings fills a 26-slot array using sViewsWithIds. The constructor
 * hands those slots to the parent, clears the root's tag, stores itself with setRootTag and
 * schedules a first pass. mDirtyFlags is shared under the instance lock: invalidateAll sets it to
 * 0x1, hasPendingBindings tests it and executeBindings resets it to 0.
 */
package com.hp.impulse.panorama.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.InteractiveImageView;

public class FragmentCollagePreviewBindingImpl extends FragmentCollagePreviewBinding {

    /**
     * No included layouts exist, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Id-to-slot table. Slot 0 is kept for the root, so the first id,
     * single_image_preview_container, gets slot 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.single_image_preview_container, 1);
        sViewsWithIds.put(R.id.edit_guideline_h_1, 2);
        sViewsWithIds.put(R.id.edit_guideline_h_2, 3);
        sViewsWithIds.put(R.id.edit_guideline_h_3, 4);
        sViewsWithIds.put(R.id.edit_guideline_v_1, 5);
        sViewsWithIds.put(R.id.edit_guideline_v_2, 6);
        sViewsWithIds.put(R.id.edit_guideline_v_3, 7);
        sViewsWithIds.put(R.id.preview_img_1, 8);
        sViewsWithIds.put(R.id.preview_id_1, 9);
        sViewsWithIds.put(R.id.preview_img_2, 10);
        sViewsWithIds.put(R.id.preview_id_2, 11);
        sViewsWithIds.put(R.id.preview_img_3, 12);
        sViewsWithIds.put(R.id.preview_id_3, 13);
        sViewsWithIds.put(R.id.preview_img_4, 14);
        sViewsWithIds.put(R.id.preview_id_4, 15);
        sViewsWithIds.put(R.id.preview_img_5, 16);
        sViewsWithIds.put(R.id.preview_id_5, 17);
        sViewsWithIds.put(R.id.preview_img_6, 18);
        sViewsWithIds.put(R.id.preview_id_6, 19);
        sViewsWithIds.put(R.id.preview_img_7, 20);
        sViewsWithIds.put(R.id.preview_id_7, 21);
        sViewsWithIds.put(R.id.preview_img_8, 22);
        sViewsWithIds.put(R.id.preview_id_8, 23);
        sViewsWithIds.put(R.id.rl_no_connection, 24);
        sViewsWithIds.put(R.id.loading_image_spinner, 25);
    }
    /**
     * All bits set (-1) at start makes hasPendingBindings true before the constructor's
     * invalidateAll. Afterwards only 0x1 and 0 are written.
     */
    private long mDirtyFlags = -1L;

    public FragmentCollagePreviewBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 26 slots: the root at 0, the container at 1 and the other 24 ids at 2 to 25.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragmentCollagePreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the parent's parameters. For example, the guidelines are slots 2 to 7, the
        // spinner is 25, and previewIdN is the slot after previewImgN (previewImg1 is 8,
        // previewId1 is 9). root is slot 0 and singleImagePreviewContainer is slot 1.
        super(bindingComponent, root, 0
            , (View) bindings[2]
            , (View) bindings[3]
            , (View) bindings[4]
            , (View) bindings[5]
            , (View) bindings[6]
            , (View) bindings[7]
            , (ProgressBar) bindings[25]
            , (HPTextView) bindings[9]
            , (HPTextView) bindings[11]
            , (HPTextView) bindings[13]
            , (HPTextView) bindings[15]
            , (HPTextView) bindings[17]
            , (HPTextView) bindings[19]
            , (HPTextView) bindings[21]
            , (HPTextView) bindings[23]
            , (InteractiveImageView) bindings[8]
            , (InteractiveImageView) bindings[10]
            , (InteractiveImageView) bindings[12]
            , (InteractiveImageView) bindings[14]
            , (InteractiveImageView) bindings[16]
            , (InteractiveImageView) bindings[18]
            , (InteractiveImageView) bindings[20]
            , (InteractiveImageView) bindings[22]
            , (LinearLayout) bindings[24]
            , (ConstraintLayout) bindings[0]
            , (ConstraintLayout) bindings[1]
            );
        // The tag is cleared on the root field (slot 0), not on singleImagePreviewContainer as in
        // the 8-opt-3 binding, because here the container is not the root.
        this.root.setTag(null);
        setRootTag(root);
        // Queues the first pass. With nothing to bind, that pass only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the lock shared with invalidateAll and executeBindings, so it sees their latest
        // write.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {

        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
