// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "Sunset" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetSunset extends FilterAsset {
    public ColorFilterAssetSunset() {
        super("imgly_filter_sunset");
    }
}
