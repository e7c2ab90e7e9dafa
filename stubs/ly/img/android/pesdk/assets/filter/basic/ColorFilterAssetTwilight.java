// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "Twilight" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetTwilight extends FilterAsset {
    public ColorFilterAssetTwilight() {
        super("imgly_filter_twilight");
    }
}
