// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "Orchid" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetOrchid extends FilterAsset {
    public ColorFilterAssetOrchid() {
        super("imgly_filter_orchid");
    }
}
