// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the result an editor activity returns.
package ly.img.android.pesdk.backend.model;

import android.content.Intent;
import android.net.Uri;

import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

public class EditorSDKResult {
    private static final String RESULT_URI = "ly.img.android.RESULT_URI";
    private static final String SETTINGS_LIST = "ly.img.android.RESULT_SETTINGS_LIST";

    private final Intent data;

    public EditorSDKResult(Intent data) {
        this.data = data;
    }

    /** The activity-result data of an editor session. */
    public static Intent createResultData(Uri resultUri, SettingsList settingsList) {
        return new Intent().putExtra(RESULT_URI, resultUri).putExtra(SETTINGS_LIST, settingsList);
    }

    /** The edited image. */
    public Uri getResultUri() {
        return data.getParcelableExtra(RESULT_URI);
    }

    /** The settings the session ended with. */
    public SettingsList getSettingsList() {
        return data.getParcelableExtra(SETTINGS_LIST);
    }
}
