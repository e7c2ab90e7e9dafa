/*
 * Editor tool entry for the photo fix tool that uses its own list layout and PhotoFixViewHolder.
 * It is always selectable and keeps the superclass parceling unchanged.
 */
package com.hp.impulse.panorama.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.hp.impulse.panorama.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.ToolItem;

public class PhotoFixToolItem extends ToolItem {

    public final static String TOOL_ID = "imgly_tool_photofix";

    /**
     * nameID is a string resource that gives the tool's label.
     */
    public PhotoFixToolItem(@NonNull String id, @StringRes int nameID, ImageSource iconSource) {
        super(id, nameID, iconSource);
    }

    private PhotoFixToolItem(Parcel in) {
        super(in);
    }

    /**
     * Adds no fields of its own, so the parcel holds only the superclass data that the private
     * Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return PhotoFixViewHolder.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_tool_photofix;
    }

    /**
     * Always returns true, whatever the superclass would report.
     */
    @Override
    public boolean isSelectable() {
        return true;
    }

    public static final Parcelable.Creator<PhotoFixToolItem> CREATOR = new Parcelable.Creator<PhotoFixToolItem>() {
        @Override
        public PhotoFixToolItem createFromParcel(Parcel in) {
            return new PhotoFixToolItem(in);
        }

        @Override
        public PhotoFixToolItem[] newArray(int size) {
            return new PhotoFixToolItem[size];
        }
    };
}
