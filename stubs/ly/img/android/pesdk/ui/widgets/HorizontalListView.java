// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a horizontal list of items.
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.AbstractItem;

public class HorizontalListView extends RecyclerView {
    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    /** Scrolls until the item is in view. */
    public void scrollItemToVisibleArea(AbstractItem item) {
        if (getAdapter() instanceof DataSourceListAdapter) {
            DataSourceListAdapter adapter = (DataSourceListAdapter) getAdapter();
            for (int position = 0; position < adapter.getItemCount(); position++) {
                if (adapter.getEntityAt(position) == item) {
                    smoothScrollToPosition(position);
                    return;
                }
            }
        }
    }

    /** Scrolls to the position, animated or at once; a negative position is ignored. */
    public void smoothScrollToPosition(int position, boolean animated) {
        if (position < 0) {
            return;
        }
        if (animated) {
            smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
    }
}
