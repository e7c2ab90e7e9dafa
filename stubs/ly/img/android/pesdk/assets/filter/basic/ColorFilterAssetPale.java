// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "Pale" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetPale extends FilterAsset {
    public ColorFilterAssetPale() {
        super("imgly_filter_pale");
    }
}
