// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a sticker category with its stickers.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.Arrays;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class StickerCategoryItem extends AbstractIdItem {
    private final ArrayList<ImageStickerItem> stickerList;

    public StickerCategoryItem(String id, @StringRes int nameRes, ImageSource thumbnailSource, ArrayList<ImageStickerItem> stickerList) {
        super(id, nameRes, thumbnailSource);
        this.stickerList = stickerList;
    }

    public StickerCategoryItem(String id, @StringRes int nameRes, ImageSource thumbnailSource, ImageStickerItem... stickers) {
        this(id, nameRes, thumbnailSource, new ArrayList<>(Arrays.asList(stickers)));
    }

    public StickerCategoryItem(String id, String name, ImageSource thumbnailSource, ArrayList<ImageStickerItem> stickerList) {
        super(id, name, thumbnailSource);
        this.stickerList = stickerList;
    }

    @SuppressWarnings("unchecked")
    protected StickerCategoryItem(Parcel in) {
        super(in);
        stickerList = in.readArrayList(ImageStickerItem.class.getClassLoader());
    }

    /** The category's own list: changes to it change the category. */
    public ArrayList<ImageStickerItem> getStickerList() {
        return stickerList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(stickerList);
    }
}
