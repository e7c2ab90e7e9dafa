// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the list type of the editor's data sources.
package ly.img.android.pesdk.utils;

import java.util.ArrayList;
import java.util.Collection;

public class DataSourceArrayList<T> extends ArrayList<T> {
    public DataSourceArrayList() {
    }

    public DataSourceArrayList(int capacity) {
        super(capacity);
    }

    /** Replaces the contents and keeps this list instance, so holders of it see the new data. */
    public void set(Collection<? extends T> items) {
        clear();
        if (items != null) {
            addAll(items);
        }
    }
}
