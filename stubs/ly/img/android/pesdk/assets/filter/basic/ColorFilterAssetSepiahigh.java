// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "Sepiahigh" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetSepiahigh extends FilterAsset {
    public ColorFilterAssetSepiahigh() {
        super("imgly_filter_sepiahigh");
    }
}
