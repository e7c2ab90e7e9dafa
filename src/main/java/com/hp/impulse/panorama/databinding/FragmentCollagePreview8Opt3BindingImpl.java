/*
 * Binds no data; it finds each view of fragment_collage_preview_8_opt_3 once and hands them to the
 * parent's final fields. The constructor walks the hierarchy with mapBindings, which uses
 * sViewsWithIds to put each view at a fixed array slot. It then passes those slots to the parent
 * constructor, clears the root's tag, stores itself on the root and schedules a first pass.
 * invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under the instance lock:
 * the first sets it, the second reads it and the third clears it.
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

public class FragmentCollagePreview8Opt3BindingImpl extends FragmentCollagePreview8Opt3Binding {

    /**
     * The layout includes no other layouts, so mapBindings gets null for this table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, so numbering starts
     * at 1.
     */
    @Nullable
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
    /**
     * Starts with all bits set (-1), so hasPendingBindings is true even before the constructor's
     * invalidateAll. After that only 0x1 and 0 are ever written.
     */
    private long mDirtyFlags = -1L;

    public FragmentCollagePreview8Opt3BindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 25 slots: the root at 0 plus the 24 ids above at 1 to 24.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentCollagePreview8Opt3BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, the spinner
        // is slot 24 but comes seventh, and each previewIdN is the slot right after previewImgN
        // (previewImg1 is 7, previewId1 is 8).
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (View) bindings[2]
            , (View) bindings[3]
            , (View) bindings[4]
            , (View) bindings[5]
            , (View) bindings[6]
            , (ProgressBar) bindings[24]
            , (HPTextView) bindings[8]
            , (HPTextView) bindings[10]
            , (HPTextView) bindings[12]
            , (HPTextView) bindings[14]
            , (HPTextView) bindings[16]
            , (HPTextView) bindings[18]
            , (HPTextView) bindings[20]
            , (HPTextView) bindings[22]
            , (InteractiveImageView) bindings[7]
            , (InteractiveImageView) bindings[9]
            , (InteractiveImageView) bindings[11]
            , (InteractiveImageView) bindings[13]
            , (InteractiveImageView) bindings[15]
            , (InteractiveImageView) bindings[17]
            , (InteractiveImageView) bindings[19]
            , (InteractiveImageView) bindings[21]
            , (LinearLayout) bindings[23]
            , (ConstraintLayout) bindings[0]
            );
        // singleImagePreviewContainer is slot 0, the root, so clearing its tag clears the root's.
        // setRootTag then stores this binding on the root.
        this.singleImagePreviewContainer.setTag(null);
        setRootTag(root);
        // Schedules the first pass. With no expressions, that pass only resets mDirtyFlags to 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that invalidateAll and executeBindings write under.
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
