// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the basic filter pack.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.FilterItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public final class FilterPackBasic {
    private FilterPackBasic() {
    }

    /** List items for "no filter" followed by the basic color filters. */
    public static DataSourceIdItemList<AbstractIdItem> getFilterPack() {
        FilterAsset[] assets = {FilterAsset.NONE_FILER,
                new ColorFilterAssetAD1920(),
                new ColorFilterAssetBlues(),
                new ColorFilterAssetBreeze(),
                new ColorFilterAssetCottonCandy(),
                new ColorFilterAssetCreamy(),
                new ColorFilterAssetEighties(),
                new ColorFilterAssetKDynamic(),
                new ColorFilterAssetLomo(),
                new ColorFilterAssetOrchid(),
                new ColorFilterAssetPale(),
                new ColorFilterAssetPro400(),
                new ColorFilterAssetQuozi(),
                new ColorFilterAssetSepiahigh(),
                new ColorFilterAssetSteel(),
                new ColorFilterAssetSunset(),
                new ColorFilterAssetTwilight(),
};
        DataSourceIdItemList<AbstractIdItem> items = new DataSourceIdItemList<>(assets.length);
        for (FilterAsset asset : assets) {
            items.add(new FilterItem(asset.getId(), asset.getId()));
        }
        return items;
    }
}
