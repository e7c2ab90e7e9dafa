// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the overlay on the image.
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.config.OverlayAsset;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class OverlaySettings extends Settings {
    private OverlayAsset overlayAsset = OverlayAsset.NONE_BACKDROP;
    private BlendMode blendMode = BlendMode.NORMAL;
    private float intensity = 1f;

    public OverlayAsset getOverlayAsset() {
        return overlayAsset;
    }

    public void setOverlayAsset(OverlayAsset overlayAsset) {
        this.overlayAsset = overlayAsset;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /** Tells the listeners that the preview no longer shows these settings. */
    public void callPreviewDirty() {
        dispatchEvent("OverlaySettings.PREVIEW_DIRTY");
    }

    @Override
    public boolean hasNonDefaults() {
        return overlayAsset != OverlayAsset.NONE_BACKDROP;
    }
}
