// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the crop aspects of the crop tool.
package ly.img.android.pesdk.ui.model.state;

import java.util.Arrays;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.CropAspectItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public class UiConfigAspect extends Settings {
    private final DataSourceIdItemList<CropAspectItem> aspectList = new DataSourceIdItemList<>();

    public void setAspectList(CropAspectItem... items) {
        setAspectList(Arrays.asList(items));
    }

    public void setAspectList(List<? extends CropAspectItem> items) {
        aspectList.set(items);
    }

    public DataSourceIdItemList<CropAspectItem> getAspectList() {
        return aspectList;
    }
}
