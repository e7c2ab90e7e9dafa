// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the filter on the image.
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class FilterSettings extends Settings {
    private FilterAsset filter = FilterAsset.NONE_FILER;

    public FilterAsset getFilter() {
        return filter;
    }

    public void setFilter(FilterAsset filter) {
        this.filter = filter;
    }

    @Override
    public boolean hasNonDefaults() {
        return !FilterAsset.NONE_FILER.equals(filter);
    }
}
