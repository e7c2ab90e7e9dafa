// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the intent that opens an editor activity.
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;

import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.ui.utils.PermissionRequest;

public class ImgLyIntent {
    static final String SETTINGS_LIST = "ly.img.android.SETTINGS_LIST";

    private final Intent intent;

    public ImgLyIntent(Activity activity, Class<? extends Activity> activityClass) {
        intent = new Intent(activity, activityClass);
    }

    /** The settings the editor opens with (and hands back in its result). */
    public ImgLyIntent setSettingsList(SettingsList settingsList) {
        intent.putExtra(SETTINGS_LIST, settingsList);
        return this;
    }

    public Intent getIntent() {
        return intent;
    }

    public void startActivityForResult(Activity activity, int resultId) {
        startActivityForResult(new ResultDelegator(activity), resultId, PermissionRequest.NEEDED_EDITOR_PERMISSIONS);
    }

    public void startActivityForResult(android.app.Fragment fragment, int resultId) {
        startActivityForResult(new ResultDelegator(fragment), resultId, PermissionRequest.NEEDED_EDITOR_PERMISSIONS);
    }

    /**
     * Opens the editor; its result goes to the delegator's host under resultId. The stand-in
     * editor needs none of the permissions (see PermissionRequest), so none is asked for.
     */
    public void startActivityForResult(ResultDelegator delegator, int resultId, String[] permissions) {
        delegator.startActivityForResult(intent, resultId);
    }

    /** The activity or fragment that receives the editor's result. */
    public static class ResultDelegator {
        private final Activity activity;
        private final android.app.Fragment fragment;
        private final androidx.fragment.app.Fragment supportFragment;

        public ResultDelegator(Activity activity) {
            this(activity, null, null);
        }

        public ResultDelegator(android.app.Fragment fragment) {
            this(null, fragment, null);
        }

        public ResultDelegator(androidx.fragment.app.Fragment supportFragment) {
            this(null, null, supportFragment);
        }

        private ResultDelegator(Activity activity, android.app.Fragment fragment, androidx.fragment.app.Fragment supportFragment) {
            this.activity = activity;
            this.fragment = fragment;
            this.supportFragment = supportFragment;
        }

        @SuppressWarnings("deprecation")
        public void startActivityForResult(Intent intent, int requestCode) {
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                supportFragment.startActivityForResult(intent, requestCode);
            }
        }
    }
}
