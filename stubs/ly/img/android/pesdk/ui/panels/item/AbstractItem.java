// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): base of the items of the editor's lists.
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.panorama.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceInterface;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;

/** A name (text or string resource) and a thumbnail. Parcel layout: name, name resource, thumbnail. */
public abstract class AbstractItem implements DataSourceInterface, Parcelable {
    private static final int THUMBNAIL_SIZE = 256;

    private final String name;
    private final int nameRes;
    private final ImageSource thumbnailSource;
    private boolean dirty;

    protected AbstractItem(String name, int nameRes, ImageSource thumbnailSource) {
        this.name = name;
        this.nameRes = nameRes;
        this.thumbnailSource = thumbnailSource;
    }

    protected AbstractItem(Parcel in) {
        name = in.readString();
        nameRes = in.readInt();
        thumbnailSource = in.readParcelable(ImageSource.class.getClassLoader());
    }

    public String getName() {
        return name != null || nameRes == 0 ? name : ImageSource.getResources().getString(nameRes);
    }

    public ImageSource getThumbnailSource() {
        return thumbnailSource;
    }

    public Bitmap getThumbnailBitmap() {
        return getThumbnailBitmap(THUMBNAIL_SIZE);
    }

    /** The thumbnail decoded to at most size pixels a side (full size when size <= 0), or null. */
    public Bitmap getThumbnailBitmap(int size) {
        return thumbnailSource != null ? thumbnailSource.getBitmap(size) : null;
    }

    /** False for an item whose thumbnail can change, so a list must not keep it. */
    public boolean hasStaticThumbnail() {
        return true;
    }

    /** Marks the item as changed; the stand-in's lists bind every shown item anew, so nothing more follows. */
    public void setDirtyFlag(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public boolean isClickable() {
        return true;
    }

    /** The layout an item is listed in, unless it names its own: thumbnail, name, spinner. */
    @Override
    public int getLayout() {
        return R.layout.imgly_list_item;
    }

    /** The holder an item is listed with, unless it names its own. */
    @Override
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return DataSourceListAdapter.ItemViewHolder.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(nameRes);
        dest.writeParcelable(thumbnailSource, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
