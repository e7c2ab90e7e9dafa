// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a sticker of a sticker category.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class ImageStickerItem extends AbstractIdItem {
    public ImageStickerItem(String id, String name, ImageSource imageSource) {
        super(id, name, imageSource);
    }

    protected ImageStickerItem(Parcel in) {
        super(in);
    }
}
