// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a data-source list of items with ids.
package ly.img.android.pesdk.ui.utils;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.utils.DataSourceArrayList;

public class DataSourceIdItemList<T extends AbstractIdItem> extends DataSourceArrayList<T> {
    public DataSourceIdItemList() {
    }

    public DataSourceIdItemList(int capacity) {
        super(capacity);
    }

    /** The first item with that id, or null. */
    public T findById(String id) {
        for (T item : this) {
            if (item != null && item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }
}
