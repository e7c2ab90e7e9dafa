// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): an option of the adjustment tool.
package ly.img.android.pesdk.ui.panels.item;

import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class AdjustOption extends AbstractItem {
    private final int id;

    /** @param id which adjustment the option sets */
    public AdjustOption(int id, @StringRes int nameRes, ImageSource iconSource) {
        super(null, nameRes, iconSource);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
