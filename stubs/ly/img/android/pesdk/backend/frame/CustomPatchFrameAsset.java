// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a frame built from patches.
package ly.img.android.pesdk.backend.frame;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.config.AbstractAsset;

public class CustomPatchFrameAsset extends AbstractAsset {
    public CustomPatchFrameAsset(String id) {
        super(id);
    }

    protected CustomPatchFrameAsset(Parcel in) {
        super(in);
    }

    public static final Creator<CustomPatchFrameAsset> CREATOR = new Creator<CustomPatchFrameAsset>() {
        @Override
        public CustomPatchFrameAsset createFromParcel(Parcel in) {
            return new CustomPatchFrameAsset(in);
        }

        @Override
        public CustomPatchFrameAsset[] newArray(int size) {
            return new CustomPatchFrameAsset[size];
        }
    };
}
