/*
 * Supplies per-cell insets for a grid of photo tiles, so the horizontal gaps between columns are
 * even and each block of tiles gets spacing above every row and below its last row; other view
 * types get no insets. Only span indexes 0 to 2 get horizontal insets, while mSpanCount decides
 * the single-column case and how far the last-row check looks ahead.
 */
package com.hp.impulse.panorama.view.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.panorama.fragment.ContextPhotoGridFragment;

/**
 * draw an grid spacing onto recycler view
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private static final int COLUMN_SIZE = 3;
    /**
     * Each of three columns gets 2/3 of the spacing in total: the edges get 0 and 2/3, the centre
     * 1/3 on both sides. With spacing 30 that is 0+20, 10+10 and 20+0, so every gap between cells
     * is 30 and all cells keep the same width.
     */
    private static final float CENTER_SCALE_FACTOR = 0.33333334F;
    private static final float EDGE_SCALE_FACTOR = 0.6666667F;

    private int mSizeGridSpacingPx;
    private int mSpanCount;

    public GridSpacingDecoration(int gridSpacing) {
        mSizeGridSpacingPx = gridSpacing;
        mSpanCount = COLUMN_SIZE;
    }

    public GridSpacingDecoration(int gridSpacing, int spanCount) {
        mSizeGridSpacingPx = gridSpacing;
        mSpanCount = spanCount;
    }

    /**
     * Only the photo tile view type gets spacing, and other types get zero insets. Span indexes
     * other than 0 to 2 leave left and right as passed in.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int col = params.getSpanIndex();
        int position = parent.getChildAdapterPosition(view);
        // Returning early leaves outRect untouched.
        if (position < 0) {
            // position may be RecyclerView.NO_POSITION when the item doesn't have a position in the parent.
            return;
        }
        int type = parent.getAdapter().getItemViewType(position);
        if (ContextPhotoGridFragment.ContextViewHolder.VIEW_TYPE_PHOTO_TILE == type) {
            switch (col) {
                case 0:
                    outRect.left = 0;
                    // When there is only 1 column, set right padding to 0
                    outRect.right = (1 == mSpanCount ? 0 : (int) (mSizeGridSpacingPx * EDGE_SCALE_FACTOR));
                    break;
                case 1:
                    outRect.left = (int) (mSizeGridSpacingPx * CENTER_SCALE_FACTOR);
                    outRect.right = outRect.left;
                    break;
                case 2:
                    outRect.left = (int) (mSizeGridSpacingPx * EDGE_SCALE_FACTOR);
                    outRect.right = 0;
                    break;
            }

            // Top spacing on every row makes the gap between rows; only the last row of a tile
            // block also gets bottom spacing.
            boolean isLastLine = isLastLine(parent.getAdapter().getItemCount(), position, col, parent);
            outRect.top = mSizeGridSpacingPx;
            outRect.bottom = isLastLine ? mSizeGridSpacingPx : 0;
        } else {
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.right = 0;
        }
    }

    public void setSpanCount(int spanCount) {
        mSpanCount = spanCount;
    }

    private boolean isLastLine(int totalItems, int position, int column, RecyclerView parent) {
        int positionWithoutHeader = position;
        // Index of the first item on the next row, e.g. span 3, position 7 in column 1 gives 9. If
        // that index is past the end, the row is last; otherwise any non-tile type from the next
        // position up to that index marks this row as the end of its tile block.
        int totalItemLine = (positionWithoutHeader + (mSpanCount - column));
        if (totalItemLine < totalItems) {
            for (int i = position + 1; i <= totalItemLine; ++i) {
                if (parent.getAdapter().getItemViewType(i) != ContextPhotoGridFragment.ContextViewHolder.VIEW_TYPE_PHOTO_TILE) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
