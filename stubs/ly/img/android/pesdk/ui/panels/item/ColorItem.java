// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a color of a color list.
package ly.img.android.pesdk.ui.panels.item;

import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.model.config.ColorAsset;

public class ColorItem extends AbstractItem {
    private final ColorAsset color;

    public ColorItem(@StringRes int nameRes, ColorAsset color) {
        super(null, nameRes, null);
        this.color = color;
    }

    public ColorAsset getColor() {
        return color;
    }
}
