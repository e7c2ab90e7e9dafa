// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the crop of the image.
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class TransformSettings extends Settings {
    private CropAspectAsset aspectConfig;

    /**
     * The chosen crop aspect. Until one is chosen it is the configured aspect closest to the
     * image's own ratio (a free crop when none is configured).
     */
    public CropAspectAsset getAspectConfig() {
        if (aspectConfig == null) {
            aspectConfig = closestAspect();
        }
        return aspectConfig;
    }

    public void setAspectConfig(CropAspectAsset aspectConfig) {
        this.aspectConfig = aspectConfig;
    }

    private CropAspectAsset closestAspect() {
        Uri source = getSettingsList().getSettingsModel(LoadSettings.class).getSource();
        int[] size = source != null ? ImageSource.create(source).getSize() : null;
        float ratio = size != null && size[1] > 0 ? (float) size[0] / size[1] : 0f;
        CropAspectAsset closest = CropAspectAsset.FREE_CROP;
        float distance = Float.MAX_VALUE;
        for (CropAspectAsset aspect : getSettingsList().getConfig().getAssetMap(CropAspectAsset.class)) {
            if (Math.abs(aspect.getAspect() - ratio) < distance) {
                distance = Math.abs(aspect.getAspect() - ratio);
                closest = aspect;
            }
        }
        return closest;
    }
}
