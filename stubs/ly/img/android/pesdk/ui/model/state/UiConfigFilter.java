// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the filters of the filter tool.
package ly.img.android.pesdk.ui.model.state;

import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public class UiConfigFilter extends Settings {
    private final DataSourceIdItemList<AbstractIdItem> filterList = new DataSourceIdItemList<>();

    public void setFilterList(List<? extends AbstractIdItem> items) {
        filterList.set(items);
    }

    /** The list itself: changes to it change the tool. */
    public DataSourceIdItemList<AbstractIdItem> getFilterList() {
        return filterList;
    }
}
