// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a frame of the frame list.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class FrameItem extends AbstractIdItem {
    public FrameItem(String id, @StringRes int nameRes, ImageSource iconSource) {
        super(id, nameRes, iconSource);
    }

    public FrameItem(String id, String name, ImageSource iconSource) {
        super(id, name, iconSource);
    }

    protected FrameItem(Parcel in) {
        super(in);
    }
}
