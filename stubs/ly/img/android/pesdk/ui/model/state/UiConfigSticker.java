// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the sticker categories of the sticker tool.
package ly.img.android.pesdk.ui.model.state;

import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public class UiConfigSticker extends Settings {
    private final DataSourceIdItemList<AbstractIdItem> stickerLists = new DataSourceIdItemList<>();

    public void setStickerLists(List<? extends AbstractIdItem> items) {
        stickerLists.set(items);
    }

    /** The list itself: changes to it change the tool. */
    public DataSourceIdItemList<AbstractIdItem> getStickerLists() {
        return stickerLists;
    }
}
