/*
 * Maps a firmware colour to its table entry by RGB value, and from there to the UI colour to
 * paint. A fallback entry answers for colours not in the table. The whole table, entries and
 * fallback, can travel in a Parcel.
 */
package com.hp.impulselib.HPLPP.messages.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A printer's colour table. Firmware colours with no entry map to the fallback entry.
 */
public class MappedColorCollection implements Parcelable {

    public static final Parcelable.Creator<MappedColorCollection> CREATOR = new Parcelable.Creator<MappedColorCollection>() {
        @Override
        public MappedColorCollection createFromParcel(Parcel in) {
            List<MappedColor> colors = new ArrayList<>();
            // Entries first, then the fallback: the order writeToParcel uses.
            in.readTypedList(colors, MappedColor.CREATOR);
            return new MappedColorCollection(colors, in.readParcelable(MappedColor.class.getClassLoader()));
        }

        @Override
        public MappedColorCollection[] newArray(int size) {
            return new MappedColorCollection[size];
        }
    };

    private List<MappedColor> mColors;
    private MappedColor mFallbackColor;

    public MappedColorCollection(List<MappedColor> colors, MappedColor fallbackColor) {
        // Copied, so later changes to the caller's list do not change the table.
        mColors = new ArrayList<>(colors);
        mFallbackColor = fallbackColor;
    }

    /**
     * The entries in table order; the collection is a List.
     */
    public Collection<MappedColor> getColorValues() {
        // A read-only view: callers cannot add or remove entries, though they receive the entry
        // objects themselves.
        return Collections.unmodifiableList(mColors);
    }

    public MappedColor getFallbackColor() {
        return mFallbackColor;
    }

    public MappedColor getMappedColorFromFWColor(RgbColor firmwareColor) {
        // Linear scan in table order; the first entry with an equal firmware colour wins, so a
        // later duplicate is never returned.
        for (MappedColor color : mColors) {
            // equals is called on each entry's colour, so every entry needs a firmware colour.
            if (color.getFirmwareColor().equals(firmwareColor)) {
                return color;
            }
        }
        // For example, a firmware colour #123456 that no entry holds gets the fallback entry.
        return mFallbackColor;
    }

    /**
     * @return the UI colour for a firmware colour, or null for null.
     */
    public RgbColor mapToUi(RgbColor firmwareColor) {
        // Null gives null directly instead of mapping to the fallback entry's UI colour.
        return firmwareColor == null ? null : getMappedColorFromFWColor(firmwareColor).getUIColor();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mColors);
        dest.writeParcelable(mFallbackColor, flags);
    }
}
