// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "Breeze" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetBreeze extends FilterAsset {
    public ColorFilterAssetBreeze() {
        super("imgly_filter_breeze");
    }
}
