// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): an image sticker.
package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;

import androidx.annotation.DrawableRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class ImageStickerAsset extends AbstractAsset {
    /** What the sticker's option tool offers: nothing, or inking (coloring) the sticker. */
    public enum OPTION_MODE {
        NO_OPTIONS, INK_STICKER
    }

    private final ImageSource stickerSource;
    private final OPTION_MODE optionMode;

    public ImageStickerAsset(String id, @DrawableRes int stickerRes, OPTION_MODE optionMode) {
        this(id, ImageSource.create(stickerRes), optionMode);
    }

    public ImageStickerAsset(String id, ImageSource stickerSource, OPTION_MODE optionMode) {
        super(id);
        this.stickerSource = stickerSource;
        this.optionMode = optionMode;
    }

    protected ImageStickerAsset(Parcel in) {
        super(in);
        stickerSource = in.readParcelable(ImageSource.class.getClassLoader());
        optionMode = OPTION_MODE.values()[in.readInt()];
    }

    public ImageSource getStickerSource() {
        return stickerSource;
    }

    public OPTION_MODE getOptionMode() {
        return optionMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(stickerSource, flags);
        dest.writeInt(optionMode.ordinal());
    }
}
