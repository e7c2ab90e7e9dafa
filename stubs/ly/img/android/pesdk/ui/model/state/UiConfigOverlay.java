// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the overlays and blend modes of the overlay tool (none configured by default).
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.BlendModeItem;
import ly.img.android.pesdk.ui.panels.item.OverlayItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.utils.DataSourceArrayList;

public class UiConfigOverlay extends Settings {
    private final DataSourceIdItemList<OverlayItem> overlayList = new DataSourceIdItemList<>();
    private final DataSourceArrayList<BlendModeItem> blendModeList = new DataSourceArrayList<>();

    public DataSourceIdItemList<OverlayItem> getOverlayList() {
        return overlayList;
    }

    public DataSourceArrayList<BlendModeItem> getBlendModeList() {
        return blendModeList;
    }
}
