// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a filter of the filter list.
package ly.img.android.pesdk.ui.panels.item;

public class FilterItem extends AbstractIdItem {
    public FilterItem(String id, String name) {
        super(id, name, null);
    }
}
