/*
 * Holds a snapshot of progress: a total, a current count and a completed flag, and lets it cross
 * Android Parcels. Each value is set by a constructor and only read afterwards, since the class
 * has no setters.
 */
package com.hp.impulse.panorama.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Progress implements Parcelable {
    public static final Creator<Progress> CREATOR = new Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel in) {
            return new Progress(in);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };
    private int total;
    private int current;
    private boolean completed;

    public Progress(int total, int current, boolean completed) {
        this.total = total;
        this.current = current;
        this.completed = completed;
    }

    /**
     * Reads the values in the same order writeToParcel writes them. The completed flag arrives as
     * one byte, and any nonzero byte counts as true, so the 1 or 0 written below round-trips.
     */
    protected Progress(Parcel in) {
        total = in.readInt();
        current = in.readInt();
        completed = in.readByte() != 0;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrent() {
        return current;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(current);
        dest.writeByte((byte) (completed ? 1 : 0));
    }
}
