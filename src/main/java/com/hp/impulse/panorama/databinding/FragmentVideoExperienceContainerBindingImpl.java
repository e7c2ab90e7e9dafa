/*
 * Binds no data; it finds the seven views of fragment_video_experience_container once and passes
 * them to the parent's final fields. mapBindings fills a 7-slot array from sViewsWithIds. The
 * constructor then clears the root's tag, stores itself on the root and schedules a pass.
 * mDirtyFlags, guarded by the instance lock, is set by invalidateAll, read by hasPendingBindings
 * and cleared by executeBindings.
 */
package com.hp.impulse.panorama.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;

public class FragmentVideoExperienceContainerBindingImpl extends FragmentVideoExperienceContainerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Id-to-slot table starting at 1, since slot 0 holds the root. The guidelines are numbered
     * left, right, top, bottom (3 to 6).
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.container_progress_bar, 2);
        sViewsWithIds.put(R.id.guideline_left, 3);
        sViewsWithIds.put(R.id.guideline_right, 4);
        sViewsWithIds.put(R.id.guideline_top, 5);
        sViewsWithIds.put(R.id.guideline_bottom, 6);
    }
    /**
     * -1 sets every bit, so a pass counts as pending before invalidateAll writes 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentVideoExperienceContainerBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 7 slots: the root plus the six ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentVideoExperienceContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // guidelineBottom comes first among the guidelines but is slot 6. Left, right and top are
        // slots 3, 4 and 5, because arguments follow the parent's alphabetical order.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[1]
            , (ProgressBar) bindings[2]
            , (Guideline) bindings[6]
            , (Guideline) bindings[3]
            , (Guideline) bindings[4]
            , (Guideline) bindings[5]
            , (ConstraintLayout) bindings[0]
            );
        // rootLayout is slot 0, so this clears the root view's tag before setRootTag stores the
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the lock that invalidateAll and executeBindings write under.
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
