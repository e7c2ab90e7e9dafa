/*
 * Sticker category for the editor's sticker panel that adds three flags: loading, custom and
 * default content. The flags travel through a Parcel as three bytes, written after the superclass
 * data and read back in the same order. When the custom flag is set, the thumbnail comes from the
 * first sticker in the list rather than from the category's own source. A loading category refuses
 * clicks, and its view holder shows a spinner instead of the thumbnail.
 */
package com.hp.impulse.panorama.view.editor;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.utils.BitmapFactoryUtils;

public class CustomStickerCategory extends StickerCategoryItem {

    private boolean isLoading;
    private boolean isCustomCategory;
    private boolean isDefaultContent;

    /**
     * Reads the three flag bytes in the order writeToParcel writes them: custom, loading, default.
     * Changing one order without the other mixes up the flags after the object is recreated.
     */
    CustomStickerCategory(Parcel in) {
        super(in);
        isCustomCategory = in.readByte() != 0;
        isLoading = in.readByte() != 0;
        isDefaultContent = in.readByte() != 0;
    }

    /**
     * All three flags start false, so setCustomCategory must be called afterwards to get the
     * first-sticker thumbnail behaviour.
     */
    public CustomStickerCategory(@NonNull String id, int nameRes, @Nullable ImageSource thumbnailSource, @NonNull ArrayList<ImageStickerItem> stickerItems) {
        super(id, nameRes, thumbnailSource, stickerItems);
        isLoading = false;
        isCustomCategory = false;
        isDefaultContent = false;
    }

    /**
     * The flags are not set here and keep Java's default of false.
     */
    public CustomStickerCategory(@NonNull String id, @StringRes int nameRes, @Nullable ImageSource thumbnailSource, @NonNull ImageStickerItem... stickerItems) {
        super(id, nameRes, thumbnailSource, stickerItems);
    }

    public CustomStickerCategory(@NonNull String id, @NonNull String name, @Nullable ImageSource thumbnailSource, @NonNull ArrayList<ImageStickerItem> stickerItemList) {
        super(id, name, thumbnailSource, stickerItemList);
    }

    @Override
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return StickerCategoryViewHolder.class;
    }

    @Override
    public boolean isClickable() {
        // A loading category refuses clicks even when the superclass would allow them.
        return !isLoading() && super.isClickable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isCustomCategory ? 1 : 0));
        dest.writeByte((byte) (isLoading ? 1 : 0));
        dest.writeByte((byte) (isDefaultContent ? 1 : 0));
    }

    public static final Parcelable.Creator<CustomStickerCategory> CREATOR = new Parcelable.Creator<CustomStickerCategory>() {
        @Override
        public CustomStickerCategory createFromParcel(Parcel in) {
            return new CustomStickerCategory(in);
        }

        @Override
        public CustomStickerCategory[] newArray(int size) {
            return new CustomStickerCategory[size];
        }
    };

    @Override
    public Bitmap getThumbnailBitmap() {
        // Custom categories take the size-aware path with -1 as the size, and that value is handed
        // on to the first sticker's getThumbnailBitmap.
        if (isCustomCategory)
            return getThumbnailBitmap(-1);
        else
            return super.getThumbnailBitmap();
    }

    @Override
    public Bitmap getThumbnailBitmap(int size) {
        // The thumbnail follows the list. With stickers [A, B] it is A's thumbnail, and after A is
        // removed it is B's. With an empty list the library's NOTHING_BITMAP placeholder is
        // returned rather than null.
        if (isCustomCategory) {
            ArrayList<ImageStickerItem> stickerList = getStickerList();
            if (stickerList.size() > 0) {
                return stickerList.get(0).getThumbnailBitmap(size);
            }
            return BitmapFactoryUtils.NOTHING_BITMAP;
        } else {
            return super.getThumbnailBitmap(size);
        }
    }

    @Override
    public boolean hasStaticThumbnail() {
        // A custom category reports no static thumbnail because its image comes from whichever
        // sticker is currently first.
        if (isCustomCategory) {
            return false;
        } else {
            return super.hasStaticThumbnail();
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isCustomCategory() {
        return isCustomCategory;
    }

    public void setCustomCategory(boolean customCategory) {
        isCustomCategory = customCategory;
    }

    public boolean isDefaultContent() {
        return isDefaultContent;
    }

    public void setDefaultContent(boolean defaultContent) {
        isDefaultContent = defaultContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
