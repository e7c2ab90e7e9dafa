// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): brightness, contrast and saturation (0 = unchanged).
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class ColorAdjustmentSettings extends Settings {
    private float brightness;
    private float contrast;
    private float saturation;

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public boolean hasNonDefaults() {
        return brightness != 0 || contrast != 0 || saturation != 0;
    }
}
