// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the fonts of the text tool.
package ly.img.android.pesdk.ui.model.state;

import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.FontItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public class UiConfigText extends Settings {
    private final DataSourceIdItemList<FontItem> fontList = new DataSourceIdItemList<>();

    public void setFontList(List<? extends FontItem> items) {
        fontList.set(items);
    }

    /** The list itself: changes to it change the tool. */
    public DataSourceIdItemList<FontItem> getFontList() {
        return fontList;
    }
}
