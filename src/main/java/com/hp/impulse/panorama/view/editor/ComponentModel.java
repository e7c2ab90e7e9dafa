/*
 * Holds a name with an embellishment category and source, and can be passed as a Parcelable or as
 * a Serializable. writeToParcel writes the name and then each enum as its ordinal, and the Parcel
 * constructor reads them back in that same order.
 */
package com.hp.impulse.panorama.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.panorama.model.EmbellishmentsMetricsData;

import java.io.Serializable;

public class ComponentModel implements Parcelable,Serializable {

    private EmbellishmentsMetricsData.Category category;
    private String name;
    private EmbellishmentsMetricsData.Source source;

    protected ComponentModel(Parcel in) {
        name = in.readString();
        // Each ordinal is mapped back through values(), so 2 becomes the third constant; this
        // needs the enum order to match the order in place where the value was written.
        category = EmbellishmentsMetricsData.Category.values()[in.readInt()];
        source = EmbellishmentsMetricsData.Source.values()[in.readInt()];
    }

    public EmbellishmentsMetricsData.Source getSource() {
        return source;
    }

    public void setSource(EmbellishmentsMetricsData.Source source) {
        this.source = source;
    }

    public EmbellishmentsMetricsData.Category getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public ComponentModel(EmbellishmentsMetricsData.Category category, String name,EmbellishmentsMetricsData.Source source) {
        this.category = category;
        this.name = name;
        this.source = source;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor. category and source must not be null,
        // since ordinal() is called on them.
        dest.writeString(name);
        dest.writeInt(category.ordinal());
        dest.writeInt(source.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComponentModel> CREATOR = new Creator<ComponentModel>() {
        @Override
        public ComponentModel createFromParcel(Parcel in) {
            return new ComponentModel(in);
        }

        @Override
        public ComponentModel[] newArray(int size) {
            return new ComponentModel[size];
        }
    };
}
