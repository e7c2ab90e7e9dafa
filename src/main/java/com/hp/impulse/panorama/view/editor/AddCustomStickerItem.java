/*
 * Describes a list entry for adding a custom sticker. It is drawn with the sticker category layout
 * and StickerCategoryViewHolder, and it reports itself as not selectable. It adds no fields, so
 * parceling is left entirely to AbstractIdItem.
 */
package com.hp.impulse.panorama.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.panorama.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;

public class AddCustomStickerItem extends AbstractIdItem {
    public AddCustomStickerItem(String identifier, int name, ImageSource thumbnailSource) {
        super(identifier, name, thumbnailSource);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_sticker_category;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return StickerCategoryViewHolder.class;
    }


    /**
     * Rebuilds items through the private Parcel constructor, which reads exactly what
     * super.writeToParcel wrote.
     */
    public static final Parcelable.Creator<AddCustomStickerItem> CREATOR = new Parcelable.Creator<AddCustomStickerItem>() {

        @Override
        public AddCustomStickerItem createFromParcel(Parcel source) {
            return new AddCustomStickerItem(source);
        }

        @Override
        public AddCustomStickerItem[] newArray(int size) {
            return new AddCustomStickerItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There is no own state, so nothing is written after the superclass data; adding a field
        // would need a matching read in the Parcel constructor.
        super.writeToParcel(dest, flags);
    }

    /**
     * Same as the int constructor, but the name is given as a String.
     */
    public AddCustomStickerItem(String identifier, String name, ImageSource thumbnailSource) {
        super(identifier, name, thumbnailSource);
    }

    private AddCustomStickerItem(Parcel in) {
        super(in);
    }
}
