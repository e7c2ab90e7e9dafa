// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): an entry of a data-source list.
package ly.img.android.pesdk.ui.adapter;

public interface DataSourceInterface {
    /** The layout of the entry's list view. */
    int getLayout();

    /** The view holder that binds the entry to that layout. */
    Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass();

    boolean isSelectable();
}
