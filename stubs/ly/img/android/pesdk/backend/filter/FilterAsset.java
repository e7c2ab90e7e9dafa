// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a filter.
package ly.img.android.pesdk.backend.filter;

import ly.img.android.pesdk.backend.model.config.AbstractAsset;

public class FilterAsset extends AbstractAsset {
    /** No filter. */
    public static final FilterAsset NONE_FILER = new FilterAsset("imgly_filter_none");

    public FilterAsset(String id) {
        super(id);
    }
}
