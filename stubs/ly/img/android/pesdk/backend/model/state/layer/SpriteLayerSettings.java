// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): base of the sprite layers (stickers and texts).
package ly.img.android.pesdk.backend.model.state.layer;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;

public abstract class SpriteLayerSettings extends AbsLayerSettings {
}
