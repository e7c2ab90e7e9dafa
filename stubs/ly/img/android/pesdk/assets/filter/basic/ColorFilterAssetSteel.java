// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "Steel" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetSteel extends FilterAsset {
    public ColorFilterAssetSteel() {
        super("imgly_filter_steel");
    }
}
