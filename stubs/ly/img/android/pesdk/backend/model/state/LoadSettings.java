// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the image the editor opens.
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class LoadSettings extends Settings {
    private Uri source;

    public void setSource(Uri source) {
        this.source = source;
    }

    public Uri getSource() {
        return source;
    }
}
