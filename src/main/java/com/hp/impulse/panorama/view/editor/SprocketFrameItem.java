/*
 * Frame item that adds a loading flag and is shown through CustomFrameViewHolder. The flag is
 * parceled as one byte written after the superclass data and read back by the Parcel constructor.
 */
package com.hp.impulse.panorama.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.FrameItem;

public class SprocketFrameItem extends FrameItem {

    /**
     * Set at construction or through setLoading, and restored from the parcel when the item is
     * recreated.
     */
    private boolean loading;

    public SprocketFrameItem(@NonNull String id, @NonNull String name, @NonNull ImageSource imageSource, boolean loading) {
        super(id, name, imageSource);
        this.loading = loading;
    }

    public SprocketFrameItem(Parcel in) {
        super(in);

        this.setLoading(in.readByte() != 0);
    }

    @Override
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return CustomFrameViewHolder.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // This must stay the last value written, because the Parcel constructor reads it right
        // after the superclass has read its own fields.
        dest.writeByte((byte) (isLoading() ? 1 : 0));
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final static Parcelable.Creator<SprocketFrameItem> CREATOR = new Parcelable.Creator<SprocketFrameItem>() {
        @Override
        public SprocketFrameItem createFromParcel(Parcel source) {
            return new SprocketFrameItem(source);
        }

        @Override
        public SprocketFrameItem[] newArray(int size) {
            return new SprocketFrameItem[size];
        }
    };

}
