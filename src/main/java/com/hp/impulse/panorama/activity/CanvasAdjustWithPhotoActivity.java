/*
 * Lets the user frame one photo or video frame on a printable canvas before editing. It reads the
 * first ImageData passed in the intent, decodes a bitmap (a video frame via VideoUtils or the
 * image via Glide), and derives a best-fit paper length and canvas aspect ratio from the bitmap's
 * size. Four radio presets (best fit, tag, sticker, label) and the orientation toggle all end in
 * updatePreviewRatio, which reshapes the preview container and writes canvas_width, canvas_height
 * and paper_length into ApplicationController. After that, a delayed fit or fill repositions the
 * image in the InteractiveImageView while a loader blocks touches. Next rasterizes the container
 * and hands the bitmap to the editor, and custom length opens a preview with the chosen length.
 * Much of the state is shared through static ApplicationController flags and the static
 * interactiveImageView, so the order of the mode handlers, the delayed posts and hideLoader
 * matters.
 */
package com.hp.impulse.panorama.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.copilotAnalytics.ImageBestFitLayoutEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.ImageFitFillLayoutEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.ImageLabelLayoutEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.ImageOrientationEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.ImageStickerLayoutEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.ImageTagLayoutEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapCustomLengthEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapNextCanvasAdjustEvent;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.presenter.manager.EditorCallBackManager;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.util.BitmapUtils;
import com.hp.impulse.panorama.util.CustomActivityResult;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.ImagePreviewUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PreviewUtil;
import com.hp.impulse.panorama.util.StickersMatrix;
import com.hp.impulse.panorama.util.VideoUtils;
import com.hp.impulse.panorama.view.InteractiveImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class CanvasAdjustWithPhotoActivity extends BaseActivity implements View.OnClickListener, QueueConnectedActivity {
    /**
     * Public and static, so it can be reached without an instance of this screen; onDestroy sets
     * it to null, so any reader must handle null once the screen is gone.
     */
    public static InteractiveImageView interactiveImageView;
    ProgressBar progress_loader;
    public static final String IMAGES = "IMAGES";
    /**
     * True when the decoded frame is taller than wide, square, or a photobooth strip. It is
     * compared with ApplicationController.isPortrait: when the two match, the image is
     * aspect-filled, and when they differ, fitOrFillCanvas is used.
     */
    public static boolean isImagePort = false;

    private QueueService mQueueService;
    private LinearLayout interactiveImageViewContainer;
    private RadioButton rb_best_fit, rb_tag, rb_sticker, rb_label;
    private TextView tv_best_fit_ratio, tv_label_ratio, tv_tag_ratio, tv_sticker_ratio;
    private ImageView img_back_button;
    private TextView preview_next;
    private LinearLayout ll_land_port, ll_fit_fill, ll_customLength;
    private RelativeLayout disableClickView;
    private RadioGroup radioGroupSuggested;
    private Typeface fontBd, fontRg;
    /**
     * Passed to EditorCallBackManager on Next, so the editor is started through this activity's
     * result registration, which is created together with the activity object.
     */
    protected final CustomActivityResult<Intent, ActivityResult> mActivityLauncher = CustomActivityResult.registerActivityForResult(this);
    private double wid, hei;
    private boolean isFirstTimeLoadImage = true;
    /**
     * Set by scale, rotate or translate gestures and cleared by a double tap; handleCustomLength
     * copies it into IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN.
     */
    private boolean isTouchPerform = false;
    /**
     * Id of the checked radio button. It stays 0 until registerClickEvents selects best fit, and
     * every mode-dependent branch switches on it.
     */
    int id_radio_btn = 0;
    private ArrayList<ImageData> mItemsList;
    /**
     * Best-fit length derived from the bitmap's aspect ratio in processRatioBitmap and shown after
     * 2” in the best-fit label; it is floored at 1.0 and capped at 9.
     */
    private double dynamicRatio = 0.0;
    /**
     * Length of the selected mode: the best-fit value, or 4 for tag, 2 for sticker and 6 for
     * label. It is logged with analytics and sent to the preview by custom length.
     */
    private double sharableRatio = 0.0;
    /**
     * Non-zero only for portrait non-photobooth images: twice height over width plus 0.1, rounded
     * to one decimal. When set, it replaces dynamicRatio in the best-fit label and in Next and
     * custom length.
     */
    private double dynamicPortraitRatio = 0.0;

    /**
     * Best-fit preview size on a scale of 300 per unit of length, with 600 on the short side;
     * photobooth images use their pixel size with width and height swapped.
     */
    double dynamicWidth = 0, dynamicHeight = 0;
    /**
     * Set when the bitmap exactly matches the photobooth dimensions in ImageUtil. Next then
     * renders the container at the dynamic sizes through BitmapUtils instead of capturing it as
     * drawn.
     */
    public boolean isFromPhootoBooth = false;


    /**
     * Single-item overload; it wraps the one ImageData in a list so both overloads write the same
     * extra format.
     */
    public static void putImageDataExtra(Intent intent, ImageData imageData) {
        ArrayList<ImageData> imageDataList = new ArrayList<>();
        imageDataList.add(imageData);
        putImageDataExtra(intent, imageDataList);
    }

    /**
     * Stores the list in a nested Bundle under IMAGES and puts that Bundle in the intent as the
     * IMAGES extra. initBundle reads it back through the same two levels, so a list put directly
     * on the intent would not be found.
     */
    public static void putImageDataExtra(Intent intent, ArrayList<ImageData> imageDataList) {
        Bundle b = new Bundle();
        b.putParcelableArrayList(IMAGES, imageDataList);
        intent.putExtra(IMAGES, b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canvas_adjust_with_photo);
        // Resets the global touch flags before the views are created; with IS_TOUCH false, the
        // mode handlers run their delayed fit or fill.
        ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN = true;
        ApplicationController.IS_TOUCH = false;
        // Order matters here. initView binds the views every later step uses, initBundle fills the
        // mItemsList that getImageRatio reads, and registerClickEvents runs after getImageRatio,
        // so the synchronous video path still sees id_radio_btn as 0.
        initView();
        initBundle();
        showLoader();
        getImageRatio();
        registerClickEvents();
        // Kept invisible until imageLoadCallback's delayed message 1 reaches uiHandler, one second
        // after the image loads.
        interactiveImageViewContainer.setVisibility(View.INVISIBLE);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("canvas_adjust_screen"));
    }

    /**
     * Reads the list packed by putImageDataExtra and loads its first item. With a missing extra or
     * an empty list nothing loads, and mItemsList may stay null. Each mode handler and the layout
     * listener call this again to reload the image.
     */
    public void initBundle() {
        if (getIntent() != null) {
            Bundle imageData = getIntent().getBundleExtra(IMAGES);
            if (imageData != null) {
                mItemsList = imageData.getParcelableArrayList(IMAGES);
                if (mItemsList != null && !mItemsList.isEmpty()) {
                    setInteractiveViewImage();
                }
            }
        }
    }

    /**
     * Loads the first item at size 1000 only once the container has a measured height; before
     * layout it defers to a one-shot layout listener.
     */
    private void setInteractiveViewImage() {
        if (interactiveImageViewContainer.getHeight() > 0) {
            ImagePreviewUtil.loadCanvasAdjustImageData(CanvasAdjustWithPhotoActivity.this, mItemsList.get(0), interactiveImageView, 1000, imageLoadCallback);
            interactiveImageView.setListener(new InteractiveImageView.InteractiveImageViewInteractedListener() {
                @Override
                public void onTouchPerform() {

                }

                @Override
                public void onTouchRelease() {
                    // Flags a user edit; onClick clears isChanged again for fit/fill and
                    // orientation taps.
                    ApplicationController.isChanged = true;
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onScale(float scale, float pivotX, float pivotY) {
                    isTouchPerform = true;
                }

                @Override
                public void onRotate(float angle, float pivotX, float pivotY) {
                    isTouchPerform = true;
                }

                @Override
                public void onTranslate(float deltaX, float deltaY) {
                    isTouchPerform = true;
                }

                @Override
                public void onDoubleTab() {
                    // A double tap counts as a reset, not a manual edit, and snaps the image back
                    // with the same fit or fill as the toolbar button.
                    isTouchPerform = false;
                    handleFitFillClick();
                }

                @Override
                public void onReset() {
                }
            });
        } else {
            // Wait for the container to be laid out before loading the image
            interactiveImageViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {

                    // The listener is removed first so it runs once. initBundle then re-enters
                    // setInteractiveViewImage, which now sees a height, or waits for another
                    // layout pass if the height is still zero.
                    interactiveImageViewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    initBundle();
                }
            });
        }
    }

    /**
     * Handles message 1 from imageLoadCallback by revealing the container; it is built as a field
     * during activity construction, so it delivers on the main thread.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                interactiveImageViewContainer.setVisibility(View.VISIBLE);
            }
            return true;
        }
    });


    /**
     * Gets a bitmap for the first item and feeds it to processRatioBitmap. A blank image URI means
     * a video item: a frame at the item's offset is grabbed synchronously and written to a temp
     * file, and that file's URI becomes the item's image URI, so later loads and the custom-length
     * preview use the still. Otherwise Glide decodes the URI asynchronously. mItemsList must hold
     * at least one item, because get(0) is read without a check.
     */
    private void getImageRatio() {
        if (TextUtils.isEmpty(mItemsList.get(0).getImageUri())) {
            bitmap = VideoUtils.getVideoFrameFromVideoPath(this, mItemsList.get(0).getVideoUri(), mItemsList.get(0).getVideoOffset());
            // If the temp file cannot be written, the item keeps its blank URI, but the in-memory
            // frame still drives the ratio.
            try {
                File tempImage = ImageFileUtil.createTempImage(this, bitmap);
                mItemsList.get(0).setTransformedBitmap(tempImage);
                mItemsList.get(0).setImageUri(Uri.fromFile(tempImage).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            processRatioBitmap();
            // The loader is hidden 1.8 s after the ratio has been applied.
            new Handler(Looper.getMainLooper()).postDelayed(() -> hideLoader(), 1800);
        } else {
            Uri imagePickerSelectedMediaUri = Uri.parse(mItemsList.get(0).getImageUri());
            // Decoding happens only while no bitmap is held.
            if (bitmap == null) {
                try {

                    Glide.with(this).asBitmap().load(mItemsList.get(0).getImageUri()).
                            into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    bitmap = resource;
                                    processRatioBitmap();
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> hideLoader(), 1800);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    // On failure the loader is dropped without any ratio, so the
                                    // container keeps its layout ratio and the dynamic sizes stay
                                    // 0.
                                    hideLoader();
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }
                            });
                } catch (Exception e) {
                }
            }
        }
    }

    private Bitmap bitmap = null;

    /**
     * Turns the bitmap's shape into the best-fit size. The ratio is width over height, doubled,
     * plus 0.1, rounded to one decimal. For example, a 3000x2000 landscape photo gives 1.5*2+0.1 =
     * 3.1, so dynamicWidth = 3.1*300 = 930 and dynamicHeight = 600; the label then reads 2” x 3.1”
     * and the container ratio becomes 930:600.
     */
    private void processRatioBitmap() {
        interactiveImageView.fitOrFillCanvas(false);
        try {
            // Photobooth strips are matched by exact pixel size and get a fixed length of 7.7 in
            // portrait, with the pixel width and height swapped into the dynamic sizes.
            if (bitmap.getWidth() == ImageUtil.VERTICALLY_PHOTOBOOTH_WIDTH && bitmap.getHeight() == ImageUtil.VERTICALLY_PHOTOBOOTH_HEIGHT) {
                isFromPhootoBooth = true;
                dynamicRatio = 7.7;
                ApplicationController.isPortrait = true;
                ApplicationController.isStickerImagesPortOrientation = false;
                isImagePort = true;
                dynamicWidth = bitmap.getHeight();
                dynamicHeight = bitmap.getWidth();
            } else {
                isFromPhootoBooth = false;
                double ratioImage = (double) bitmap.getWidth() / bitmap.getHeight();
                wid = bitmap.getWidth();
                hei = bitmap.getHeight();
                // Locale.US keeps a dot as the decimal separator so parseDouble accepts the text;
                // the comma replace is a second guard.
                DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                dynamicRatio = Double.parseDouble(df.format((ratioImage * 2) + 0.1).replace(",", "."));

                // Square images count as portrait. For example, 2000x3000 gives 0.667*2+0.1, which
                // rounds to 1.4, so dynamicHeight is about 420 and dynamicWidth starts at 600.
                // dynamicPortraitRatio is 1.5*2+0.1 = 3.1, so 100 is added and the width becomes
                // 700.
                if (bitmap.getWidth() <= bitmap.getHeight()) {
                    ApplicationController.isPortrait = true;
                    ApplicationController.isStickerImagesPortOrientation = false;
                    isImagePort = true;

                    // Caps the length at 9 before it sizes the preview, so all very elongated
                    // images map to the same maximum.
                    if (dynamicRatio > 9.0) {
                        dynamicRatio = 9;
                    }
                    dynamicHeight = dynamicRatio * 300;
                    dynamicWidth = 600;
                    dynamicPortraitRatio = Double.parseDouble(df.format(Double.parseDouble(String.valueOf(((double) bitmap.getHeight() / (bitmap.getWidth())) * 2).replace(".0", ".0")) + 0.1).replace(",", "."));
                    // A portrait length of exactly 3.9 widens the preview by 50 instead of 100.
                    if (dynamicPortraitRatio == 3.9) {
                        dynamicWidth += 50;
                    } else {
                        dynamicWidth += 100;
                    }
                } else {
                    ApplicationController.isPortrait = false;
                    ApplicationController.isStickerImagesPortOrientation = true;
                    isImagePort = false;

                    if (dynamicRatio > 9.0) {
                        dynamicRatio = 9;
                    }
                    dynamicWidth = dynamicRatio * 300;
                    dynamicHeight = 600;
                    dynamicPortraitRatio = 0;
                }
                // Only portrait images can fall below 1.0 here, since a landscape ratio is at
                // least 2.1. The floor comes after the sizes are computed: 1000x3000 gives 0.8 and
                // a dynamicHeight of 240, while dynamicRatio becomes 1.0.
                if (dynamicRatio < 1.0) {
                    dynamicRatio = 1.0;
                }
            }

            // Best fit is the active mode at this point, so its length becomes the shared length
            // and paper_length.
            sharableRatio = dynamicRatio;
            ApplicationController.paper_length = (float) sharableRatio;
            // A portrait length takes over the label. Above 9 it is capped, and in portrait
            // orientation the dynamic sizes switch to 9*300 by 600.
            if (dynamicPortraitRatio > 0) {
                if (dynamicPortraitRatio > 9.0) {
                    dynamicPortraitRatio = 9;
                    tv_best_fit_ratio.setText("2”" + " x " + "9”");
                    if (ApplicationController.isPortrait) {
                        dynamicWidth = (ApplicationController.isPortrait ? dynamicPortraitRatio : dynamicPortraitRatio) * 300;
                        dynamicHeight = 600;
                    }
                } else {
                    tv_best_fit_ratio.setText("2”" + " x " + dynamicPortraitRatio + "”");
                }
            } else {
                if (dynamicRatio > 9.0) {
                    sharableRatio = 9;
                    tv_best_fit_ratio.setText("2”" + " x " + "9”");
                } else {
                    tv_best_fit_ratio.setText("2”" + " x " + dynamicRatio + "”");
                }
            }
            // In portrait, dynamicHeight is passed first, and updatePreviewRatio treats its first
            // argument as the horizontal size.
            if (ApplicationController.isPortrait) {
                updatePreviewRatio(dynamicHeight, dynamicWidth);
            } else {
                updatePreviewRatio(dynamicWidth, dynamicHeight);
            }
        } catch (Exception e) {
            dynamicRatio = 0.0;
            dynamicHeight = 0.0;
            dynamicWidth = 0.0;
            e.printStackTrace();
        }

        // Runs only when best fit is already selected, that is, when the bitmap arrives after
        // registerClickEvents. Two orientation toggles cancel out on isPortrait and
        // isEditedOnBestFit, but each one re-runs setBestFitUINew, which reapplies the ratio and
        // schedules the delayed fit; two orientation events are also logged.
        if (id_radio_btn == R.id.rb_best_fit) {
            handleLandPortClick();
            handleLandPortClick();
        }
    }

    private void registerClickEvents() {
        ll_land_port.setOnClickListener(this);
        ll_fit_fill.setOnClickListener(this);
        img_back_button.setOnClickListener(this);
        preview_next.setOnClickListener(this);
        ll_customLength.setOnClickListener(this);
        // Best fit is checked before the change listener is attached, so this first selection does
        // not trigger setBestFitUINew.
        rb_best_fit.setChecked(true);
        id_radio_btn = R.id.rb_best_fit;
        // Uses whatever dynamicRatio holds now; on the Glide path that is still 0 until
        // processRatioBitmap overwrites paper_length.
        ApplicationController.paper_length = (float) dynamicRatio;

        radioGroupSuggested.setOnCheckedChangeListener((radioGroup, i) -> {
            id_radio_btn = radioGroup.getCheckedRadioButtonId();
            // Clearing IS_TOUCH before dispatch lets each mode handler schedule its delayed fit or
            // fill.
            ApplicationController.IS_TOUCH = false;
            switch (id_radio_btn) {
                case R.id.rb_best_fit:
                    setBestFitUINew(ApplicationController.isPortrait, true);
                    break;
                case R.id.rb_tag:
                    setBestTagUI(ApplicationController.isPortrait);
                    break;
                case R.id.rb_sticker:
                    setBestStickerUI(ApplicationController.isPortrait, false);
                    break;
                case R.id.rb_label:
                    setBestLabelUI(ApplicationController.isPortrait);
                    break;
                default:
                    Log.d("", "");
                    break;
            }
        });


        // The empty listener makes the overlay consume taps while it is visible, so views under it
        // do not receive them.
        disableClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Restores the image-derived best-fit size. It reloads the image through initBundle, bolds the
     * best-fit texts, and orients the container by passing the smaller dynamic size first in
     * portrait and the larger first in landscape. When called from a tap while IS_TOUCH is false,
     * it waits one second, then aspect-fills if image and canvas share an orientation and
     * otherwise calls fitOrFillCanvas; the loader hides after 1.8 s.
     */
    private void setBestFitUINew(boolean isPortrait, boolean isClicked) {
        ApplicationController.islabbled = false;
        showLoader();
        interactiveImageView.invalidate();
        interactiveImageViewContainer.invalidate();
        initBundle();
        ApplicationController.isStickerSelected = false;
        rb_best_fit.setTypeface(fontBd);
        rb_tag.setTypeface(fontRg);
        rb_sticker.setTypeface(fontRg);
        rb_label.setTypeface(fontRg);
        tv_best_fit_ratio.setTypeface(fontBd);
        tv_tag_ratio.setTypeface(fontRg);
        tv_sticker_ratio.setTypeface(fontRg);
        tv_label_ratio.setTypeface(fontRg);


        // dynamicRatio is 0 after a failed decode, so this keeps a length of at least 1.
        if (dynamicRatio < 1.0) {
            dynamicRatio = 1.0;
        }
        sharableRatio = dynamicRatio;
        ApplicationController.paper_length = (float) sharableRatio;
        // Unlike the other modes, best fit also stores the length in originalBestFitImageSize.
        ApplicationController.originalBestFitImageSize = (float) sharableRatio;
        if (isPortrait) {
            if (dynamicHeight > dynamicWidth) {
                updatePreviewRatio(dynamicWidth, dynamicHeight);
            } else {
                updatePreviewRatio(dynamicHeight, dynamicWidth);
            }
        } else {
            if (dynamicHeight < dynamicWidth) {
                updatePreviewRatio(dynamicWidth, dynamicHeight);
            } else {
                updatePreviewRatio(dynamicHeight, dynamicWidth);
            }
        }
        Log.e("Robin", "Best fit H " + dynamicHeight + " w " + dynamicWidth);
        if (!ApplicationController.IS_TOUCH && isClicked) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (isDestroyed()) return;
                if (isImagePort && ApplicationController.isPortrait) {
                    interactiveImageView.aspectFill();
                    interactiveImageView.invalidate();
                    interactiveImageView.forceLayout();
                    interactiveImageViewContainer.invalidate();
                } else if (!isImagePort && !ApplicationController.isPortrait) {
                    interactiveImageView.aspectFill();
                    interactiveImageView.invalidate();
                    interactiveImageView.forceLayout();
                    interactiveImageViewContainer.invalidate();
                } else {
                    // The orientations differ here; best fit is the only mode that uses the
                    // two-argument overload.
                    interactiveImageView.fitOrFillCanvas(isPortrait, true);
                    interactiveImageView.invalidate();
                    interactiveImageView.forceLayout();
                    interactiveImageViewContainer.invalidate();
                }
            }, 1000);
        } else {
            Log.i("KIM_LOG", "isEditedOnBestFit:-" + ApplicationController.isEditedOnBestFit);
            // When no tap-driven refit is scheduled, the best-fit edit flag is cleared instead.
            ApplicationController.isEditedOnBestFit = false;
        }
        android.util.Log.d("KIM_LOG", " Best  IS_TOUCH:" + ApplicationController.IS_TOUCH);
        new Handler(Looper.getMainLooper()).postDelayed(() -> hideLoader(), 1800);
    }

    /**
     * Tag preset with a fixed length of 4. The preview is 600 by 1200, or 450 by 1200 when the
     * best-fit label shows 9” or 9.0”, and 450 by 1230 for 9.0” exactly. Portrait passes the short
     * side first, so the container is tall. It marks best fit as edited, refits after one second
     * unless IS_TOUCH is set, and hides the loader after 3 s.
     */
    private void setBestTagUI(boolean isPortrait) {

        ApplicationController.isEditedOnBestFit = true;
        Log.i("KIM_LOG", "isEditedOnBestFit:-" + ApplicationController.isEditedOnBestFit);
        showLoader();
        interactiveImageView.invalidate();
        interactiveImageViewContainer.invalidate();
        initBundle();
        ApplicationController.isStickerSelected = false;
        rb_best_fit.setTypeface(fontRg);
        rb_tag.setTypeface(fontBd);
        rb_sticker.setTypeface(fontRg);
        rb_label.setTypeface(fontRg);
        tv_best_fit_ratio.setTypeface(fontRg);
        tv_tag_ratio.setTypeface(fontBd);
        tv_sticker_ratio.setTypeface(fontRg);
        tv_label_ratio.setTypeface(fontRg);

        double h = 600;
        double w = 1200;

        // Compares the displayed label text, so the height depends on the exact string, including
        // the ” character and the .0 that printing a double produces.
        if (tv_best_fit_ratio.getText().equals("2”" + " x " + "9”") || tv_best_fit_ratio.getText().equals("2”" + " x " + "9.0”")) {
            h = 450;
        } else {
            h = 600;
        }
        if (tv_best_fit_ratio.getText().equals("2”" + " x " + "9.0”")) {
            w = 1230;
        } else {
            w = 1200;
        }
        sharableRatio = 4;
        // The int cast is harmless because the tag length is a whole number.
        ApplicationController.paper_length = (int) sharableRatio;
        if (isPortrait) {
            updatePreviewRatio(h, w);
        } else {
            updatePreviewRatio(w, h);
        }

        if (!ApplicationController.IS_TOUCH) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (isDestroyed()) return;
                if (isImagePort && ApplicationController.isPortrait) {
                    interactiveImageView.aspectFill();
                    interactiveImageView.invalidate();
                    interactiveImageView.forceLayout();
                    interactiveImageViewContainer.invalidate();
                } else if (!isImagePort && !ApplicationController.isPortrait) {
                    interactiveImageView.aspectFill();
                    interactiveImageView.invalidate();
                    interactiveImageView.forceLayout();
                    interactiveImageViewContainer.invalidate();
                } else {
                    interactiveImageView.fitOrFillCanvas(isPortrait);
                    interactiveImageView.invalidate();
                    interactiveImageView.forceLayout();
                    interactiveImageViewContainer.invalidate();
                }
            }, 1000);
        }

        new Handler(Looper.getMainLooper()).postDelayed(() -> hideLoader(), 3000);
    }

    /**
     * Sticker preset with length 2 and a square 600:600 preview in either orientation. It always
     * schedules the refit, at 800 ms instead of one second, and falls back to fitOrFillCanvas with
     * isStickerImagesPortOrientation, which processRatioBitmap sets to true for landscape images.
     */
    private void setBestStickerUI(boolean isPortrait, boolean isClicked) {
        ApplicationController.islabbled = false;
        ApplicationController.isEditedOnBestFit = true;
        Log.i("KIM_LOG", "isEditedOnBestFit:-" + ApplicationController.isEditedOnBestFit);
        showLoader();
        interactiveImageView.invalidate();
        interactiveImageViewContainer.invalidate();
        initBundle();
        // isStickerSelected is true only in this mode; the other mode handlers reset it.
        ApplicationController.isStickerSelected = true;
        rb_best_fit.setTypeface(fontRg);
        rb_tag.setTypeface(fontRg);
        rb_sticker.setTypeface(fontBd);
        rb_label.setTypeface(fontRg);
        tv_best_fit_ratio.setTypeface(fontRg);
        tv_tag_ratio.setTypeface(fontRg);
        tv_sticker_ratio.setTypeface(fontBd);
        tv_label_ratio.setTypeface(fontRg);

        sharableRatio = 2;
        ApplicationController.paper_length = (int) sharableRatio;
        updatePreviewRatio(600, 600);


        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (isDestroyed()) return;
                    if (isImagePort && ApplicationController.isPortrait) {
                        interactiveImageView.aspectFill();
                        interactiveImageView.invalidate();
                        interactiveImageView.forceLayout();
                        interactiveImageViewContainer.invalidate();
                    } else if (!isImagePort && !ApplicationController.isPortrait) {
                        interactiveImageView.aspectFill();
                        interactiveImageView.invalidate();
                        interactiveImageView.forceLayout();
                        interactiveImageViewContainer.invalidate();
                    } else {
                        interactiveImageView.fitOrFillCanvas(ApplicationController.isStickerImagesPortOrientation);
                        interactiveImageView.invalidate();
                        interactiveImageView.forceLayout();
                        interactiveImageViewContainer.invalidate();
                    }
                }
                , 800);

        new Handler(Looper.getMainLooper()).postDelayed(() -> hideLoader(), 1800);
    }

    /**
     * Label preset with length 6 and a 600 by 1800 preview, tall in portrait and wide in
     * landscape; it refits after one second unless IS_TOUCH is set and hides the loader after 3 s.
     */
    private void setBestLabelUI(boolean isPortrait) {
        ApplicationController.isEditedOnBestFit = true;

        Log.i("KIM_LOG", "isEditedOnBestFit:-" + ApplicationController.isEditedOnBestFit);
        showLoader();
        interactiveImageView.invalidate();
        interactiveImageViewContainer.invalidate();
        initBundle();
        ApplicationController.isStickerSelected = false;
        rb_best_fit.setTypeface(fontRg);
        rb_tag.setTypeface(fontRg);
        rb_sticker.setTypeface(fontRg);
        rb_label.setTypeface(fontBd);

        tv_best_fit_ratio.setTypeface(fontRg);
        tv_tag_ratio.setTypeface(fontRg);
        tv_sticker_ratio.setTypeface(fontRg);
        tv_label_ratio.setTypeface(fontBd);
        sharableRatio = 6;
        ApplicationController.paper_length = (int) sharableRatio;
        if (isPortrait) {
            updatePreviewRatio(600, 1800);
        } else {
            updatePreviewRatio(1800, 600);
        }

        android.util.Log.d("KIM_LOG", "Label IS_TOUCH:" + ApplicationController.IS_TOUCH);
        if (!ApplicationController.IS_TOUCH) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (isDestroyed()) return;
                if (isImagePort && ApplicationController.isPortrait) {
                    interactiveImageView.aspectFill();
                    interactiveImageView.invalidate();
                    interactiveImageView.forceLayout();
                    interactiveImageViewContainer.invalidate();
                } else if (!isImagePort && !ApplicationController.isPortrait) {
                    interactiveImageView.aspectFill();
                    interactiveImageView.invalidate();
                    interactiveImageView.forceLayout();
                    interactiveImageViewContainer.invalidate();
                } else {
                    interactiveImageView.fitOrFillCanvas(isPortrait);
                    interactiveImageView.invalidate();
                    interactiveImageView.forceLayout();
                    interactiveImageViewContainer.invalidate();
                }
            }, 1000);
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> hideLoader(), 3000);
    }

    /**
     * Binds views and fonts and resets the editor-state flags in ApplicationController; it must
     * run before anything that touches the views.
     */
    private void initView() {
        disableClickView = findViewById(R.id.disableClickView);
        radioGroupSuggested = findViewById(R.id.rg_suggested);
        rb_best_fit = findViewById(R.id.rb_best_fit);
        rb_tag = findViewById(R.id.rb_tag);
        rb_sticker = findViewById(R.id.rb_sticker);
        rb_label = findViewById(R.id.rb_label);

        tv_best_fit_ratio = findViewById(R.id.tv_best_fit_ratio);
        tv_tag_ratio = findViewById(R.id.tv_tag_ratio);
        tv_sticker_ratio = findViewById(R.id.tv_sticker_ratio);
        tv_label_ratio = findViewById(R.id.tv_label_ratio);
        progress_loader = findViewById(R.id.progress_loader);
        // Bold marks the selected mode and regular marks the rest; each mode handler swaps them.
        fontBd = Typeface.createFromAsset(getAssets(), "fonts/HPSimplified_Bd.ttf");
        fontRg = Typeface.createFromAsset(getAssets(), "fonts/HPSimplified_Rg.ttf");
        ll_land_port = findViewById(R.id.ll_land_port);
        ll_fit_fill = findViewById(R.id.ll_fit_fill);
        ll_customLength = findViewById(R.id.ll_customLength);
        interactiveImageViewContainer = findViewById(R.id.interactive_image_view_container);
        img_back_button = findViewById(R.id.preview_back_button);
        preview_next = findViewById(R.id.preview_next);
        interactiveImageView = findViewById(R.id.interactive_image_view);
        interactiveImageView.fitOrFillCanvas(false);
        ApplicationController.isDefaultPreviewFragmentedSelected = false;
        ApplicationController.isEditedOnBestFit = false;
        ApplicationController.isEditedInEditor = false;
        Log.i("KIM_LOG", "isEditedOnBestFit:-" + ApplicationController.isEditedOnBestFit);
    }

    /**
     * Hides the image and sets FLAG_NOT_TOUCHABLE so the whole window ignores touches while a
     * reload and refit run; hideLoader clears the flag.
     */
    public void showLoader() {
        progress_loader.bringToFront();
        progress_loader.setVisibility(View.VISIBLE);
        interactiveImageView.setVisibility(View.INVISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        disableClickView.setVisibility(View.GONE);

    }

    public void hideLoader() {
        // The delayed fit/fill in each mode handler is scheduled before this. It runs at 800 or
        // 1000 ms while the view is still hidden, so the user only sees the final transform.
        // Both skip a screen already destroyed, whose static view onDestroy has cleared.
        if (isDestroyed()) return;
        interactiveImageView.bringToFront();
        progress_loader.setVisibility(View.GONE);
        interactiveImageView.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        disableClickView.setVisibility(View.GONE);

    }

    /**
     * Fit/fill and orientation taps clear isChanged, which the image's release callback sets.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fit_fill:
                ApplicationController.isChanged = false;
                handleFitFillClick();
                break;
            case R.id.ll_land_port:
                ApplicationController.isChanged = false;
                handleLandPortClick();
                break;
            case R.id.preview_back_button:
                handleBackButtonClick();
                break;
            case R.id.preview_next:
                Copilot.getInstance().Report.logEvent(new TapNextCanvasAdjustEvent(sharableRatio + " image_height_inch"));
                disableClickView.setVisibility(View.GONE);
                handleNextButtonClick();
                break;
            // There is no break here; control falls into default, which only breaks.
            case R.id.ll_customLength:
                handleCustomLength();
            default:
                break;
        }
    }

    /**
     * Opens the preview screen with the current length. It saves the view's image matrix in
     * StickersMatrix and records whether the user moved the image. In best fit with a portrait
     * length, it replaces sharableRatio and the canvas globals with that length: for example, 3.1
     * in a portrait canvas gives dynamicHeight 930 and dynamicWidth 600. The length sent is
     * floored at 1.0.
     */
    private void handleCustomLength() {
        Log.i("sharableRatio", "Ratio:-" + sharableRatio);
        Log.i("isCanvasPortrait", "Ratio:-" + ApplicationController.isPortrait);
        Log.i("isImagePortrait", "Ratio:-" + isImagePort);
        //original image matrix
        StickersMatrix.getInstance().setTopStickerMatrix(interactiveImageView.getImageMatrixOnly());
        if (isTouchPerform) {
            ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN = true;
        } else {
            ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN = false;
        }
        if (id_radio_btn == R.id.rb_best_fit) {
            if (dynamicPortraitRatio > 0) {
                sharableRatio = dynamicPortraitRatio;
                if (ApplicationController.isPortrait) {
                    dynamicHeight = dynamicPortraitRatio * 300;
                    dynamicWidth = 600;
                } else {
                    dynamicWidth = dynamicPortraitRatio * 300;
                    dynamicHeight = 600;
                }
                ApplicationController.paper_length = (float) dynamicPortraitRatio;
                ApplicationController.canvas_width = (int) dynamicWidth;
                ApplicationController.canvas_height = (int) dynamicHeight;

            }
        }
        Copilot.getInstance().Report.logEvent(new TapCustomLengthEvent(sharableRatio + " image_height_inch"));
        ApplicationController.isDefaultPreviewFragmentedSelected = true;
        if (sharableRatio < 1.0) {
            sharableRatio = 1.0;
        }
        // Sends the first item's URI and id; for a video item the URI is the temp still written in
        // getImageRatio, when that write succeeded.
        startActivity(PreviewUtil.buildPreviewIntent(CanvasAdjustWithPhotoActivity.this, new ImageData(mItemsList.get(0).getImageUri(), mItemsList.get(0).id, sharableRatio, ApplicationController.isPortrait, isImagePort)));
    }

    private void handleBackButtonClick() {
        ApplicationController.IS_TOUCH = false;
        finish();
    }

    /**
     * Rasterizes the framed preview and opens the editor with it. Photobooth images are rendered
     * at the dynamic sizes, with the order swapped in portrait, and other images are captured from
     * the container as drawn. It then sets frame-shape flags from the image view's on-screen shape
     * and passes the bitmap to EditorCallBackManager along with the result launcher.
     */
    private void handleNextButtonClick() {
        Bitmap bm = null;
        if (isFromPhootoBooth) {
            if (ApplicationController.isPortrait) {
                bm = BitmapUtils.loadBitmapForPhotoBooth(interactiveImageViewContainer, (int) dynamicHeight, (int) dynamicWidth);
            } else {
                bm = BitmapUtils.loadBitmapForPhotoBooth(interactiveImageViewContainer, (int) dynamicWidth, (int) dynamicHeight);
            }
        } else {

            // Same portrait-length override as handleCustomLength, so the canvas globals match the
            // length shown in the best-fit label.
            if (id_radio_btn == R.id.rb_best_fit) {
                if (dynamicPortraitRatio > 0) {
                    if (ApplicationController.isPortrait) {
                        dynamicHeight = dynamicPortraitRatio * 300;
                        dynamicWidth = 600;
                    } else {
                        dynamicWidth = dynamicPortraitRatio * 300;
                        dynamicHeight = 600;
                    }
                    ApplicationController.paper_length = (float) dynamicPortraitRatio;
                    ApplicationController.canvas_width = (int) dynamicWidth;
                    ApplicationController.canvas_height = (int) dynamicHeight;
                }
            }


            bm = ImageUtil.loadBitmapFromView(interactiveImageViewContainer);
        }
        // Shape flags: a taller view marks a frame image unless the sticker label reads 2” x 2” or
        // 2” x 2.0”; a wider view clears all three; a square view sets only isEqualwidthHiegth.
        if (interactiveImageView.getHeight() > interactiveImageView.getWidth()) {
            if (id_radio_btn == R.id.rb_sticker) {
                if (tv_sticker_ratio.getText().toString().equals("2”" + " x " + "2”") || tv_sticker_ratio.getText().toString().equals("2”" + " x " + "2.0”")) {
                    ApplicationController.isFrameIMageType = false;
                    ApplicationController.isEqualwidthHiegth = true;
                    ApplicationController.isFrameisequal = true;
                } else {
                    ApplicationController.isFrameIMageType = true;
                    ApplicationController.isFrameisequal = false;
                    ApplicationController.isEqualwidthHiegth = false;
                }
            } else {
                ApplicationController.isFrameIMageType = true;
                ApplicationController.isFrameisequal = false;
                ApplicationController.isEqualwidthHiegth = false;
            }
        } else if (interactiveImageView.getHeight() < interactiveImageView.getWidth()) {
            ApplicationController.isFrameIMageType = false;
            ApplicationController.isEqualwidthHiegth = false;
            ApplicationController.isFrameisequal = false;
        } else {
            ApplicationController.isFrameIMageType = false;
            ApplicationController.isEqualwidthHiegth = true;
            ApplicationController.isFrameisequal = false;
        }

        new EditorCallBackManager(this, bm, false, true, false, false, mActivityLauncher).goToConfigEditor();
    }

    /**
     * Applies fit or fill for the current mode. Sticker uses the image-orientation flag, and the
     * other modes use canvas orientation. Clearing IS_TOUCH lets later mode changes run their
     * automatic refits.
     */
    private void handleFitFillClick() {
        ApplicationController.IS_TOUCH = false;

        if (id_radio_btn == R.id.rb_best_fit) {
            ApplicationController.isEditedOnBestFit = false;
        }
        Copilot.getInstance().Report.logEvent(new ImageFitFillLayoutEvent("canvas_adjust_screen"));
        switch (id_radio_btn) {
            case R.id.rb_best_fit:
                interactiveImageView.fitOrFillCanvas(ApplicationController.isPortrait);
                break;
            case R.id.rb_tag:
                interactiveImageView.fitOrFillCanvas(ApplicationController.isPortrait);
                break;
            case R.id.rb_sticker:
                interactiveImageView.fitOrFillCanvas(ApplicationController.isStickerImagesPortOrientation);
                break;
            case R.id.rb_label:
                interactiveImageView.fitOrFillCanvas(ApplicationController.isPortrait);
                break;
            default:
                Log.d("", "");
                break;
        }
    }

    /**
     * Flips canvas orientation and re-applies the current mode so its size and refit follow the
     * new orientation. In best fit the edit flag flips too, so two calls restore both flags. The
     * mode handlers set sharableRatio synchronously, so each layout event logs the new length.
     */
    private void handleLandPortClick() {
        if (id_radio_btn == R.id.rb_best_fit) {
            ApplicationController.isEditedOnBestFit = !ApplicationController.isEditedOnBestFit;
            Log.i("KIM_LOG", "isEditedOnBestFit:-" + ApplicationController.isEditedOnBestFit);
        }

        ApplicationController.isPortrait = !ApplicationController.isPortrait;
        Log.i("isPortrait", "isPortrait:-" + ApplicationController.isPortrait);
        if (ApplicationController.isPortrait)
            Copilot.getInstance().Report.logEvent(new ImageOrientationEvent("image_portrait", "canvas_adjust_screen"));
        else
            Copilot.getInstance().Report.logEvent(new ImageOrientationEvent("image_landscape", "canvas_adjust_screen"));
        switch (id_radio_btn) {
            case R.id.rb_best_fit:
                setBestFitUINew(ApplicationController.isPortrait, true);
                Copilot.getInstance().Report.logEvent(new ImageBestFitLayoutEvent(sharableRatio + " image_height_inch"));
                break;
            case R.id.rb_tag:
                setBestTagUI(ApplicationController.isPortrait);
                Copilot.getInstance().Report.logEvent(new ImageTagLayoutEvent(sharableRatio + " image_height_inch"));
                break;
            case R.id.rb_sticker:
                setBestStickerUI(ApplicationController.isPortrait, true);
                Copilot.getInstance().Report.logEvent(new ImageStickerLayoutEvent(sharableRatio + " image_height_inch"));
                break;
            case R.id.rb_label:
                setBestLabelUI(ApplicationController.isPortrait);
                Copilot.getInstance().Report.logEvent(new ImageLabelLayoutEvent(sharableRatio + " image_height_inch"));
                break;
            default:
                Log.d("", "");
                break;
        }
    }

    /**
     * Each successful load cancels any pending reveal and schedules a new one a second later, so
     * repeated reloads from mode changes reveal the container only after the last load; errors
     * schedule nothing.
     */
    private Callback imageLoadCallback = new Callback() {
        @Override
        public void onSuccess() {
            if (uiHandler != null) {
                uiHandler.removeMessages(1);
            }
            uiHandler.sendEmptyMessageDelayed(1, 1000);
        }

        @Override
        public void onError(Exception e) {
        }
    };

    /**
     * The first argument is the first term of the ratio string, which ConstraintLayout reads as
     * width:height, and it also becomes canvas_width, so despite its name, height is the
     * horizontal size. For example, (600, 1800) gives a container three times taller than wide,
     * with a canvas of 600 by 1800. Non-positive sizes change nothing, and the 300 floor applies
     * only to the stored canvas sizes, after the ratio is set.
     */
    public void updatePreviewRatio(double height, double width) {
        if (height > 0.0 && width > 0) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) interactiveImageViewContainer.getLayoutParams();
            params.dimensionRatio = String.format(Locale.US, "%d:%d", (int) height, (int) width);
            interactiveImageViewContainer.setLayoutParams(params);
            if (height < 300) {
                height = 300;
            }
            if (width < 300) {
                width = 300;
            }
            ApplicationController.canvas_width = (int) height;
            ApplicationController.canvas_height = (int) width;
        }
    }

    /**
     * Only ever shows the overlay; passing false leaves its visibility unchanged.
     */
    private void handleDisableClickView(boolean showLoader) {
        if (showLoader) {
            disableClickView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mQueueService is non-null only between connection and disconnection, so getQueueService may
     * return null.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mQueueService = ((QueueService.QueueServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mQueueService = null;
        }
    };

    /**
     * When the gallery flow has finished, the screen closes itself. finish does not return early,
     * so the service is still bound here and onStop unbinds it.
     */
    @Override
    public void onStart() {
        if (ApplicationController.isfromGallery) {
            if (ApplicationController.isfromGalleryDone) {
                finish();
            }
        }
        super.onStart();
        bindService(new Intent(this, QueueService.class),
                mQueueServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the bindService call in onStart.
        unbindService(mQueueServiceConnection);
    }

    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview captures this screen's view only while the screen is there.
        interactiveImageView = null;
    }

    /**
     * Picasso counterpart of the Glide callback: it stores the bitmap and runs processRatioBitmap
     * but does not hide the loader.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            CanvasAdjustWithPhotoActivity.this.bitmap = bitmap;
            processRatioBitmap();
        }

        @Override
        public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(final Drawable placeHolderDrawable) {
        }
    };
}
