// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): base of the layers on the image.
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public abstract class AbsLayerSettings extends Settings {
    /** The tool that edits this layer when it is selected. */
    public abstract String getLayerToolId();

    /** True for a layer that is left out when its settings are parcelled. */
    public boolean excludeInParcel() {
        return false;
    }
}
