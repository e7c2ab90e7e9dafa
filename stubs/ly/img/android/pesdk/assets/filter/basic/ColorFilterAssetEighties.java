// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic "Eighties" color filter.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetEighties extends FilterAsset {
    public ColorFilterAssetEighties() {
        super("imgly_filter_eighties");
    }
}
