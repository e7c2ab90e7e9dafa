/*
 * Image sticker that carries a loading flag, parceled as one byte after the superclass data. It
 * can also tell whether its image file belongs to the app's custom stickers directory.
 * StickerViewHolder uses the loading flag to show a spinner and ignore taps, and uses isDeletable
 * to decide whether a long press offers deletion.
 */
package com.hp.impulse.panorama.view.editor;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.exception.CreateDirectoryException;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.Log;

import java.io.File;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;

public class CustomStickerItem extends ImageStickerItem {

    private static final String TAG = "CustomStickerItem";
    /**
     * True while the sticker image is still being prepared. It is restored from the parcel when
     * the item is recreated.
     */
    private boolean loading;

    public CustomStickerItem(@NonNull String id, @NonNull String name, @NonNull ImageSource imageSource, boolean loading) {
        super(id, name, imageSource);
        this.setLoading(loading);
    }

    private CustomStickerItem(Parcel in) {
        super(in);
        // Reads the byte in the same position writeToParcel writes it, right after the superclass
        // fields.
        this.setLoading(in.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isLoading() ? 1 : 0));
    }

    @Override
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return StickerViewHolder.class;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Deletable only when the thumbnail URI path contains the custom stickers directory path, for
     * example a file stored inside that directory. A null URI gives false. A failure to get the
     * directory also gives false, after it is logged.
     */
    public boolean isDeletable() {
        try {
            Uri uri = getUri();
            if (uri != null) {
                File customStickersDirectory = ImageFileUtil.getCustomStickersDirectory(ApplicationController.getApplicationControlerContext());
                return uri.getPath().contains(customStickersDirectory.getPath());
            }
        } catch (CreateDirectoryException e) {
            Log.e(TAG, "Impossible to retrieve custom sticker directory.");
        }
        return false;
    }

    public Uri getUri() {
        // The thumbnail source doubles as the sticker's file location, so the result is null when
        // no source is set.
        ImageSource imageSource = getThumbnailSource();
        if (imageSource != null) {
            return imageSource.getUri();
        }
        return null;
    }

    public final static Parcelable.Creator<CustomStickerItem> CREATOR = new Parcelable.Creator<CustomStickerItem>() {

        @Override
        public CustomStickerItem createFromParcel(Parcel source) {
            return new CustomStickerItem(source);
        }

        @Override
        public CustomStickerItem[] newArray(int size) {
            return new CustomStickerItem[size];
        }
    };

}
