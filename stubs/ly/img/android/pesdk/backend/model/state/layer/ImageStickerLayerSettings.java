// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): an image sticker on the image.
package ly.img.android.pesdk.backend.model.state.layer;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;

public class ImageStickerLayerSettings extends SpriteLayerSettings implements Parcelable {
    private final ImageStickerAsset stickerConfig;

    public ImageStickerLayerSettings(ImageStickerAsset stickerConfig) {
        this.stickerConfig = stickerConfig;
    }

    protected ImageStickerLayerSettings(Parcel in) {
        stickerConfig = in.readParcelable(ImageStickerAsset.class.getClassLoader());
    }

    public ImageStickerAsset getStickerConfig() {
        return stickerConfig;
    }

    @Override
    public String getLayerToolId() {
        return "imgly_tool_sticker_options";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(stickerConfig, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
