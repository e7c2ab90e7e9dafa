// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the colors of the brush tool.
package ly.img.android.pesdk.ui.model.state;

import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.ColorItem;
import ly.img.android.pesdk.utils.DataSourceArrayList;

public class UiConfigBrush extends Settings {
    private final DataSourceArrayList<ColorItem> brushColorList = new DataSourceArrayList<>();

    public void setBrushColorList(List<? extends ColorItem> items) {
        brushColorList.set(items);
    }

    public DataSourceArrayList<ColorItem> getBrushColorList() {
        return brushColorList;
    }
}
