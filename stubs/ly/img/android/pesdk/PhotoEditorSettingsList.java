// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the settings list of a photo editor session.
package ly.img.android.pesdk;

import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

/** Starts with every model at its defaults; the app fills in what it configures. */
public class PhotoEditorSettingsList extends SettingsList {
}
