/*
 * Receives an image shared from another app and hands it to the preview screen. onCreate goes on
 * only when the stored privacy-terms flag is set; otherwise it opens the blocked-app screen and
 * finishes. handleSharedImage copies the shared stream into a temporary file and reports the share
 * and its referring host to metrics. It then either opens the preview directly or first asks,
 * through a dialog, whether to dismiss the project open in the photo editor. The temporary file
 * URI and the source are kept in fields between those steps and are read when the preview intent
 * is built.
 */
package com.hp.impulse.panorama.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.CrashUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageShareHandlerActivity extends BaseActivity {

    public static final String TAG = "ImageShareHandler";
    public static final String NOT_AVAILABLE = "not_available";
    public static final String SHARED_FROM_EXTERNAL_APP = "shared_from_external_app";
    public static final String RECEIVED_SHARE = "Received Share";

    /**
     * Temporary-file URI of the shared image. It is null when the source URI was refused or could
     * not be read, and it is set before any path that opens the preview.
     */
    private String imageUri;
    /**
     * Passed to the preview as SHARED_IMAGE_SOURCE. It is replaced by the referrer host only when
     * getHost succeeds.
     */
    private String sharedImageSource = SHARED_FROM_EXTERNAL_APP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SPROCKET_LOG", "ImageShareHandlerActivity:onCreate");
        boolean privacy_term_accepted = StoreUtil.getValue("privacy_terms_accepted", false, this);
        if (privacy_term_accepted){
            handleSharedImage();
        }else{
            Intent appBlockedActivity = new Intent(this, AppBlockedActivity.class);
            startActivity(appBlockedActivity);
            finish();
        }
    }

    private void handleSharedImage() {
        imageUri = getImageUri();

        try {
            CrashUtil.setPhotoUrl(imageUri);
        }
        catch (Exception e) {
            Log.e(TAG, "Crashlytics may not be initialized yet");
        }

        // The host reported to metrics; the source passed on to the preview only changes when a referrer is found
        String host;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                // A null referrer throws here and lands in the catch, where host falls back to the
                // current sharedImageSource value, SHARED_FROM_EXTERNAL_APP.
                host = getReferrer().getHost();
                sharedImageSource = host;
            } catch (Exception e) {
                e.printStackTrace();
                host = sharedImageSource;
            }
        } else {
            // Below API 22, metrics get NOT_AVAILABLE, while the preview still receives the
            // default source.
            host = NOT_AVAILABLE;
        }
        MetricsManager.getInstance(getApplicationContext()).changeScreen(RECEIVED_SHARE);

        MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.RECEIVED_SHARE,
                GoogleAnalyticsUtil.ActionName.RECEIVED_SHARE, host);
        if (isPhotoEditorRunning()) {
            warnAboutPhotoEditor();
        } else {
            openPreviewActivity(false);
        }
    }

    private String getImageUri() {
        String imageUri = null;
        // The content is copied into a temporary file rather than keeping the sender's URI. The
        // file's own URI is what the preview receives.
        String tempImage = getIntent().getParcelableExtra(Intent.EXTRA_STREAM).toString();
        try {
            // A URI pointing into this app's own storage is refused. null is returned and nothing
            // is copied.
            if (isPrivateUri(Uri.parse(tempImage))) {
                return null;
            }
            InputStream imageStream = getContentResolver().openInputStream(Uri.parse(tempImage));
            File tempFile = ImageFileUtil.copyFileAsTemporaryFile(this, imageStream);
            imageUri = Uri.fromFile(tempFile).toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageUri;
    }

    /**
     * Returns true for a file URI inside the app's data directory, a content URI served by a
     * provider of this package, or a file URI whose path is missing or cannot be made canonical.
     * Other URIs return false.
     */
    private boolean isPrivateUri(Uri uri) {
        try {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                if (uri.getPath() == null) {
                    return true;
                }
                // Canonical paths resolve ".." segments and symbolic links, so a path such as
                // dataDir/../dataDir/x still counts as inside.
                String path = new File(uri.getPath()).getCanonicalPath();
                String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
                // Appending the separator stops a sibling such as /data/data/app2 from matching a
                // data directory of /data/data/app. The equals check catches the directory itself.
                return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
            }
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && uri.getAuthority() != null) {
                ProviderInfo info = getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
                return info != null && getPackageName().equals(info.packageName);
            }
        } catch (IOException e) {
            return true;
        }
        return false;
    }

    private static boolean isPhotoEditorRunning() {
        return ApplicationController.isPhotoEditorRunning();
    }

    private void warnAboutPhotoEditor() {
        // Confirming opens the preview with DISMISS_CURRENT_PROJECTS true. Cancelling just
        // finishes this activity.
        DialogUtils.buildDialogDismissCurrentProject(
                () -> openPreviewActivity(true),
                this::finish)
                .show(getSupportFragmentManager());
    }

    private void openPreviewActivity(boolean isDismissProjects) {
        Intent previewActivityIntent = new Intent(getApplicationContext(), PreviewActivity.class);

        ImageData imageData = new ImageData(imageUri, ImageSourceFactory.SHARE);
        ImageUtil.setCanvas(imageData, ApplicationController.canvas_width, ApplicationController.canvas_height);

        ArrayList<ImageData> galleryData = new ArrayList<>();
        galleryData.add(imageData);
        previewActivityIntent.putExtra("SHARED_IMAGE_SOURCE", sharedImageSource);
        previewActivityIntent.putExtra("HAS_SHARED_RESOURCE", true);
        previewActivityIntent.putExtra("DISMISS_CURRENT_PROJECTS", isDismissProjects);
        PreviewActivity.putImageDataExtra(previewActivityIntent, galleryData);
        startActivity(previewActivityIntent);
        // Finishing removes this pass-through screen, so going back does not return to it.
        finish();
    }
}
