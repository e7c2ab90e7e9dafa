// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "Pro400" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetPro400 extends FilterAsset {
    public ColorFilterAssetPro400() {
        super("imgly_filter_pro400");
    }
}
