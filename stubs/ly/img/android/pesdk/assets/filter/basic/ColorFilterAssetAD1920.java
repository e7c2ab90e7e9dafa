// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "AD1920" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetAD1920 extends FilterAsset {
    public ColorFilterAssetAD1920() {
        super("imgly_filter_ad1920");
    }
}
