// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): an overlay (an image blended over the photo).
package ly.img.android.pesdk.backend.model.config;

import ly.img.android.pesdk.backend.model.constant.BlendMode;

public class OverlayAsset extends AbstractAsset {
    /** No overlay. */
    public static final OverlayAsset NONE_BACKDROP = new OverlayAsset("imgly_overlay_none", BlendMode.NORMAL, 1f);

    private final BlendMode blendMode;
    private final float intensity;

    /** @param blendMode the mode and intensity (0..1) the overlay starts with */
    public OverlayAsset(String id, BlendMode blendMode, float intensity) {
        super(id);
        this.blendMode = blendMode;
        this.intensity = intensity;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    public float getIntensity() {
        return intensity;
    }
}
