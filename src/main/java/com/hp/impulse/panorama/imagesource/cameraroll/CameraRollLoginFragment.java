/*
 * Login step for the on-device photo source, which has no sign-in: attaching the fragment asks for
 * media read permission on Android 13 and later, or external storage write permission on older
 * releases, through PermissionUtil with request code 0.
 */
package com.hp.impulse.panorama.imagesource.cameraroll;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.hp.impulse.panorama.imagesource.LoginFragment;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PermissionUtil;

public class CameraRollLoginFragment extends LoginFragment {
    private final Request<String> request = new Request<>();

    @Override
    public Request<String> getRequest() {
        return request;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("SPROCKET_LOG","CameraRollLoginFragment:onAttach");
        // The cast assumes the host is an Activity; attaching with any other Context would throw
        // ClassCastException.
        Activity activity = (Activity) context;

        // TIRAMISU is API 33, where READ_MEDIA_IMAGES replaces the broad storage permission for
        // reading photos.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtil.checkPermissionsWithStoreUtil(
                    activity,
                    new String[] {Manifest.permission.READ_MEDIA_IMAGES},0
            );
        }else {
              PermissionUtil.checkPermissionsWithStoreUtil(
                    activity,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},0
            );
        }
    }
}
