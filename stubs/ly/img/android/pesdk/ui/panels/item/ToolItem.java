// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a tool of the main menu.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class ToolItem extends AbstractIdItem {
    public ToolItem(String id, @StringRes int nameRes, ImageSource iconSource) {
        super(id, nameRes, iconSource);
    }

    public ToolItem(String id, String name, ImageSource iconSource) {
        super(id, name, iconSource);
    }

    protected ToolItem(Parcel in) {
        super(in);
    }
}
