// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): base of the editor's assets (stickers, frames, fonts, ...).
package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/** An asset is known by its id: two assets of one class with the same id are equal. */
public abstract class AbstractAsset implements Parcelable {
    private final String id;

    public AbstractAsset(String id) {
        this.id = id;
    }

    protected AbstractAsset(Parcel in) {
        id = in.readString();
    }

    public String getId() {
        return id;
    }

    /** Ids of the stand-in carry no version suffix, so this is the id. */
    public String getIdWithoutVersion() {
        return id;
    }

    /** The class whose asset map holds this asset. */
    public Class<? extends AbstractAsset> getConfigType() {
        return getClass();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && String.valueOf(id).equals(((AbstractAsset) other).id);
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode();
    }
}
