// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a font of the font list.
package ly.img.android.pesdk.ui.panels.item;

public class FontItem extends AbstractIdItem {
    public FontItem(String id, String name) {
        super(id, name, null);
    }
}
