// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a crop aspect of the crop list.
package ly.img.android.pesdk.ui.panels.item;

public class CropAspectItem extends AbstractIdItem {
    public CropAspectItem(String id, String name) {
        super(id, name, null);
    }
}
