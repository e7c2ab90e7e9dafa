// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the frame around the image.
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.frame.CustomPatchFrameAsset;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class FrameSettings extends Settings {
    private static final FrameAsset NO_FRAME = new FrameAsset("imgly_frame_none", (CustomPatchFrameAsset) null, 1f);

    private FrameAsset frameConfig = NO_FRAME;

    public FrameAsset getFrameConfig() {
        return frameConfig;
    }

    public void setFrameConfig(FrameAsset frameConfig) {
        this.frameConfig = frameConfig;
    }

    @Override
    public boolean hasNonDefaults() {
        return !NO_FRAME.getId().equals(frameConfig.getId());
    }
}
