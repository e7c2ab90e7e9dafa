/*
 * Runs a back-camera screen where the user photographs an image and turns it into a custom
 * sticker. onResume and the surface callbacks open and configure the camera, which then refocuses
 * on a repeating timer. A tap takes a picture, and onPictureTaken stores the JPEG bytes. A
 * CreateStickerTask then decodes, rotates, crops and converts those bytes off the UI thread before
 * switching the screen to a yes/no confirmation. Yes writes a full-size PNG and a thumbnail and
 * returns the base file name as the activity result, while No restores the capture screen;
 * mIsPreviewing tells the two modes apart and gates taps and the back key.
 */
package com.hp.impulse.panorama.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.exception.BackFacingCameraNotFoundException;
import com.hp.impulse.panorama.exception.CreateDirectoryException;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.CameraUtils;
import com.hp.impulse.panorama.util.CrashUtil;
import com.hp.impulse.panorama.util.DeviceUtil;
import com.hp.impulse.panorama.util.ExifUtil;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.ViewUtil;
import com.hp.impulse.panorama.view.CameraBackgroundView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class ScanActivity extends BaseActivity implements Camera.PictureCallback, SurfaceHolder.Callback {

    /**
     * Side in pixels of the square PNG written on confirmation; the sticker bitmap is resized to
     * 750 by 750.
     */
    private static final int STICKER_SIZE = 750;
    /**
     * Side in pixels of the square thumbnail PNG written next to the full sticker.
     */
    private static final int STICKER_THUMB_SIZE = 100;
    /**
     * Appended to the sticker base name, before the PNG extension, to form the thumbnail's file
     * name.
     */
    public static final String STICKER_THUMB_SUFFIX = "_TN";
    /**
     * Bundle key under which mIsCapturing is saved and restored.
     */
    private static final String KEY_IS_CAPTURING = "is_capturing";
    /**
     * Delay in ms before the first autofocus after the preview starts; each later autofocus waits
     * START_FOCUS_WITH_DELAY after the previous one completes.
     */
    private static final long START_FOCUS_FAST = 1000L;
    private static final long START_FOCUS_WITH_DELAY = 4000L;

    @BindView(R.id.rl_top_container)
    RelativeLayout mTopContainer;

    @BindView(R.id.preview_view)
    SurfaceView mCameraPreview;

    @BindView(R.id.scan_overlay)
    CameraBackgroundView mCameraBackgroundView;

    @BindView(R.id.hp_logo_image)
    AppCompatImageView mCameraImage;

    @BindView(R.id.tv_scan_message)
    TextView mMessage;

    @BindView(R.id.ll_scan_yes_no_container)
    LinearLayout mYesNoContainer;

    @BindView(R.id.tv_scan_copyright)
    TextView mTermsOfUse;

    private Camera mCamera;
    private int mCameraId;
    /**
     * Raw JPEG bytes from the last picture; they are not written to the saved-instance bundle.
     */
    private byte[] mCameraData;
    /**
     * True from the moment a picture is taken until No is chosen, while the screen builds or shows
     * a sticker result; during that time taps on the preview take no picture and back acts as No.
     */
    private boolean mIsPreviewing;
    /**
     * Set true in onCreate; while true, configureCamera and surfaceChanged start the preview and
     * configureCamera starts the autofocus chain.
     */
    private boolean mIsCapturing;
    /**
     * Finished sticker built by setupImageDisplay; it stays null until the first one is built, and
     * onYesClicked does nothing while it is null.
     */
    private Bitmap mFilteredImage;
    /**
     * Last-click timestamp shared by the capture, Yes and No handlers and passed to
     * ViewUtil.isClickAllowed, so the three are throttled together.
     */
    private AtomicLong mLastClickTime = new AtomicLong();
    private CreateStickerTask createStickerTask;

    @BindView(R.id.scan_progress)
    ViewGroup viewGroupProgress;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);

        SurfaceHolder holder = mCameraPreview.getHolder();
        holder.addCallback(this);
        // Older platform releases required push buffers for camera previews; newer releases set
        // the type automatically and ignore this call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Start in capture mode so the preview runs as soon as the camera is configured.
        mIsCapturing = true;
        mIsPreviewing = false;

        configureTermsOfUseLink();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_CAPTURING, mIsCapturing);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Because mCameraData is not in the bundle, it is non-null here only if onPictureTaken
        // already ran on this instance; the default for a missing key follows that.
        mIsCapturing = savedInstanceState.getBoolean(KEY_IS_CAPTURING, mCameraData == null);

        // With photo bytes present the sticker is rebuilt synchronously on this thread; otherwise
        // only the placeholder image is set.
        if (mCameraData != null)
            setupImageDisplay();
        else
            setupImageCapture();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MetricsManager.getInstance(getApplicationContext()).changeScreen("ScanSticker");
        CrashUtil.setScreenName("ScanSticker");
        // Opens a camera only when none is held, as after onPause released it.
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releasing in onPause frees the camera for other apps, and nulling the field lets
        // startCamera reopen it on resume.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While a result is shown, back returns to capture mode instead of leaving the screen.
        if (mIsPreviewing)
            onNoClicked();
        else
            super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wrapping the context with ViewPump makes views inflated in this activity pass through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {
        mIsPreviewing = true;
        // The camera stops its preview after taking a picture, so the preview is restarted next,
        // and the heavy decoding then runs in CreateStickerTask to keep the UI thread free.
        mCameraData = data;

        // Reset camera preview
        mCamera.startPreview();

        (createStickerTask = new CreateStickerTask()).execute();
    }

    /**
     * Opens the first back-facing camera and configures it; if that throws IOException, the error
     * is logged, a toast is shown and the activity finishes. mCameraId keeps the opened id for the
     * orientation calculation.
     */
    private void startCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open(mCameraId = getFirstBackCameraId());
                configureCamera();
            } catch (IOException e) {
                Log.e("SPROCKET_LOG", e.getMessage(), e);
                Toast.makeText(ScanActivity.this, R.string.an_error_ocurred, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Applies orientation, sizes and focus mode to the open camera and attaches the preview
     * surface; in capture mode it also starts the preview and the autofocus chain. It is called
     * from both startCamera and surfaceChanged, and each call made while capturing starts one more
     * focus chain.
     */
    private void configureCamera() throws IOException {
        Camera.Parameters params = mCamera.getParameters();

        int defaultRotation = getDefaultDisplayRotation(this);
        // For example, a back camera mounted at 90 degrees with the display at rotation 0 gives
        // 90; with the display at 270 it gives (90 - 270 + 360) % 360 = 180.
        int degrees = calculateCameraDisplayOrientation(mCamera, mCameraId, defaultRotation);
        mCamera.setDisplayOrientation(degrees);

        // The same angle is also stored under the rotation key for portrait and landscape; any
        // other configuration orientation leaves these keys untouched.
        int currentOrientation = getResources().getConfiguration().orientation;
        switch (currentOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                params.set("orientation", "portrait");
                params.set("rotation", degrees);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                params.set("orientation", "landscape");
                params.set("rotation", degrees);
                break;
            default:
                //Do nothing
        }

        int[] screenSize = DeviceUtil.getScreenSize(this);
        // Index 0 holds the preview size and index 1 the picture size, both chosen for the
        // screen's width and height.
        Camera.Size[] bestSizes = CameraUtils.getBestSize(mCamera, screenSize[0], screenSize[1]);

        Camera.Size bestPreviewSize = bestSizes[0];
        Camera.Size bestPictureSize = bestSizes[1];
        // Sizes change only when both were found; otherwise the camera keeps its current sizes.
        if (bestPreviewSize != null && bestPictureSize != null) {
            params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
            params.setPictureSize(bestPictureSize.width, bestPictureSize.height);
        }

        //set auto focus if available
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        // configureFocus triggers autoFocus only in auto or macro mode, so without this setting
        // the focus chain does nothing.
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        //Apply camera parameters changes
        mCamera.setParameters(params);
        mCamera.setPreviewDisplay(mCameraPreview.getHolder());
        if (mIsCapturing) {
            mCamera.startPreview();
            final Camera camera = mCamera;
            final Camera.Parameters parameters = params;
            scheduleFocus(camera, parameters, true);
        }

    }

    /**
     * Runs configureFocus on a new Timer's thread, after 1000 ms for the first focus and 4000 ms
     * for later ones. Together with the autoFocus callback this forms a loop of focus, wait and
     * focus again, which ends when autoFocus throws.
     */
    private void scheduleFocus(final Camera camera, final Camera.Parameters parameters, final boolean isFirstFocus) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ScanActivity.this.configureFocus(camera, parameters);
            }
        }, isFirstFocus ? START_FOCUS_FAST : START_FOCUS_WITH_DELAY);
    }

    private void configureFocus(final Camera camera, final Camera.Parameters parameters) {
        if (camera != null && parameters != null) {
            String focusMode = parameters.getFocusMode();
            // The mode is read from the parameter object passed in rather than from the camera, so
            // it reflects what configureCamera set.
            if (focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || focusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
                try {
                    // The callback reschedules whether or not focusing succeeded, which keeps the
                    // camera refocusing every few seconds.
                    camera.autoFocus((success, camera1) -> scheduleFocus(camera, parameters, false));
                } catch (RuntimeException e) {
                    Log.d("SPROCKET_LOG", "Camera is not available!");
                }
            }
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

        // Runs only while a camera is open: it reconfigures the camera for the changed surface and
        // reattaches this holder. A failure shows a toast and finishes the activity.
        if (mCamera != null) {
            try {
                configureCamera();
                mCamera.setPreviewDisplay(holder);
                if (mIsCapturing)
                    mCamera.startPreview();
            } catch (IOException e) {
                Log.e("SPROCKET_LOG", e.getMessage(), e);
                Toast.makeText(ScanActivity.this, R.string.an_error_ocurred, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        Log.d("SPROCKET_LOG", "ScanActivity > surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        Log.d("SPROCKET_LOG", "ScanActivity > surfaceDestroyed");
    }

    @OnClick(R.id.iv_scan_cancel)
    public void onCancelClicked() {
        finish();
    }

    @OnClick(R.id.iv_scan_help)
    public void onHelpClicked() {
        MetricsManager.getInstance(getApplicationContext()).changeScreen(GoogleAnalyticsUtil.CategoryName.CUSTOM_STICKER_TUTORIAL.getValue());
        Intent stickerHelpIntent = new Intent(this, StickerHelp.class);
        startActivity(stickerHelpIntent);
    }

    @OnClick(R.id.preview_view)
    public void captureImage() {
        // A throttled tap is dropped; so is a tap while a result is shown, which takes no picture.
        if (!ViewUtil.isClickAllowed(mLastClickTime)) {
            return;
        }
        if (!mIsPreviewing) {
            // Only the JPEG callback is passed, so the image arrives in onPictureTaken.
            mCamera.takePicture(null, null, this);
        }
    }

    @OnClick(R.id.bt_scan_yes)
    public void onYesClicked() {

        if (!ViewUtil.isClickAllowed(mLastClickTime)) {
            return;
        }

        // Does nothing until CreateStickerTask or a restore has built the sticker.
        if (mFilteredImage != null) {

            try {
                MetricsManager.getInstance(getApplicationContext())
                              .sendEvent(GoogleAnalyticsUtil.CategoryName.CUSTOM_STICKER_CONFIRM, GoogleAnalyticsUtil.ActionName.YES,
                                         GoogleAnalyticsUtil.LabelName.BLANK);

                // Both files go in the custom stickers directory, named imageName plus the PNG
                // extension string and imageName plus STICKER_THUMB_SUFFIX plus that extension;
                // getCustomStickersDirectory may throw CreateDirectoryException, which is handled
                // below.
                String imageName = ImageFileUtil.getCustomStickerName(getApplicationContext());
                File imageFile = new File(ImageFileUtil.getCustomStickersDirectory(this), imageName + getString(R.string.PNG_FILE_EXTENTION));
                File imageFileThumb = new File(ImageFileUtil.getCustomStickersDirectory(this), imageName + STICKER_THUMB_SUFFIX + getString(R.string
                        .PNG_FILE_EXTENTION));

                // try-with-resources closes both streams even when writing fails.
                try (OutputStream fOut = new BufferedOutputStream(new FileOutputStream(imageFile)); OutputStream fOutThumb = new BufferedOutputStream(
                        new FileOutputStream(imageFileThumb))) {

                    // PNG is lossless, so compress ignores the quality value 100.
                    ImageFileUtil.resize(mFilteredImage, STICKER_SIZE, STICKER_SIZE).compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    ImageFileUtil.resize(mFilteredImage, STICKER_THUMB_SIZE, STICKER_THUMB_SIZE).compress(Bitmap.CompressFormat.PNG, 100, fOutThumb);

                    final Intent result = new Intent();
                    // Only the base name is returned to the caller, without directory, suffix or
                    // extension.
                    result.putExtra("RESULT_IMAGE_PATH", imageName);
                    setResult(Activity.RESULT_OK, result);
                    finish();
                } catch (IOException e) {
                    Log.e("SPROCKET_LOG", e.getMessage(), e);
                    Toast.makeText(this, R.string.an_error_ocurred, Toast.LENGTH_LONG).show();
                }

            } catch (CreateDirectoryException e) {
                Log.e("SPROCKET_LOG", e.getMessage(), e);
                Toast.makeText(this, R.string.an_error_ocurred, Toast.LENGTH_LONG).show();
            }
        }
    }

    @OnClick(R.id.bt_scan_no)
    public void onNoClicked() {

        if (!ViewUtil.isClickAllowed(mLastClickTime)) {
            return;
        }

        MetricsManager.getInstance(getApplicationContext())
                      .sendEvent(GoogleAnalyticsUtil.CategoryName.CUSTOM_STICKER_CONFIRM, GoogleAnalyticsUtil.ActionName.NO,
                                 GoogleAnalyticsUtil.LabelName.BLANK);

        // Reverses the UI changes made by CreateStickerTask.onPostExecute: the transparent box and
        // top bar come back, the placeholder image and scan message return, and Yes/No is hidden.
        // mFilteredImage keeps the old sticker until the next one is built.
        mIsPreviewing = false;
        mCameraBackgroundView.setDrawTransparentBox(true);
        mTopContainer.setVisibility(View.VISIBLE);
        ImageUtil.setImageAnimated(this, mCameraImage, R.drawable.ic_group_1);
        mMessage.setText(R.string.sticker_scan_main_message);
        mYesNoContainer.setVisibility(View.INVISIBLE);
    }

    private void setupImageCapture() {
        // Shows the placeholder image used in capture mode.
        mCameraImage.setImageResource(R.drawable.ic_group_1);
    }

    /**
     * Turns mCameraData into the sticker in four steps: decode, rotate by EXIF, crop to the scan
     * square, then ImageUtil.getSticker. CreateStickerTask runs it on a background thread, and
     * onRestoreInstanceState runs it on the UI thread.
     */
    private void setupImageDisplay() {
        mFilteredImage = createBitmap(mCameraData);
        mFilteredImage = applyCorrectRotation(mFilteredImage, mCameraData);
        mFilteredImage = cropImage(mFilteredImage);
        mFilteredImage = ImageUtil.getSticker(getApplicationContext(), mFilteredImage);
    }

    private int getFirstBackCameraId() throws BackFacingCameraNotFoundException {

        // Returns the lowest index whose camera faces back, and throws
        // BackFacingCameraNotFoundException when none does, including when there are no cameras at
        // all.
        for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); camIdx++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(camIdx, cameraInfo);

            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return camIdx;
            }
        }

        throw new BackFacingCameraNotFoundException();
    }

    private Bitmap createBitmap(byte[] data) {
        // BitmapFactory returns null when the bytes cannot be decoded, and applyCorrectRotation
        // then throws.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * The result is the bitmap that ExifUtil.rotateBitmap builds from the raw bytes, replacing the
     * decoded image. The decoded image serves only as a null check and as the fallback when the
     * metadata cannot be read.
     */
    private Bitmap applyCorrectRotation(final Bitmap image, final byte[] data) {
        if (image != null) {
            Bitmap finalBitmap = image;

            try {
                finalBitmap = ExifUtil.rotateBitmap(data);
            } catch (IOException exc) {
                Log.e("SPROCKET_LOG", "Impossible to read image metadata!");
            }

            return finalBitmap;
        } else {
            throw new IllegalArgumentException("Bitmap can't be null");
        }
    }

    /**
     * Scales the photo to the screen size or larger, then cuts out the scan square. For example, a
     * 4000x3000 photo on a 1080x1920 screen is scaled to 1080x1920, because 1080 >= 887 and 1920
     * >= 1227; the 680x680 block at (207, 547) is then returned. On a 720x1280 screen the scaled
     * width becomes 887 instead.
     */
    private Bitmap cropImage(final Bitmap image) {
        Bitmap finalBitmap = null;

        int[] screenSize = DeviceUtil.getScreenSize(this);

        int[] targetAreaSize = getScanAreaSize();
        int[] targetAreaScreenLocation = getScanAreaScreenLocation();

        // Stretches the photo to the screen size, ignoring aspect ratio, so that screen
        // coordinates can be used as pixel coordinates. It is never smaller than the scan area's
        // far edges.
        Bitmap resizedImage = Bitmap.createScaledBitmap(image,
                                                        Math.max(screenSize[0], targetAreaScreenLocation[0] + targetAreaSize[0]),
                                                        Math.max(screenSize[1], targetAreaScreenLocation[1] + targetAreaSize[1]), false);

        // The crop needs the image to be at least 887 px wide (207 + 680) and 1227 px tall (547 +
        // 680), which the resize above ensures.
        finalBitmap = Bitmap.createBitmap(resizedImage, targetAreaScreenLocation[0], targetAreaScreenLocation[1],
                                          targetAreaSize[0], targetAreaSize[1]);

        return finalBitmap;
    }

    /**
     * Returns the width at index 0 and the height at index 1 of the square cropImage cuts, in
     * pixels of the screen-sized image.
     */
    private int[] getScanAreaSize() {
        int[] targetAreaSize;

        int paddingBorder = mCameraBackgroundView.getmOpacityPadding();
        int imageWidth = mCameraImage.getWidth();
        int imageHeight = mCameraImage.getHeight();

        // Fixed scan area size
        targetAreaSize = new int[]{680, 680};
        return targetAreaSize;
    }

    /**
     * Returns the crop's top-left corner in screen pixels, with x at index 0 and y at index 1.
     */
    private int[] getScanAreaScreenLocation() {
        int[] targetAreaLocation = new int[2];

        int paddingBordscanere = mCameraBackgroundView.getmOpacityPadding();

        mCameraImage.getLocationOnScreen(targetAreaLocation);

        // Fixed scan area location
        targetAreaLocation[0] = 207;
        targetAreaLocation[1] = 547;

        return targetAreaLocation;
    }

    private void configureTermsOfUseLink() {
        mTermsOfUse.setText(FontTextUtil.fromHtml(getString(R.string.sticker_scan_copyright)));
        mTermsOfUse.setOnClickListener(v -> {

            Intent StickerScanCopyrightIntent = new Intent(this, TermsOfServiceActivity.class);
            startActivity(StickerScanCopyrightIntent);

        });
    }

    /**
     * Picks one entry uniformly from the result message array; an empty array makes nextInt throw
     * IllegalArgumentException.
     */
    private String getRandomString() {
        String[] stringArray = getResources().getStringArray(R.array.sticker_scan_result_message);
        int rnd = new Random().nextInt(stringArray.length);
        return stringArray[rnd];
    }

    /**
     * Maps the display's Surface rotation constant to 0, 90, 180 or 270 degrees, counting any
     * unknown value as 0.
     */
    public int getDefaultDisplayRotation(Activity activity) {
        int angle;
        switch (activity.getWindowManager()
                        .getDefaultDisplay()
                        .getRotation()) {

            case Surface.ROTATION_0:
                angle = 0;
                break;

            case Surface.ROTATION_90:
                angle = 90;
                break;
            case Surface.ROTATION_180:
                angle = 180;
                break;

            case Surface.ROTATION_270:
                angle = 270;
                break;

            default:
                angle = 0;
                break;
        }

        return angle;
    }

    /**
     * Returns the degrees for setDisplayOrientation that make the preview appear upright. For
     * example, a front camera at 270 with the display at 90 gives (360 - (270 + 90) % 360) % 360 =
     * 0.
     */
    public int calculateCameraDisplayOrientation(Camera mCamera, int mCameraId, int angle) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, camInfo);

        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (camInfo.orientation + angle) % 360) % 360; // compensate the mirror
        } else { // back-facing
            return (camInfo.orientation - angle + 360) % 360;
        }
    }

    private void showStickerCreationProgress() {
        viewGroupProgress.setVisibility(View.VISIBLE);
    }

    private void hideStickerCreationProgress() {
        viewGroupProgress.setVisibility(View.GONE);
    }

    /**
     * Builds the sticker off the UI thread: the progress view is shown first, setupImageDisplay
     * runs in the background, and the result screen is set up afterwards. It reads and writes the
     * activity's fields, so mCameraData must be set before execute.
     */
    public class CreateStickerTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showStickerCreationProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            setupImageDisplay();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            hideStickerCreationProgress();

            mCameraBackgroundView.setDrawTransparentBox(false);
            mTopContainer.setVisibility(View.INVISIBLE);
            // The message template takes one randomly chosen result message.
            mMessage.setText(getString(R.string.sticker_scan_add_collection, getRandomString()));
            mYesNoContainer.setVisibility(View.VISIBLE);
            // Shows the finished sticker in the image view that held the placeholder.
            ImageUtil.setImageAnimated(ScanActivity.this, mCameraImage, mFilteredImage);
        }
    }
}
