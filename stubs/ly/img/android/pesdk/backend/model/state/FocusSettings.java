// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the focus (blur) of the image; the stand-in's editor has no focus tool, so it holds nothing.
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class FocusSettings extends Settings {
}
