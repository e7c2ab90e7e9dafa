// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a crop aspect.
package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;

public class CropAspectAsset extends AbstractAsset {
    /** No fixed aspect. */
    public static final CropAspectAsset FREE_CROP = new CropAspectAsset("imgly_crop_free", 0, 0, false);

    private final int width;
    private final int height;
    private final boolean fixedSize;

    /**
     * @param fixedSize true when width x height is also the size of the crop in pixels, not only
     *                  its ratio
     */
    public CropAspectAsset(String id, int width, int height, boolean fixedSize) {
        super(id);
        this.width = width;
        this.height = height;
        this.fixedSize = fixedSize;
    }

    protected CropAspectAsset(Parcel in) {
        super(in);
        width = in.readInt();
        height = in.readInt();
        fixedSize = in.readByte() != 0;
    }

    /** width / height, 0 for a free crop. */
    public float getAspect() {
        return height == 0 ? 0f : (float) width / height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (fixedSize ? 1 : 0));
    }

    public static final Creator<CropAspectAsset> CREATOR = new Creator<CropAspectAsset>() {
        @Override
        public CropAspectAsset createFromParcel(Parcel in) {
            return new CropAspectAsset(in);
        }

        @Override
        public CropAspectAsset[] newArray(int size) {
            return new CropAspectAsset[size];
        }
    };
}
