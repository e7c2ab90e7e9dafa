// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): base of the list items that stand for an asset or tool id.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public abstract class AbstractIdItem extends AbstractItem {
    private final String id;

    public AbstractIdItem(String id, @StringRes int nameRes, ImageSource thumbnailSource) {
        super(null, nameRes, thumbnailSource);
        this.id = id;
    }

    public AbstractIdItem(String id, String name, ImageSource thumbnailSource) {
        super(name, 0, thumbnailSource);
        this.id = id;
    }

    protected AbstractIdItem(Parcel in) {
        super(in);
        id = in.readString();
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
    }
}
