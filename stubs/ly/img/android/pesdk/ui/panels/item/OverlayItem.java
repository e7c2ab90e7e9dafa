// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): an overlay of the overlay list.
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.OverlayAsset;
import ly.img.android.pesdk.linker.ConfigMap;

public class OverlayItem extends AbstractIdItem {
    public OverlayItem(String id, String name, ImageSource thumbnailSource) {
        super(id, name, thumbnailSource);
    }

    /** The overlay asset with this item's id, or null. */
    public OverlayAsset getData(ConfigMap<OverlayAsset> assets) {
        return assets.get(getId());
    }
}
