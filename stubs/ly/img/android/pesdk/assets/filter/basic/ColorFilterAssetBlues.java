// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "Blues" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetBlues extends FilterAsset {
    public ColorFilterAssetBlues() {
        super("imgly_filter_blues");
    }
}
