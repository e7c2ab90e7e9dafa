/*
 * Extends the image sticker asset with three flags: loading, default content and user generated.
 * Each flag stays false unless its setter changes it. The flags travel through a Parcel as one
 * byte each, written after the superclass data and read back by the private constructor in the
 * same order.
 */
package com.hp.impulse.panorama.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;

public class CustomSticker extends ImageStickerAsset {

    /**
     * None of the public constructors set these flags, so a new sticker starts with all three
     * false.
     */
    private boolean loading = false;
    private boolean defaultContent = false;
    private boolean userGenerated = false;
    public CustomSticker(String identifier, int name, ImageStickerAsset.OPTION_MODE tintMode) {
        super(identifier, name, tintMode);
    }

    private CustomSticker(Parcel in) {
        super(in);
        // Reads must follow writeToParcel exactly: superclass data, then loading, defaultContent
        // and userGenerated. Any nonzero byte counts as true.
        this.loading = in.readByte() != 0;
        this.defaultContent = in.readByte() != 0;
        this.userGenerated = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CustomSticker> CREATOR = new Parcelable.Creator<CustomSticker>() {
        @Override
        public CustomSticker createFromParcel(Parcel in) {
            return new CustomSticker(in);
        }

        @Override
        public CustomSticker[] newArray(int size) {
            return new CustomSticker[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each flag is written as 1 for true or 0 for false.
        dest.writeByte(this.loading ? (byte) 1 : 0);
        dest.writeByte(this.defaultContent ? (byte) 1 : 0);
        dest.writeByte(this.userGenerated ? (byte) 1 : 0);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public CustomSticker(String identifier, ImageSource thumbnailSource, ImageStickerAsset.OPTION_MODE optionMode) {
        super(identifier, thumbnailSource, optionMode);
    }

    public boolean isDefaultContent() {
        return defaultContent;
    }

    public void setDefaultContent(boolean defaultContent) {
        this.defaultContent = defaultContent;
    }

    public boolean isUserGenerated() {
        return this.userGenerated;
    }

    public void setUserGenerated(boolean userGenerated) {
        this.userGenerated = userGenerated;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
