// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "CottonCandy" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetCottonCandy extends FilterAsset {
    public ColorFilterAssetCottonCandy() {
        super("imgly_filter_cottoncandy");
    }
}
