// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the frames of the frame tool.
package ly.img.android.pesdk.ui.model.state;

import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.FrameItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public class UiConfigFrame extends Settings {
    private final DataSourceIdItemList<FrameItem> frameList = new DataSourceIdItemList<>();

    public void setFrameList(List<? extends FrameItem> items) {
        frameList.set(items);
    }

    /** The list itself: changes to it change the tool. */
    public DataSourceIdItemList<FrameItem> getFrameList() {
        return frameList;
    }
}
