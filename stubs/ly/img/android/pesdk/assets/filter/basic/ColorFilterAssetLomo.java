// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "Lomo" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetLomo extends FilterAsset {
    public ColorFilterAssetLomo() {
        super("imgly_filter_lomo");
    }
}
