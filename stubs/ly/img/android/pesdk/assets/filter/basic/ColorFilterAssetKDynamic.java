// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "KDynamic" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetKDynamic extends FilterAsset {
    public ColorFilterAssetKDynamic() {
        super("imgly_filter_kdynamic");
    }
}
