// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a blend mode of the overlay tool.
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.model.constant.BlendMode;

public class BlendModeItem extends AbstractItem {
    private final BlendMode mode;

    public BlendModeItem(String name, BlendMode mode) {
        super(name, 0, null);
        this.mode = mode;
    }

    public BlendMode getMode() {
        return mode;
    }
}
