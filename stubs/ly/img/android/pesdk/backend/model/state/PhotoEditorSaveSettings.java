// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): where the editor puts its result.
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class PhotoEditorSaveSettings extends Settings {
    private boolean outputToTemp;

    /** The result goes to a new temporary file in the app's cache. */
    public void setOutputToTemp() {
        outputToTemp = true;
    }

    public boolean isOutputToTemp() {
        return outputToTemp;
    }
}
