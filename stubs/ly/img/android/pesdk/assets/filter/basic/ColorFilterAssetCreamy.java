// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "Creamy" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetCreamy extends FilterAsset {
    public ColorFilterAssetCreamy() {
        super("imgly_filter_creamy");
    }
}
