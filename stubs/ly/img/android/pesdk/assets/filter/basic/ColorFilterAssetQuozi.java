// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "Quozi" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetQuozi extends FilterAsset {
    public ColorFilterAssetQuozi() {
        super("imgly_filter_quozi");
    }
}
