/*
 * Shows one page of a print preview, either a photo or a video, inside a canvas whose aspect ratio
 * follows the selected printer's paper size, and reports back to the hosting PreviewActivity and
 * its OnInteractionListener. Loading starts from a one-shot layout listener or from updatePreview,
 * passes through loadImage and loadImageInBackground, and ends in imageLoadCallback, which waits
 * on the per-image DefaultPreviewFragmentViewModel before showing the selection badges and the
 * edit button. Gestures on the image go to the view model, while edge and corner handles resize
 * the canvas in steps of 30 and write the result to ApplicationController's static canvas size and
 * to the activity's seek bar. Videos play muted on a TextureView whose transform is recomputed
 * from the video and view sizes. Timed steps, such as revealing the views, capturing the pre-cut
 * stickers and refreshing fit/fill, run as delayed messages on private handlers.
 */
package com.hp.impulse.panorama.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.google.android.material.card.MaterialCardView;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.PreviewActivity;
import com.hp.impulse.panorama.controller.PreviewImageController;
import com.hp.impulse.panorama.event.ImageLoadedEvent;
import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.interfaces.ImageViewSource;
import com.hp.impulse.panorama.model.MakerNotes;
import com.hp.impulse.panorama.model.PreviewImage;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.ExifUtil;
import com.hp.impulse.panorama.util.FeatureModalUtil;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.ImagePreviewUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.LanguageUtils;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.NumberUtil;
import com.hp.impulse.panorama.util.PhotoIDUtils;
import com.hp.impulse.panorama.util.PhotoIDUtils.PaperSizeMM_500;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.impulse.panorama.util.StickersMatrix;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.HPToast;
import com.hp.impulse.panorama.view.InteractiveImageView;
import com.hp.impulse.panorama.viewmodel.DefaultPreviewFragmentViewModel;
import com.hp.impulselib.device.SprocketDeviceType;
import com.squareup.picasso.Callback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the TextureView surface callbacks and the MediaPlayer listeners itself, so a video
 * player is created when the preview surface appears and released when the surface is destroyed;
 * the info and error callbacks just return false and the buffering callback does nothing.
 */
public class DefaultPreviewFragment extends PreviewFragment implements android.view.TextureView.SurfaceTextureListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    public static final String TAG = DefaultPreviewFragment.class.getSimpleName();

    /**
     * Argument and saved-state keys: newInstance and onSaveInstanceState write them, and fillData
     * reads them back, with IMAGE_DATA holding the parcelable ImageData of this page.
     */
    public static final String POSITION = "POSITION";
    public static final String SINGLE_IMAGE = "SINGLE_IMAGE";
    public static final String IMAGE_DATA = "image_data";

    /**
     * Set by newInstance whenever a photo-ID state index is supplied; when true, the touch
     * listener installed after a successful load consumes every event, and the image is fitted on
     * load.
     */
    public static final String DISABLE_TRANSFORMATIONS = "DISABLE_TRANSFORMATIONS";
    /**
     * Image alpha for an unselected page in multi-image mode; ALPHA_OPAQUE is restored for
     * selected pages and for collage mode.
     */
    private static final float ALPHA_FADE = 0.4f;
    private static final float ALPHA_OPAQUE = 1.0f;

    /**
     * Gate for setClipChildren: only while this is true does a gesture unclip the containers and
     * show the opacity overlay. It turns on two seconds after the view is created and on each
     * touch, and turns off on touch release and in the two-argument canvasImageFillfit.
     */
    boolean isFirstTimeOpacityMode = false;

    @BindView(R.id.single_image_preview_container)
    ConstraintLayout imageContainer;

    @BindView(R.id.interactive_image_view_container)
    LinearLayout interactiveImageViewContainer;

    @BindView(R.id.canvasDraggingContainer)
    RelativeLayout canvasDraggingContainer;

    @BindView(R.id.interactive_image_view)
    InteractiveImageView interactiveImageView;

    @BindView(R.id.interactive_bottom_image_view)
    RoundedImageView mInteractiveBottomImageview;

    @BindView(R.id.interactive_top_image_view)
    RoundedImageView mInteractiveTopImageview;

    @BindView(R.id.preview_stickers_parent_view)
    ConstraintLayout preview_precut_view;

    @BindView(R.id.loading_image_spinner)
    ProgressBar loadingImageSpinner;

    @BindView(R.id.not_selected)
    HPTextView picNotSelected;

    @BindView(R.id.selected)
    HPTextView picSelected;

    @BindView(R.id.card_top_sticker)
    MaterialCardView card_top_sticker;

    @BindView(R.id.card_bottom_sticker)
    MaterialCardView card_bottom_sticker;

    @BindView(R.id.outline_top_sticker)
    View outlineTopSticker;

    @BindView(R.id.outline_bottom_sticker)
    View outlineBottomSticker;

    // tailor blue line
    @BindView(R.id.includeCornerViewCanvas)
    View includeCornerViewCanvas;

    @BindView(R.id.topHorizontalLine)
    RelativeLayout topHorizontalLine;

    @BindView(R.id.bottomHorizontalLine)
    RelativeLayout bottomHorizontalLine;

    @BindView(R.id.startVerticalLine)
    RelativeLayout startVerticalLine;

    @BindView(R.id.endVerticalLine)
    RelativeLayout endVerticalLine;

    @BindView(R.id.left_top_corner)
    ImageView leftTopCorner;

    @BindView(R.id.right_top_corner)
    ImageView rightTopCorner;

    @BindView(R.id.right_bottom_corner)
    ImageView rightBottomCorner;

    @BindView(R.id.left_bottom_corner)
    ImageView leftBottomCorner;

    @BindView(R.id.opacity_portrait_view)
    View opacity_portrait_view;

    @BindView(R.id.blur_dotted_port_view)
    LinearLayout blurDottedPortView;

    @BindView(R.id.opacity_landscape_view)
    View opacity_landscape_view;

    @BindView(R.id.blur_dotted_land_view)
    LinearLayout blurDottedLandView;

    @BindView(R.id.pTopBlur)
    View pTopBlur;

    @BindView(R.id.pBottomBlur)
    View pBottomBlur;

    @BindView(R.id.landTopBlur)
    View landTopBlur;

    @BindView(R.id.landBottomBlur)
    View landBottomBlur;

    @BindView(R.id.landLeftBlur)
    View landLeftBlur;

    @BindView(R.id.landRightBlur)
    View landRightBlur;

    @BindView(R.id.rl_no_connection)
    LinearLayout noConnectionBundle;

    @BindView(R.id.video_texture_view)
    TextureView videoTextureView;

    @BindView(R.id.video_texture_view_container)
    FrameLayout videoTextViewContainer;

    @BindView(R.id.btn_video_play)
    ImageView videoPlayButton;

    @BindView(R.id.preview_txt_edit)
    View editButton;

    /**
     * View model scoped to the activity and keyed by this image's original content URI, so it
     * outlives recreation of this fragment's view.
     */
    private DefaultPreviewFragmentViewModel viewModel;
    /**
     * Host activity, held weakly and cast in onCreate; selection changes, measurement failures and
     * photo-ID fit messages are reported through it.
     */
    private WeakReference<OnInteractionListener> listener;
    /**
     * Index of this page in PreviewImageController; every lookup of the current PreviewImage and
     * every mark change goes through it.
     */
    private int position;
    private ImageData imageData;
    private boolean picHasBeenSelected = false;
    private boolean disableTransformations = false;
    private boolean isSingleImage;
    /**
     * Starts at NONE, which also gives the first aspect ratio in onCreateView; updatePreview
     * reloads the image only when the new width or height differs from the one stored here.
     */
    private PaperSizeMM_500 paperSizeMM = PaperSizeMM_500.NONE;
    private ArrayList<ImageView> fourTileSquares = new ArrayList<>();
    private ArrayList<ImageView> nineTileSquares = new ArrayList<>();
    /**
     * Bit i marks tile i as chosen: 0xF starts all four tiles on and 0x1FF all nine, and the tile
     * click handlers never clear the last set bit.
     */
    private int fourTileMask = 0xF;
    private int nineTileMask = 0x1FF;
    private TileMode currentTileMode = TileMode.NONE;
    /**
     * Created in onSurfaceTextureAvailable and released with its Surface in releaseVideoPlayer, so
     * it is null before the first surface and after the surface is destroyed.
     */
    private MediaPlayer mediaPlayer;
    private Surface videoSurface;
    /**
     * Video size in pixels, reported by the player in onPrepared; setupMatrix and
     * updateTextureViewSize read these fields again when the surface changes size.
     */
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Pending seek target that onSeekComplete replays when it is zero or more; seekTo clears it to
     * -1 on every call.
     */
    private int mSeekIntent;
    /**
     * Picasso callback shared by every load of the main image; it finishes a load in three
     * different ways, for video, photo ID and ordinary images.
     */
    private Callback imageLoadCallback = new Callback() {
        @Override
        public void onSuccess() {
            // Picasso can call back after the fragment has left its activity, and the later steps
            // cast and use the activity, so the callback stops here in that case.
            if (getActivity() == null) {
                Log.d(TAG, "Activity is null, aborting image load callback");
                return;
            }
            // A video first writes its rotated thumbnail into the image data, then runs the common
            // success handling.
            if (getImageData().isVideo) {
                drawVideoBitmap();
                handleImageLoadedSuccess();
            } else {
                // Photo-ID previews finish at once, without waiting for the view model's
                // measurement.
                if (isPhotoIDPreview()) {
                    handleImageLoadedSuccess();
                    return;
                }
                // The observer is registered before measureImageSize starts so that the finish
                // signal is not missed; it removes itself on the first true value, so a later load
                // adds its own observer and is not completed twice.
                viewModel.hasFinishWork().observe(DefaultPreviewFragment.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean triggered) {
                        if (triggered != null && triggered) {
                            viewModel.hasFinishWork().removeObserver(this);
                            handleImageLoadedSuccess();
                        }
                    }
                });
                // Measures against the current image view size, which is zero until layout has
                // happened; addLayoutListener delays the first load for that reason.
                viewModel.measureImageSize(getImageData(), getInteractiveImageViewSize());
            }
        }

        // A Picasso failure falls back to a direct load before the no-connection message is shown.
        @Override
        public void onError(Exception e) {
            handleImageLoadedError();
        }
    };

    /**
     * The host must be a PreviewActivity; opens the config editor through its presenter. Bound in
     * updateClickListeners and unbound in onPause.
     */
    public void clickEditPicture() {
        ((PreviewActivity) getActivity()).presenter.goToConfigEditor();
    }

    public boolean isMenuCollageSelected() {
        return ((PreviewActivity) getActivity()).isMenuCollageSelected();
    }

    /**
     * Hides the edit button and both selection badges; the play button is hidden only when this
     * page holds a video.
     */
    @Override
    public void hideAllButtons() {
        if (editButton != null)
            editButton.setVisibility(View.INVISIBLE);
        if (picNotSelected != null)
            picNotSelected.setVisibility(View.INVISIBLE);
        if (picSelected != null)
            picSelected.setVisibility(View.INVISIBLE);

        if (imageData != null && imageData.isVideo) {
            hideVideoPlayerButton();
        }
    }

    /**
     * Makes the button visible, opaque and clickable.
     */
    @Override
    public void showEditButton() {
        if (editButton != null) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setAlpha(1);
            editButton.setClickable(true);
        }
    }

    @Override
    public void hideEditButton() {
        if (editButton != null)
            editButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Keeps the edit button visible but at 0.4 alpha and not clickable;
     * setupPreviewFragmentButtons uses this for an unselected page.
     */
    @Override
    public void disableEditButton() {
        if (editButton != null) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setAlpha(0.4f);
            editButton.setClickable(false);
        }
    }

    /**
     * Unlike disableEditButton, this leaves the alpha unchanged and only blocks clicks.
     */
    public void disableEditClickButton() {
        if (editButton != null) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setClickable(false);
        }
    }

    /**
     * Resizes only the image container to exact pixels; updateHW also gives the dragging container
     * the same size.
     */
    @Override
    public void updateHWNew(int width, int height) {
        ViewGroup.LayoutParams params = interactiveImageViewContainer.getLayoutParams();
        params.height = height;
        params.width = width;
        interactiveImageViewContainer.setLayoutParams(params);
    }

    /**
     * Reloads the current image with the custom-image-layout loader and, on success, asks the
     * activity to re-center fit/fill 10 ms later.
     */
    @Override
    public void refreshCustomImageLayout() {
        ImagePreviewUtil.loadImageDataCustomImageLayout(getContext(), getCurrentPreviewImage(), interactiveImageView, 1000, new Callback() {
            @Override
            public void onSuccess() {
                if (fitFillHandler != null) {
                    // Removing any pending message 4 first turns quick repeated reloads into one
                    // handleFitFillClickCenter call.
                    fitFillHandler.removeMessages(4);
                    fitFillHandler.sendEmptyMessageDelayed(4, 10);
                }
            }

            // A failed reload leaves the current image as it is and schedules nothing.
            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Keeps the image container and the dragging container at the same pixel size, so the handles
     * frame the image exactly.
     */
    @Override
    public void updateHW(int width, int height) {
        ViewGroup.LayoutParams params = interactiveImageViewContainer.getLayoutParams();
        params.height = height;
        params.width = width;
        interactiveImageViewContainer.setLayoutParams(params);
        ViewGroup.LayoutParams paramsA = canvasDraggingContainer.getLayoutParams();
        paramsA.height = height;
        paramsA.width = width;
        canvasDraggingContainer.setLayoutParams(paramsA);
    }

    /**
     * Picks the paper size for the selected printer and reloads the image only when that size
     * changes, or on every call for photo ID, because the photo-ID bitmap is built for the paper
     * size.
     */
    @Override
    public void updatePreview(SprocketDeviceType selectedPrinterType) {
        Activity activity = getActivity();
        if (activity == null)
            return;

        boolean isPrecutReload = ((PreviewActivity) requireActivity()).isFromPreCutReloadFlow();
        boolean isPrecut = ((PreviewActivity) requireActivity()).isFromPreCutFlow();
        boolean isCompatible = false;

        PaperSizeMM_500 paperSizeMMTemp;
        // Outside the pre-cut flows every printer type maps directly to its own paper size.
        if (!isPrecut && !isPrecutReload) {
            paperSizeMMTemp = PaperSizeMM_500.byDeviceType(selectedPrinterType);
        } else {
            // In the pre-cut flows only these five types keep their own size; any other type falls
            // back to the HP200 size and sets isCompatible, which is the flag that later shows the
            // incompatible-printer dialog.
            if (selectedPrinterType == SprocketDeviceType.HP200 ||
                    selectedPrinterType == SprocketDeviceType.HP500 ||
                    selectedPrinterType == SprocketDeviceType.IBIZA ||
                    selectedPrinterType == SprocketDeviceType.IMPULSE ||
                    selectedPrinterType == SprocketDeviceType.MAUI) {
                paperSizeMMTemp = PaperSizeMM_500.byDeviceType(selectedPrinterType);
            } else {
                paperSizeMMTemp = PaperSizeMM_500.byDeviceType(SprocketDeviceType.HP200);
                isCompatible = true;
            }
        }
        PaperSizeMM_500 oldMeasure = paperSizeMM;
        paperSizeMM = paperSizeMMTemp;

        // Comparing width and height instead of the enum means a new size with the same dimensions
        // does not reload, except for photo-ID previews.
        if (paperSizeMMTemp.width != oldMeasure.width || paperSizeMMTemp.height != oldMeasure.height) {
            updatePreviewRatio(paperSizeMMTemp.width, paperSizeMMTemp.height);
            loadImage();
        } else if (isPhotoIDPreview()) {
            loadImage();
        }
        // The dialog is posted one second later on the main looper, and never for NONE.
        if (isCompatible && selectedPrinterType != SprocketDeviceType.NONE) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> DialogUtils.buildDialogIncompatiblePrinter(activity), 1000);
        }
    }

    /**
     * Applies width:height as a ConstraintLayout ratio to the image, video and dragging
     * containers, so all three keep the paper's aspect; for example 2 and 3 give "2:3". Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    @Override
    public void updatePreviewRatio(int width, int height) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) interactiveImageViewContainer.getLayoutParams();
        params.dimensionRatio = String.format(Locale.US, "%d:%d", width, height);
        interactiveImageViewContainer.setLayoutParams(params);
        ConstraintLayout.LayoutParams paramsN = (ConstraintLayout.LayoutParams) videoTextViewContainer.getLayoutParams();
        paramsN.dimensionRatio = String.format(Locale.US, "%d:%d", width, height);
        videoTextViewContainer.setLayoutParams(paramsN);
        ConstraintLayout.LayoutParams paramsd = (ConstraintLayout.LayoutParams) canvasDraggingContainer.getLayoutParams();
        paramsd.dimensionRatio = String.format(Locale.US, "%d:%d", width, height);
        canvasDraggingContainer.setLayoutParams(paramsd);
        // Resizes the blur strips from the dragging container's current offsets before the new
        // layout pass.
        setPortraitViewHW();

        interactiveImageView.invalidate();
        interactiveImageView.requestLayout();
        interactiveImageViewContainer.invalidate();
        interactiveImageViewContainer.requestLayout();
        videoTextViewContainer.invalidate();
        videoTextViewContainer.requestLayout();

        // Re-binds the edge handles for the activity's current dotted-line orientation.
        blueCornerTouchListener();

        // Publishes the canvas size globally; blueCornerTouchListener and the drag handlers read
        // it back from ApplicationController.
        ApplicationController.canvas_width = width;
        ApplicationController.canvas_height = height;
    }

    /**
     * Arguments win over saved state, since the framework keeps fragment arguments across
     * recreation, so the saved bundle is read only for a fragment without arguments; with neither,
     * the load callback's error path runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            fillData(getArguments());
        } else if (savedInstanceState != null) {
            fillData(savedInstanceState);
        } else if (imageLoadCallback == null) {
            throw new IllegalArgumentException("Fragment has no required data to load.");
        } else {
            Log.e(TAG, "This fragment can't be created properly because mandatory data are missing.");
            imageLoadCallback.onError(new Exception());
        }
        // The host activity must implement OnInteractionListener, or this cast throws; it is then
        // held only weakly.
        OnInteractionListener listener = (OnInteractionListener) getActivity();
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * DISABLE_TRANSFORMATIONS defaults to false here because onSaveInstanceState does not write
     * it.
     */
    private void fillData(Bundle bundle) {
        this.imageData = bundle.getParcelable(IMAGE_DATA);
        this.isSingleImage = bundle.getBoolean(SINGLE_IMAGE);
        this.position = bundle.getInt(POSITION);
        this.disableTransformations = bundle.getBoolean(DISABLE_TRANSFORMATIONS, false);
    }

    /**
     * Writes the image data, position and single-image flag; onCreate reads them back only when
     * the fragment has no arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(IMAGE_DATA, imageData);
        outState.putInt(POSITION, position);
        outState.putBoolean(SINGLE_IMAGE, isSingleImage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interactive_image, container, false);
        ButterKnife.bind(this, view);
        loadingImageSpinner.setVisibility(View.GONE);
        noConnectionBundle.setVisibility(View.GONE);
        interactiveImageView.setBasicInteraction(!isSingleImage);
        // Starts with the NONE paper ratio until updatePreview supplies a printer.
        updatePreviewRatio(PaperSizeMM_500.NONE.width, PaperSizeMM_500.NONE.height);
        // Every touch is swallowed until a load succeeds and handleImageLoadedSuccess installs the
        // real listener.
        interactiveImageView.setOnTouchListener((v, event) -> true);
        // Gesture callbacks reach the view model only for images and photo-ID previews, never for
        // plain videos.
        if (!imageData.isVideo || isPhotoIDPreview()) {
            interactiveImageView.setListener(interactiveImageViewInteractedListener);
        }

        if (isSingleImage) {
            picNotSelected.setVisibility(View.GONE);
            picSelected.setVisibility(View.GONE);
        } else {
            picNotSelected.setVisibility(View.VISIBLE);
            picSelected.setVisibility(View.VISIBLE);
            picNotSelected.setOnClickListener(v -> selectDeselectPhoto(!getCurrentPreviewImage().isMarked()));
            picSelected.setOnClickListener(v -> selectDeselectPhoto(getCurrentPreviewImage().isMarked()));

        }
        videoPlayButton.setOnClickListener(v -> toggleVideoPlay());
        videoTextureView.setSurfaceTextureListener(this);
        // The first load waits for the container's first layout.
        addLayoutListener();
        FragmentActivity activity = (FragmentActivity) getContext();
        // Keyed by the original content URI, so each page gets its own view model in the
        // activity's store and keeps it when its view is recreated.
        viewModel = ViewModelProviders.of(activity).get(imageData.getOriginalContentUri(), DefaultPreviewFragmentViewModel.class);
        // Only a fresh creation clears earlier gestures; a restored fragment keeps the stored
        // transformation.
        if (savedInstanceState == null) {
            viewModel.resetTransformation();
        }
        // Measurement failures from the view model go to the host; the activity is the lifecycle
        // owner of this observer.
        viewModel.hasWorkException().observe(activity, e -> {
            if (e != null) {
                OnInteractionListener listener = this.listener.get();
                if (listener != null) {
                    listener.onImageMeasureFail(e);
                }
            }
        });
        blueCornerTouchListener();
        Log.i("getCanvasRatio", "" + imageData.getCanvasRatio());
        // The image and canvas stay hidden until fitFillHandler message 5 fires one second later;
        // message 6 at two seconds turns on opacity mode.
        interactiveImageView.setVisibility(View.INVISIBLE);
        canvasDraggingContainer.setVisibility(View.INVISIBLE);

        // Pending 5 and 6 are removed first, so a recreated view does not get two reveals.
        if (fitFillHandler != null) {
            fitFillHandler.removeMessages(5);
            fitFillHandler.removeMessages(6);
        }
        fitFillHandler.sendEmptyMessageDelayed(5, 1000);
        fitFillHandler.sendEmptyMessageDelayed(6, 2000);
        return view;
    }

    /**
     * When playing, stopVideo pauses and rewinds; otherwise playback starts from the current
     * position with the stop icon and the texture view shown.
     */
    private void toggleVideoPlay() {
        if (mediaPlayer.isPlaying()) {
            stopVideo();
        } else {
            mediaPlayer.start();
            videoPlayButton.setImageResource(R.drawable.preview_video_stop);
            videoTextViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rewinds to the video offset rather than to zero, so the paused frame matches the chosen
     * offset. The texture is hidden only if playback was running, while the play icon is always
     * restored, even without a player.
     */
    @Override
    public void stopVideo() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo((int) imageData.getVideoOffset());
                videoTextViewContainer.setVisibility(View.INVISIBLE);
            }
        }
        videoPlayButton.setImageResource(R.drawable.preview_video_play);
    }

    /**
     * Refreshes everything that depends on the shared selection state each time the page comes
     * back, and re-binds the edit click removed in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadingImageSpinner.setVisibility(View.GONE);
        setupPreviewFragmentButtons(getCurrentPreviewImage().isMarked());
        updateClickListeners();
        sharedQueueSetup();
        if (!getImageData().isVideo) {
            hideVideoPlayer();
        }
        showEditPhotoTooltip();
        showFitPhotoTooltip();
        populatePreCutFlow();
        // This flag stays true from onResume until onDestroyView clears it before calling super.
        interactiveImageView.shouldEntertainPositionFixOnSizeChange = true;
    }

    /**
     * In guest mode a single-image page drops any tile mode; the presenter's shared-queue
     * multi-select setup runs in every case.
     */
    public void sharedQueueSetup() {
        if (isSingleImage) {
            if (SharedQueueUtil.isGuestModeActive(getActivity())) {
                setTileMode(TileMode.NONE);
            }
        }
        ((PreviewActivity) getActivity()).presenter.setUpSharedQueueMultiSelect();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The edit click is unbound while the page is paused and bound again in onResume through
     * updateClickListeners.
     */
    @Override
    public void onPause() {
        super.onPause();
        editButton.setOnClickListener(null);
    }

    /**
     * Recycles the bitmap held by the image view, which must not be drawn after this, and drops
     * pending pre-cut messages.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        imageViewCleanUp();
        handlerCleanUp();
    }

    /**
     * Pending capture, load and lock messages are dropped along with the view, so they do not run
     * against a destroyed layout.
     */
    @Override
    public void onDestroyView() {
        interactiveImageView.shouldEntertainPositionFixOnSizeChange = false;
        super.onDestroyView();
        handlerCleanUp();
    }

    /**
     * Ordinary pages pass -1, which isPhotoIDPreview reads as not photo ID.
     */
    public static DefaultPreviewFragment newInstance(int position, boolean isSingleSelected) {
        return newInstance(position, isSingleSelected, -1);
    }

    /**
     * Builds the argument bundle from the controller's PreviewImage at this position.
     */
    public static DefaultPreviewFragment newInstance(int position, boolean isSingleSelected, int cameraPhotoIdStateIndex) {
        ImageData imageData = PreviewImageController.getInstance().get(position).getImageData();
        // A page without a selection index gets a 1-based one from its position, and its original
        // index is set to match; position 0 becomes 1.
        if (imageData.getSelectionIndex() <= 0) {
            imageData.setOriginalIndex(position + 1);
            imageData.setSelectionIndex(position + 1);
        }
        // Any photo-ID state index also locks transformations.
        boolean disableTransformation = cameraPhotoIdStateIndex != -1;
        DefaultPreviewFragment result = new DefaultPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(IMAGE_DATA, imageData);
        args.putInt(POSITION, position);
        args.putInt("CAMERA_PHOTO_ID_STATE_INDEX", cameraPhotoIdStateIndex);
        args.putBoolean(SINGLE_IMAGE, isSingleSelected);
        args.putBoolean(DISABLE_TRANSFORMATIONS, disableTransformation);
        result.setArguments(args);
        return result;
    }

    /**
     * Finishes a load: the spinner and error views go away, square or locked images are fitted,
     * ImageLoadedEvent(position) goes out on the default EventBus, and the badges are refreshed
     * from the controller's mark.
     */
    private void handleImageLoadedSuccess() {
        loadingImageSpinner.setVisibility(View.GONE);
        // From now on the listener consumes touches only when transformations are disabled or the
        // page is a video.
        interactiveImageView.setOnTouchListener((v, event) -> disableTransformations || imageData.isVideo);
        if (interactiveImageView.isSquare() || disableTransformations) {
            interactiveImageView.fitOrFill();
        }
        noConnectionBundle.setVisibility(View.GONE);
        EventBus.getDefault().post(new ImageLoadedEvent(position));
        setupPreviewFragmentButtons(getCurrentPreviewImage().isMarked());

        boolean isPrecutReload = ((PreviewActivity) requireActivity()).isFromPreCutReloadFlow();
        // In the pre-cut reload flow, message 3 locks touches 100 ms later, after the listener
        // above has been set.
        if (isPrecutReload) {
            handler.sendEmptyMessageDelayed(3, 100);
        }
    }

    /**
     * Retries with ImageUtil.loadWithoutPicaso from the stored image URI. The no-connection
     * message is shown only if that also fails or no URI exists; a successful retry repeats the
     * square fit and the event post.
     */
    private void handleImageLoadedError() {
        Log.e("SPROCKET_LOG", "Failed to download or load image on Picasso.");
        if (imageData != null && imageData.getImageUri() != null
                && ImageUtil.loadWithoutPicaso(getContext(), Uri.parse(imageData.getImageUri()), interactiveImageView)) {
            if (interactiveImageView.isSquare()) {
                interactiveImageView.fitOrFill();
            }
            EventBus.getDefault().post(new ImageLoadedEvent(position));
            loadingImageSpinner.setVisibility(View.GONE);
        } else {
            Log.d("SPROCKET_LOG", "onError: FAILED TO LOAD IMAGE AT ALL");
            showNoConnectionErrorMessage();
        }
    }

    /**
     * External path for marking this page; the button refresh can throw when the views are gone,
     * and that is logged and ignored.
     */
    @Override
    public void selectPhoto(boolean selectPhoto) {
        this.picHasBeenSelected = selectPhoto;
        PreviewImageController.getInstance().get(position).setMarked(picHasBeenSelected);
        try {
            setupPreviewFragmentButtons(picHasBeenSelected);
        } catch (Exception e) {
            Log.e(TAG, "Make sure view is visible...");
        }
    }

    /**
     * In guest mode marking is left to the presenter's shared-queue multi-select.
     */
    private void selectDeselectPhoto(boolean selectPhoto) {

        if (SharedQueueUtil.isGuestModeActive(getActivity())) {
            ((PreviewActivity) getActivity()).presenter.setUpSharedQueueMultiSelect();
            return;
        }

        // A true flag with exactly one marked image returns at once, so picSelected cannot unmark
        // the last marked image. Otherwise the flag is inverted and stored: picSelected passes the
        // current mark, so true becomes false and the page is unmarked, while the rebound
        // picNotSelected passes false, which becomes true and marks it.
        this.picHasBeenSelected = selectPhoto;
        if (picHasBeenSelected && isOnlyOneImageSelected()) {
            return;
        }

        picHasBeenSelected = !picHasBeenSelected;
        PreviewImageController.getInstance().get(position).setMarked(picHasBeenSelected);
        // The host is told the new state only after the controller has been updated.
        listener.get().onPhotoClicked(picHasBeenSelected);
    }

    /**
     * Binds tile taps and the edit button; runs from onResume so that the edit click removed in
     * onPause comes back.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void updateClickListeners() {
        for (ImageView tile : fourTileSquares) {
            tile.setOnClickListener(v -> fourTileItemSelected(v));
        }
        for (ImageView tile : nineTileSquares) {
            tile.setOnClickListener(v -> nineTileItemSelected(v));
        }
        showEditButton();
        editButton.setOnClickListener(v -> clickEditPicture());
    }

    /**
     * Toggles the bit of the tapped tile and swaps its drawable. Deselecting is refused when it
     * would leave the mask empty: with mask 0b000000100, tapping tile 2 gives mask & ~(1<<2) = 0,
     * so the tile stays selected.
     */
    private void nineTileItemSelected(View v) {
        for (int i = 0; i < nineTileSquares.size(); ++i) {
            ImageView sq = nineTileSquares.get(i);
            if (sq.equals(v)) {
                // Check if this image has not been selected.
                if ((nineTileMask & (1 << i)) == 0) {
                    // Replace with selected image
                    sq.setImageResource((R.drawable.tile_selected));
                    nineTileMask |= 1 << i;
                } else {
                    // Check if there is at least one selected image.
                    if ((nineTileMask & ~(1 << i)) != 0) {
                        sq.setImageResource(R.drawable.tile_not_selected);
                        nineTileMask &= ~(1 << i);
                    }
                }
            }
        }
    }


    /**
     * Same toggling over four tiles: mask 0b0011 tapped on tile 0 becomes 0b0010, and tapping tile
     * 1 after that is refused.
     */
    private void fourTileItemSelected(View v) {
        for (int i = 0; i < fourTileSquares.size(); ++i) {
            ImageView sq = fourTileSquares.get(i);
            if (sq.equals(v)) {
                // Check if this image has not been selected.
                if ((fourTileMask & (1 << i)) == 0) {
                    // Replace with selected image
                    sq.setImageResource((R.drawable.tile_selected));
                    fourTileMask |= 1 << i;
                } else {
                    // Check if there is at least one selected image.
                    if ((fourTileMask & ~(1 << i)) != 0) {
                        sq.setImageResource(R.drawable.tile_not_selected);
                        fourTileMask &= ~(1 << i);
                    }
                }
            }
        }
    }

    /**
     * Runs from onDestroy and reads the bitmap through a BitmapDrawable cast; once recycled, that
     * bitmap cannot be drawn again.
     */
    private void imageViewCleanUp() {
        if (interactiveImageView != null
                && interactiveImageView.getDrawable() != null
                && ((BitmapDrawable) interactiveImageView.getDrawable()).getBitmap() != null) {
            ((BitmapDrawable) interactiveImageView.getDrawable()).getBitmap().recycle();
        }
    }

    /**
     * Error state: spinner and both badges hidden, no-connection bundle shown.
     */
    private void showNoConnectionErrorMessage() {
        loadingImageSpinner.setVisibility(View.GONE);
        noConnectionBundle.setVisibility(View.VISIBLE);
        picSelected.setVisibility(View.GONE);
        picNotSelected.setVisibility(View.GONE);
    }

    /**
     * Ignored when no image data has been read yet.
     */
    @Override
    public void setImageUri(Uri uri) {
        if (imageData != null) {
            imageData.setImageUri(uri.toString());
        }
    }

    /**
     * Null until onCreate has read the arguments or the saved state.
     */
    @Override
    public ImageData getImageData() {
        return imageData;
    }

    @Override
    public void setTileMode(TileMode tileMode) {
        currentTileMode = tileMode;
    }

    @Override
    public TileMode getTileMode() {
        return currentTileMode;
    }

    /**
     * Any mode other than NONE counts as tiled.
     */
    @Override
    public boolean hasTiles() {
        return !isTileModeNone();
    }

    @Override
    public boolean isTileModeNone() {
        return getTileMode().equals(TileMode.NONE);
    }

    @Override
    public boolean isTileModeFour() {
        return getTileMode().equals(TileMode.FOUR);
    }

    @Override
    public boolean isTileModeNine() {
        return getTileMode().equals(TileMode.NINE);
    }


    /**
     * Tests bit pos of the mask for the active mode, and NONE always gives false; with mask 0x1FF
     * any pos from 0 to 8 is selected.
     */
    @Override
    public boolean isTileSelected(int pos) {
        if (currentTileMode == TileMode.FOUR) {
            return ((1 << pos) & fourTileMask) > 0;
        } else if (currentTileMode == TileMode.NINE) {
            return ((1 << pos) & nineTileMask) > 0;
        }
        return false;
    }

    /**
     * The pre-cut flow never loads the main image here; its stickers load through
     * loadImageInBackgroundForPreCut instead.
     */
    @Override
    public void loadImage() {
        if (getActivity() == null)
            return;
        boolean isPrecut = ((PreviewActivity) requireActivity()).isFromPreCutFlow();
        if (!isPrecut) {
            // The spinner is raised above the image so it stays visible; it is hidden again on
            // success or on the error state.
            loadingImageSpinner.bringToFront();
            loadingImageSpinner.setVisibility(View.VISIBLE);
            loadImageInBackground();
        }
    }

    /**
     * Centers the image and blocks touches while it loads; in the pre-cut reload flow the
     * controller's pre-cut image is loaded instead of this page's image.
     */
    @Override
    public void loadImageInBackground() {
        if (getActivity() == null) return;

        interactiveImageView.center();
        interactiveImageView.setOnTouchListener((v, event) -> true);
        PreviewImage dataToLoad = ((PreviewActivity) requireActivity()).isFromPreCutReloadFlow() ?
                PreviewImageController.getInstance().getPreCutPreviewImage(getActivity()) :
                getCurrentPreviewImage();

        MakerNotes makerNotes = ImagePreviewUtil.getPhotoMakerNotes(dataToLoad);
        // Clears any earlier cannot-fit message before the new attempt.
        listener.get().hideCannotFitPhotoIDMessage();
        // Only photo-ID previews whose maker notes PhotoIDUtils accepts are rebuilt; all others
        // load as stored.
        if (isPhotoIDPreview() && PhotoIDUtils.hasValidMakerNotesForPhotoID(makerNotes)) {
            generatePhotoID(dataToLoad, makerNotes);
        } else {
            ImagePreviewUtil.loadImageData(getContext(), dataToLoad, interactiveImageView, imageLoadCallback);
        }
    }

    /**
     * Builds the photo-ID version of the page: the full image is read, resized to the paper
     * resolution, laid out by makeBitmapForPhotoID and written into the image data, then saved
     * beside the camera file and shown through a new PreviewImage that keeps the marked and edited
     * flags.
     */
    private void generatePhotoID(PreviewImage previewImage, MakerNotes makerNotes) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            ImageData imageData = previewImage.getImageData();
            Uri originalImageUri = Uri.parse(imageData.getImageUri());
            Bitmap origin = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), originalImageUri);
            PaperSizeMM_500 paperSize = getPaperSize();
            Bitmap paperSizedResult = PhotoIDUtils.resizePhotoToPrinterPaperResolution(origin, makerNotes, paperSize);
            Bitmap transformedResult = PhotoIDUtils.makeBitmapForPhotoID(paperSizedResult, makerNotes, paperSize);
            ImagePreviewUtil.writeBitmap(getActivity(), transformedResult, imageData);
            boolean isManuallySelected = StoreUtil.getValue("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, getContext());
            File cameraPhotoFile = new File(originalImageUri.getPath());
            String cameraPhotoFileName = cameraPhotoFile.getName();
            String parentPath = cameraPhotoFile.getParent();

            // The saved file keeps the camera file's name with a PHOTO-ID- prefix in the same
            // folder, so IMG_1.jpg becomes PHOTO-ID-IMG_1.jpg.
            File photoIdFile = new File(parentPath, "PHOTO-ID-" + cameraPhotoFileName);
            File photoIdTempStoredFile = ImageFileUtil.storeImage(getContext(), transformedResult, photoIdFile, isManuallySelected);

            ImageData photoId = new ImageData(imageData);
            PreviewImage photoIdPreviewImage = new PreviewImage(photoId, previewImage.isMarked(), previewImage.isEdited());
            photoIdPreviewImage.setUri(Uri.fromFile(photoIdTempStoredFile).toString());
            paperSizedResult.recycle();
            ImagePreviewUtil.loadImageData(getContext(), photoIdPreviewImage, interactiveImageView, imageLoadCallback);
        } catch (Exception e) {
            // Any failure reports the requested size and falls back to the unmodified image:
            // inches for a US-locale app, otherwise whole millimetres, so 34.6 by 45.2 mm reads
            // "35 x 45 mm".
            boolean usUnit = LanguageUtils.isAppUsingUsLocale(getResources());
            String sizeString;
            if (usUnit) {
                sizeString = String.format(Locale.getDefault(), "%s x %s in", NumberUtil.removeTrailingZeros(makerNotes.getWidthInInch()), NumberUtil.removeTrailingZeros(makerNotes.getHeightInInch()));
            } else {
                sizeString = String.format(Locale.getDefault(), "%d x %d mm", Math.round(makerNotes.getWidthInMM()), Math.round(makerNotes.getHeightInMM()));
            }
            listener.get().onCannotFitPhotoID(sizeString);
            ImagePreviewUtil.loadImageData(getContext(), previewImage, interactiveImageView, imageLoadCallback);
        }
    }

    /**
     * The badge number is the 1-based selection index.
     */
    public void updatePhotoMarkedNumber() {
        if (imageData != null)
            picSelected.setText(String.valueOf(imageData.getSelectionIndex()));
    }

    /**
     * Multi-image pages are checked in order: collage menu, then selected, then unselected. A
     * single-image page only hides the edit button, and only when the presenter's camera source is
     * PHOTO_ID.
     */
    @Override
    public void setupPreviewFragmentButtons(boolean isSelected) {
        if (!isSingleImage && picSelected != null && picNotSelected != null && interactiveImageView != null) {
            // In collage mode the badge shows the fixed original index, cannot be clicked, and the
            // image stays opaque.
            if (((PreviewActivity) requireActivity()).isMenuCollageSelected()) {
                hideEditButton();
                picSelected.setVisibility(View.GONE);
                picNotSelected.setVisibility(View.VISIBLE);
                picNotSelected.setOnClickListener(null);
                picNotSelected.setText(String.valueOf(imageData.getOriginalIndex()));
                interactiveImageView.setAlpha(ALPHA_OPAQUE);
                FeatureModalUtil.showCollage(getFragmentManager());
            } else if (isSelected) {
                updatePhotoMarkedNumber();
                showEditButton();
                picSelected.setVisibility(View.VISIBLE);
                picNotSelected.setVisibility(View.GONE);
                interactiveImageView.setAlpha(ALPHA_OPAQUE);
            } else {
                // Unselected: edit dimmed and disabled, empty badge rebound so that a tap marks
                // the page, image faded to ALPHA_FADE.
                disableEditButton();
                picSelected.setVisibility(View.GONE);
                picNotSelected.setOnClickListener(v -> selectDeselectPhoto(isSelected));
                picNotSelected.setText("");
                picNotSelected.setVisibility(View.VISIBLE);
                interactiveImageView.setAlpha(ALPHA_FADE);
            }
        } else if (getActivity() != null && ((PreviewActivity) getActivity()).presenter != null && ((PreviewActivity) getActivity()).presenter.getCameraSource() == CameraSource.PHOTO_ID) {
            hideEditButton();
        }
    }


    /**
     * Counts the marks across all pages in the shared controller.
     */
    private boolean isOnlyOneImageSelected() {
        return PreviewImageController.getInstance().getAmountMarkedImages() == 1;
    }

    /**
     * Photo-ID pages skip this because updatePreview loads them on every call. Other pages load
     * once, at the container's first global layout; the listener removes itself before loading, so
     * later layouts do not reload.
     */
    private void addLayoutListener() {
        if (isPhotoIDPreview()) {
            return;
        }
        imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadImage();
            }
        });
    }

    /**
     * Read fresh from the shared controller by position on every call.
     */
    private PreviewImage getCurrentPreviewImage() {
        return PreviewImageController.getInstance().get(position);
    }

    /**
     * Logs when the image view is not bound yet and still returns it, so callers can get null.
     */
    @Override
    public ImageViewSource getImageViewSource(){
        if (null == interactiveImageView) {
            Log.e("SPROCKET_LOG", "PreviewFragment:getImageViewSource:478 imageContainer : " + imageContainer);
        }
        return this.interactiveImageView;
    }

    @Override
    public void hideVideoPlayer() {
        if (videoTextureView != null) {
            videoTextViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideVideoPlayerButton() {
        if (videoPlayButton != null) {
            videoPlayButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVideoPlayerButton() {
        if (videoPlayButton != null) {
            videoPlayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread while the fragment has an
     * activity.
     */
    @Override
    public void showVideoPlayer() {
        if (videoTextureView != null && getActivity() != null) {
            getActivity().runOnUiThread(() -> videoTextViewContainer.setVisibility(View.VISIBLE));
        }
    }

    /**
     * Builds a player for video pages each time the surface appears, releasing any earlier player
     * first so that only one player and one Surface exist.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
        if (imageData != null && imageData.isVideo && imageData.videoUri != null) {
            releaseVideoPlayer();
            mediaPlayer = new MediaPlayer();
            try {
                // A failed data source returns before the surface and the listeners are attached,
                // so onPrepared never runs for that player.
                mediaPlayer.setDataSource(getContext(), Uri.parse(imageData.videoUri));
            } catch (IOException ignored) {
                return;
            }
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            videoSurface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(videoSurface);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * The view changed size but the video did not, so the stored video dimensions are reused.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int w, int h) {
        setupMatrix(mVideoWidth, mVideoHeight);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player and its surface are released here; returning true lets the TextureView
        // release the SurfaceTexture after this callback.
        releaseVideoPlayer();
        return true;
    }

    /**
     * Releases and nulls both, so repeated calls do nothing and later null checks see no player.
     */
    private void releaseVideoPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Records the video size and fits the transform, then starts and immediately pauses before
     * seeking, so the texture holds a paused frame at the video offset (0 for non-video data).
     * Looping is set for later playback.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();
        setupMatrix(mVideoWidth, mVideoHeight);
        mp.start();
        mp.pause();
        if (imageData != null && imageData.isVideo) {
            seekTo((int) imageData.getVideoOffset());
        } else {
            seekTo(0);
        }
        mp.setLooping(true);
    }

    /**
     * Builds the TextureView transform from the video and view sizes. For a portrait video (width
     * not above height) the steps map the view rect onto itself, which gives the identity before
     * updateTextureViewSize. For a 1920x1080 video in a 1000x800 view, rotating 90 degrees about
     * (500, 400) turns the target into (100, -100, 900, 900), so the view rect is mapped onto that
     * 800x1000 box and then rotated 90 degrees again.
     */
    private void setupMatrix(int videoWidth, int videoHeight) {
        boolean isLandscapeVideo = videoWidth > videoHeight;
        // Make base canvas with orientation.
        Matrix matrix = new Matrix();
        // Init target rect.
        RectF targetRect = new RectF(0, 0, videoTextureView.getWidth(), videoTextureView.getHeight());
        // Init source rect.
        RectF sourceRect = new RectF(0, 0, videoWidth, videoHeight);
        RectF cacheTarget = new RectF(targetRect);
        // Fix rotation for landscape videos.
        if (isLandscapeVideo) {
            matrix.postRotate(90, cacheTarget.centerX(), cacheTarget.centerY());
        }
        // Map with target view.
        matrix.mapRect(targetRect);
        // Scale to fit inside view.
        matrix.setRectToRect(sourceRect, targetRect, Matrix.ScaleToFit.FILL);
        // Map scaled rectangle into the original.
        matrix.mapRect(sourceRect);
        matrix.setRectToRect(cacheTarget, sourceRect, Matrix.ScaleToFit.FILL);
        // Our canvas is scaled to fit. Restore landscape orientation.
        if (isLandscapeVideo) {
            matrix.postRotate(90, cacheTarget.centerX(), cacheTarget.centerY());
        }
        updateTextureViewSize(matrix);
    }

    /**
     * Compares the video size, swapped to portrait when it is wider than tall, with the view, then
     * post-scales only the axis with the larger factor, about the view centre cut to whole pixels.
     * Continuing 1920x1080 in 1000x800: the swap gives 1080x1920, both sides exceed the view, so
     * scaleX is 1.08 and scaleY is 2.4, and the matrix is stretched vertically by 2.4/1.08, about
     * 2.22.
     */
    private void updateTextureViewSize(Matrix matrix) {
        float scaleX = 1.0f, scaleY = 1.0f;
        float viewWidth = videoTextureView.getWidth();
        float viewHeight = videoTextureView.getHeight();
        int videoWidth = mVideoWidth;
        int videoHeight = mVideoHeight;
        if (videoWidth > videoHeight) {
            int temp = videoWidth;
            //noinspection SuspiciousNameCombination
            videoWidth = videoHeight;
            videoHeight = temp;
        }
        if (videoWidth > viewWidth && videoHeight > viewHeight) {
            scaleX = (float) videoWidth / viewWidth;
            scaleY = (float) videoHeight / viewHeight;
        } else if (videoWidth < viewWidth && videoHeight < viewHeight) {
            scaleY = viewWidth / videoWidth;
            scaleX = viewHeight / videoHeight;
        } else if (viewWidth > videoWidth) {
            scaleY = (viewWidth / videoWidth) / (viewHeight / videoHeight);
        } else if (viewHeight > videoHeight) {
            scaleX = (viewHeight / videoHeight) / (viewWidth / videoWidth);
        }
        float pivotPointX = (int) viewWidth / 2;
        float pivotPointY = (int) viewHeight / 2;
        if (scaleX > scaleY) {
            matrix.postScale(scaleX / scaleY, 1, pivotPointX, pivotPointY);
        } else {
            matrix.postScale(1, scaleY / scaleX, pivotPointX, pivotPointY);
        }
        videoTextureView.setTransform(matrix);
    }

    /**
     * A target of zero or more is replayed once through seekTo, which itself resets the target to
     * -1.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mSeekIntent >= 0) {
            seekTo(mSeekIntent);
            mSeekIntent = -1;
        }
    }

    /**
     * Every seek here leaves the player paused with the play icon and the texture visible; nothing
     * happens without a player.
     */
    @Override
    public void seekTo(int milliseconds) {
        if (mediaPlayer != null) {
            mSeekIntent = -1;
            videoTextViewContainer.setVisibility(View.VISIBLE);
            mediaPlayer.seekTo(milliseconds);
            mediaPlayer.pause();
            videoPlayButton.setImageResource(R.drawable.preview_video_play);
        }
    }

    /**
     * Writes the current look of this page into its image data: the thumbnail for videos,
     * otherwise the photo-ID rebuild or the view model's drawTo.
     */
    @Override
    public void drawBitmap() {
        if (imageData != null) {
            if (imageData.isVideo) {
                drawVideoBitmap();
            } else {
                drawImageBitmap();
            }
        }
    }

    /**
     * Photo-ID pages rebuild and reload the photo-ID bitmap; other pages let the view model draw
     * the transformed image into the image data.
     */
    private void drawImageBitmap() {
        if (isPhotoIDPreview()) {
            PreviewImage previewImage = getCurrentPreviewImage();
            MakerNotes makerNotes = ImagePreviewUtil.getPhotoMakerNotes(previewImage);
            generatePhotoID(previewImage, makerNotes);
        } else {
            viewModel.drawTo(getImageData());
        }
    }

    /**
     * Reads the thumbnail from the image URI and the EXIF rotation from the video URI. When the
     * image view is landscape and EXIF does not already say 90 or 270, the thumbnail is turned 90
     * degrees before writeBitmap. The finally block recycles the bitmap in every case, so
     * writeBitmap must be done with it by the time it returns.
     */
    public void drawVideoBitmap() {
        Activity activity = getActivity();
        if (imageData.getImageUri() != null && activity != null) {
            Bitmap videoThumbBitmap = null;
            try {
                videoThumbBitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(imageData.getImageUri()));
                Uri imageUri = Uri.parse(getCurrentPreviewImage().getVideoUri());
                int imageRotation = ExifUtil.getImageRotation(imageUri);
                if (interactiveImageView.isLandscape() && imageRotation != ExifInterface.ORIENTATION_ROTATE_270 && imageRotation != ExifInterface.ORIENTATION_ROTATE_90) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    videoThumbBitmap = Bitmap.createBitmap(videoThumbBitmap, 0, 0, videoThumbBitmap.getWidth(), videoThumbBitmap.getHeight(), matrix, true);
                }
                ImagePreviewUtil.writeBitmap(activity, videoThumbBitmap, getImageData());
            } catch (IOException e) {
                Log.d(TAG, e.getMessage());
            } finally {
                if (videoThumbBitmap != null) {
                    videoThumbBitmap.recycle();
                }
            }
        }
    }

    /**
     * Clears the view model's gestures and the cached transformed bitmap, so the next draw starts
     * from the original image.
     */
    @Override
    public void resetTransformation() {
        viewModel.resetTransformation();
        if (imageData.getTransformedBitmap() != null) {
            imageData.setTransformedBitmap(null);
        }
    }

    /**
     * Unclips first, which only has an effect in opacity mode; when
     * isDefaultPreviewFragmentedSelected is set, the double-tap variant is used and the
     * custom-length touch flag is cleared.
     */
    @Override
    public void canvasImageFillfit(boolean isLandScape) {
        setClipChildren(false);
        if (ApplicationController.isDefaultPreviewFragmentedSelected) {
            ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN = false;
            interactiveImageView.fitOrFillCanvasDoubleTap(isLandScape);
        } else {
            interactiveImageView.fitOrFillCanvas(isLandScape);
        }
    }

    @Override
    public void canvasAspectFill() {
        interactiveImageView.aspectFill();
    }

    @Override
    public void canvasImageSpringBack() {
        interactiveImageView.springBack();
    }

    /**
     * Leaves opacity mode before fitting, so clipping changes stop until the next touch turns it
     * on again.
     */
    @Override
    public void canvasImageFillfit(boolean isLandScape, boolean isDoubleTap) {
        isFirstTimeOpacityMode = false;
        interactiveImageView.fitOrFillCanvas(isLandScape, isDoubleTap);
    }

    public PaperSizeMM_500 getPaperSize() {
        return paperSizeMM;
    }

    /**
     * Reads the state index from the arguments on every call; -1, or no arguments at all, means an
     * ordinary preview.
     */
    public boolean isPhotoIDPreview() {
        Bundle arguments = getArguments();
        int cameraPhotoIdStateIndex = arguments != null ? arguments.getInt("CAMERA_PHOTO_ID_STATE_INDEX", -1) : -1;
        return cameraPhotoIdStateIndex != -1;
    }

    /**
     * Zero by zero until the image view has been laid out.
     */
    public Size getInteractiveImageViewSize() {
        return new Size(interactiveImageView.getWidth(), interactiveImageView.getHeight());
    }

    public InteractiveImageView getInteractiveImageView() {
        return interactiveImageView;
    }

    /**
     * Forwards gestures to the view model together with the current view size and image data,
     * unclipping while the image moves and clipping again when the gesture ends.
     */
    InteractiveImageView.InteractiveImageViewInteractedListener interactiveImageViewInteractedListener = new InteractiveImageView.InteractiveImageViewInteractedListener() {
        @Override
        public void onScale(float scale, float scaleFocusX, float scaleFocusY) {
            // The view size is read on every event, so the view model always works with the
            // current pixel size.
            viewModel.onScale(scale, scaleFocusX, scaleFocusY, getInteractiveImageViewSize(), getImageData());
            setClipChildren(false);
        }

        @Override
        public void onRotate(float rotation, float rotationFocusX, float rotationFocusY) {
            viewModel.onRotate(rotation, rotationFocusX, rotationFocusY, getInteractiveImageViewSize(), getImageData());
            setClipChildren(false);
        }

        @Override
        public void onTranslate(float translationX, float translationY) {
            viewModel.onTranslate(translationX, translationY, getInteractiveImageViewSize(), getImageData());
            setClipChildren(false);
        }

        @Override
        public void onFinish() {
            setClipChildren(true);
        }

        @Override
        public void onReset() {
            // A reset empties the view model's preview matrix and clips again.
            viewModel.getPreviewMatrix().reset();
            setClipChildren(true);
        }

        // The first double tap on this page also reloads through refreshCustomImageLayout. When
        // the custom-length flag is set, the canvas is fitted or filled and the flag cleared; an
        // exception sets it and IS_FIRST_TIME_FITFIL back to true, so a later double tap tries
        // again.
        @Override
        public void onDoubleTab() {
            try {
                android.util.Log.d("DEV_LOG", "IS_TOUCH 3: " + ApplicationController.IS_TOUCH);
                if (oneTimeTouchEvent) {
                    oneTimeTouchEvent = false;
                    refreshCustomImageLayout();
                }
                if (ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN) {
                    if (ApplicationController.isDefaultPreviewFragmentedSelected) {
                        interactiveImageView.fitOrFillCanvasDoubleTap(ApplicationController.isPortrait);
                    } else {
                        interactiveImageView.fitOrFillCanvas(ApplicationController.isPortrait);
                    }
                    ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN = false;
                }
            } catch (Exception fe) {
                ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN = true;
                ApplicationController.IS_FIRST_TIME_FITFIL = true;
            }
        }

        // Turns on opacity mode, so the following gesture unclips and shows the overlay.
        @Override
        public void onTouchPerform() {
            ((PreviewActivity) getActivity()).isTouchenable = true;
            isFirstTimeOpacityMode = true;
        }

        // Clipping is restored before the flag is cleared, because setClipChildren does nothing
        // outside opacity mode.
        @Override
        public void onTouchRelease() {
            setClipChildren(true);
            isFirstTimeOpacityMode = false;
        }
    };
    /**
     * Cleared on the first double tap, so the reload in onDoubleTab runs once per fragment
     * instance.
     */
    private boolean oneTimeTouchEvent = true;

    /**
     * Offered only when the edit button is visible and clickable; the callback passed to
     * FeatureTooltipUtil asks the activity for the print-photo tooltip next.
     */
    private void showEditPhotoTooltip() {
        if (editButton.getVisibility() == View.VISIBLE && editButton.isClickable()) {
            FeatureTooltipUtil.showTooltip(getActivity(),
                    "HANDLER_EDIT_PHOTO_TOOLTIP",
                    1,
                    R.string.tooltip_edit_your_photo,
                    editButton,
                    HPToast.Position.BOTTOM,
                    () -> {
                        PreviewActivity previewActivity = (PreviewActivity) getActivity();
                        if (previewActivity != null) {
                            previewActivity.showTooltipPrintPhoto();
                        }
                    },
                    true,
                    true);
        }
    }

    /**
     * The pre-cut flow shows the sticker layout instead of the image and starts the sticker load
     * through message 2 after 200 ms; the reload flow shows the image; both hide the edit button.
     * Outside both flows only the sticker layout is hidden.
     */
    private void populatePreCutFlow() {
        boolean isPrecut = ((PreviewActivity) requireActivity()).isFromPreCutFlow();
        boolean isPrecutReload = ((PreviewActivity) requireActivity()).isFromPreCutReloadFlow();
        if (isPrecut) {
            preview_precut_view.setVisibility(View.VISIBLE);
            interactiveImageView.setVisibility(View.GONE);
            hideEditButton();
            handler.sendEmptyMessageDelayed(2, 200);
        } else if (isPrecutReload) {
            preview_precut_view.setVisibility(View.GONE);
            interactiveImageView.setVisibility(View.VISIBLE);
            hideEditButton();
        } else {
            preview_precut_view.setVisibility(View.GONE);
        }
    }

    /**
     * Clears earlier sticker images and backgrounds, blocks touches on both stickers, fills them
     * from StickersMatrix stretched with FIT_XY, and schedules the capture as message 1 after 300
     * ms.
     */
    public void loadImageInBackgroundForPreCut() {
        if (getActivity() == null)
            return;

        loadingImageSpinner.bringToFront();
        loadingImageSpinner.setVisibility(View.VISIBLE);

        // Resource 0 removes any image or background left from an earlier run before the new
        // bitmaps are set.
        mInteractiveTopImageview.setImageResource(0);
        mInteractiveTopImageview.setBackgroundResource(0);

        mInteractiveBottomImageview.setImageResource(0);
        mInteractiveBottomImageview.setBackgroundResource(0);

        mInteractiveTopImageview.setOnTouchListener((v, event) -> true);
        mInteractiveBottomImageview.setOnTouchListener((v, event) -> true);

        mInteractiveTopImageview.setImageBitmap(StickersMatrix.getInstance().getTopStickerBitmap());
        mInteractiveBottomImageview.setImageBitmap(StickersMatrix.getInstance().getBottomStickerBitmap());
        mInteractiveTopImageview.setScaleType(ImageView.ScaleType.FIT_XY);
        mInteractiveBottomImageview.setScaleType(ImageView.ScaleType.FIT_XY);

        handler.sendEmptyMessageDelayed(1, 300);
    }

    /**
     * Runs the pre-cut steps as delayed messages, and ignores every message once the fragment has
     * no activity: 1 captures the sticker layout, 2 loads the stickers, 3 locks touches after a
     * pre-cut reload, 4 shows the sticker outlines again.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {

            Activity activity = getActivity();
            if (activity != null) {
                if (msg.what == 1) {
                    handler.removeMessages(1);

                    // The first capture includes the outlines and is stored as the final preview
                    // bitmap; the second is taken after the outlines are set GONE and is stored as
                    // the final view bitmap.
                    Bitmap bitmap = ImageUtil.loadBitmapFromView(preview_precut_view);
                    StickersMatrix.getInstance().setFinalPreviewViewBitmap(bitmap);
                    outlineBottomSticker.setVisibility(View.GONE);
                    outlineTopSticker.setVisibility(View.GONE);

                    preview_precut_view.invalidate();
                    preview_precut_view.requestLayout();

                    Bitmap bm = ImageUtil.loadBitmapFromView(preview_precut_view);
                    StickersMatrix.getInstance().setFinalViewBitmap(bm);

                    // The activity sends the final bitmap, and message 4 brings the outlines back
                    // 100 ms later.
                    if (activity != null) {
                        ((PreviewActivity) getActivity()).sendFinalBitmapSticker();
                        handler.sendEmptyMessageDelayed(4, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(1, 250);
                    }
                } else if (msg.what == 2) {
                    handler.removeMessages(2);
                    loadImageInBackgroundForPreCut();
                } else if (msg.what == 3) {
                    handler.removeMessages(3);

                    // The container takes focus and consumes touches while the image view refuses
                    // both, so the reloaded image cannot be moved.
                    interactiveImageViewContainer.setFocusable(true);
                    interactiveImageViewContainer.setFocusableInTouchMode(true);
                    interactiveImageViewContainer.setOnTouchListener((v, event) -> true);

                    interactiveImageView.setFocusable(false);
                    interactiveImageView.setFocusableInTouchMode(false);
                    interactiveImageView.setOnTouchListener((v, event) -> true);
                } else if (msg.what == 4) {
                    outlineBottomSticker.setVisibility(View.VISIBLE);
                    outlineTopSticker.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }
    });

    /**
     * Handler Clean up to avoid memory issue...
     */
    private void handlerCleanUp() {
        // Drops pending messages 1–3. Both onDestroyView and onDestroy call this, and the handler
        // stays usable for a recreated view.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
        }
    }

    /**
     * Working canvas size shared by every edge listener: blueCornerTouchListener seeds it from
     * ApplicationController, each drag step moves it by 30, and the drag handlers clamp only their
     * own copy.
     */
    private int runtimeLandscapeWidth = 0, runtimeLandscapeHeight = 0, runtimeWidth = 0, runtimeHeight = 0;

    /**
     * Binds fresh edge listeners for the activity's dotted-line orientation and detaches the
     * handles of the other axis. In landscape the start line and left corners act as the left
     * edge, and the end line and right corners as the right edge. In portrait the top line and top
     * corners use the left-edge listener, and the bottom line and bottom corners use the
     * right-edge one.
     */
    private void blueCornerTouchListener() {
        Activity activity = getActivity();
        if (activity != null) {
            boolean isLandscape = ((PreviewActivity) activity).isLandscapeDottedLine();

            runtimeLandscapeWidth = ApplicationController.canvas_width;
            runtimeWidth = runtimeLandscapeWidth;

            runtimeLandscapeHeight = ApplicationController.canvas_height;
            runtimeHeight = runtimeLandscapeHeight;

            // for landscape
            if (isLandscape) {
                startVerticalLine.setOnTouchListener(new OnLeftBottomTouchListener(interactiveImageViewContainer));
                endVerticalLine.setOnTouchListener(new OnRightBottomTouchListener(interactiveImageViewContainer));

                leftTopCorner.setOnTouchListener(new OnLeftBottomTouchListener(interactiveImageViewContainer));
                leftBottomCorner.setOnTouchListener(new OnLeftBottomTouchListener(interactiveImageViewContainer));

                rightTopCorner.setOnTouchListener(new OnRightBottomTouchListener(interactiveImageViewContainer));
                rightBottomCorner.setOnTouchListener(new OnRightBottomTouchListener(interactiveImageViewContainer));

                // Other view touch
                topHorizontalLine.setOnTouchListener(null);
                bottomHorizontalLine.setOnTouchListener(null);
            } else {
                // portrait
                topHorizontalLine.setOnTouchListener(new OnLeftBottomTouchListener(interactiveImageViewContainer));
                bottomHorizontalLine.setOnTouchListener(new OnRightBottomTouchListener(interactiveImageViewContainer));

                leftTopCorner.setOnTouchListener(new OnLeftBottomTouchListener(interactiveImageViewContainer));
                rightTopCorner.setOnTouchListener(new OnLeftBottomTouchListener(interactiveImageViewContainer));

                leftBottomCorner.setOnTouchListener(new OnRightBottomTouchListener(interactiveImageViewContainer));
                rightBottomCorner.setOnTouchListener(new OnRightBottomTouchListener(interactiveImageViewContainer));

                // Other view touch
                startVerticalLine.setOnTouchListener(null);
                endVerticalLine.setOnTouchListener(null);
            }
        }
    }

    /**
     * Resizes from the left edge in landscape or the top edge in portrait: each move that shifts
     * the drag offset by more than one pixel since the last step adds 30 when moving left or up
     * and subtracts 30 otherwise, whatever the distance.
     */
    @SuppressLint("ClickableViewAccessibility")
    class OnLeftBottomTouchListener implements View.OnTouchListener {
        private float originX;
        private float originY;

        private int originWidth;
        private int originHeight;

        private LinearLayout container;
        private float lastXValue = 0;
        private float lastYValue = 0;

        public OnLeftBottomTouchListener(LinearLayout container) {
            this.container = container;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            ViewParent parent = view.getParent();
            // Stops ancestors from intercepting, so the drag is not taken over partway through the
            // gesture.
            parent.requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the handle moves with the resized
                    // layout, which would shift view-relative coordinates.
                    originX = event.getRawX();
                    originY = event.getRawY();
                    originWidth = container.getMeasuredWidth();
                    originHeight = container.getMeasuredHeight();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN) {

                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    ApplicationController.isRotate = true;
                    float delateValueX = event.getRawX() - originX;
                    float delateValueY = event.getRawY() - originY;
                    if (((PreviewActivity) getActivity()).isLandscapeDottedLine()) {
                        // Example: with runtimeWidth 900, a drag 10 px to the left gives offset
                        // -10, so the width becomes 930 and draggingRightLandProcess receives 930
                        // with height 600.
                        int absValue = (int) Math.abs(delateValueX - lastXValue);
                        if (lastXValue != delateValueX && absValue > 1) {
                            if (delateValueX < 0) {
                                runtimeWidth = runtimeWidth + 30;
                            } else {
                                runtimeWidth = runtimeWidth - 30;
                            }
                            lastXValue = delateValueX;
                            draggingRightLandProcess(runtimeWidth, 600);
                        }
                    } else {
                        int absValue = (int) Math.abs(delateValueY - lastYValue);
                        if (lastYValue != delateValueY && absValue > 1) {
                            if (delateValueY < 0) {
                                runtimeHeight = runtimeHeight + 30;
                            } else {
                                runtimeHeight = runtimeHeight - 30;
                            }
                            lastYValue = delateValueY;
                            draggingRightPortProcess(600, runtimeHeight);
                        }
                    }
                    return true;
            }
            return false;
        }
    }

    /**
     * Mirror of the left-edge listener: moving right or down grows the size by 30 per step. Moves
     * within one pixel of the start on both axes are not consumed, and ACTION_CANCEL is consumed
     * like ACTION_UP.
     */
    @SuppressLint("ClickableViewAccessibility")
    class OnRightBottomTouchListener implements View.OnTouchListener {
        private float originX;
        private float originY;

        private int originWidth;
        private int originHeight;

        private final LinearLayout container;
        private float lastXValue = 0;
        private float lastYValue = 0;

        public OnRightBottomTouchListener(LinearLayout container) {
            this.container = container;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            ViewParent parent = view.getParent();
            parent.requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    originX = event.getRawX();
                    originY = event.getRawY();
                    originWidth = container.getMeasuredWidth();
                    originHeight = container.getMeasuredHeight();
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (ApplicationController.IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN) {

                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    ApplicationController.isRotate = true;
                    float delateValueX = event.getRawX() - originX;
                    float delateValueY = event.getRawY() - originY;
                    if (Math.abs(delateValueX) < 1 && Math.abs(delateValueY) < 1) {
                        return false;
                    }
                    if (((PreviewActivity) getActivity()).isLandscapeDottedLine()) {
                        int absValue = (int) Math.abs(delateValueX - lastXValue);
                        if (lastXValue != delateValueX && absValue > 1) {
                            // In landscape the working height is reset to the container height
                            // measured at ACTION_DOWN.
                            runtimeHeight = originHeight;
                            if (delateValueX < 0) {
                                runtimeWidth = runtimeWidth - 30;
                            } else {
                                runtimeWidth = runtimeWidth + 30;
                            }
                            lastXValue = delateValueX;
                            draggingRightLandProcess(runtimeWidth, 600);
                        }
                    } else {
                        int absValue = (int) Math.abs(delateValueY - lastYValue);
                        if (lastYValue != delateValueY && absValue > 1) {
                            if (delateValueY < 0) {
                                runtimeHeight = runtimeHeight - 30;
                            } else {
                                runtimeHeight = runtimeHeight + 30;
                            }
                            lastYValue = delateValueY;
                            draggingRightPortProcess(600, runtimeHeight);
                        }
                    }
                    return true;
            }
            return false;
        }
    }

    /**
     * Minimum landscape canvas width by screen density: above 140 and below 320 dpi gives 240, 320
     * to 480 gives 210, above 480 gives 180, and 140 or less gives 0; for example 420 dpi yields
     * 210.
     */
    private int getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.e("PT Test", "metrics.densityDpi :- " + metrics.densityDpi);
        if (metrics.densityDpi > 140 && metrics.densityDpi < 320) {
            return 240;
        } else if (metrics.densityDpi >= 320 && metrics.densityDpi <= 480) {
            return 210;
        } else if (metrics.densityDpi >= 480) {
            return 180;
        } else {
            return 0;
        }
    }


    private final double onePixelValue = 30;
    private final int handlerDelay = 1;
    private final float maxDistanceTouch = 1;

    /**
     * Replaced on every drag step; holds the latest resize message.
     */
    private Handler draggingLayoutHandler;

    /**
     * Clamps the width between getScreenSize() and 2700, then applies it as message 1 on a new
     * handler a millisecond later. There the seek bar value is width/300 to one decimal, so 930
     * gives 3.1; below 1 it drops by 0.2 and is kept at least 0.5, so 240 gives 0.6.
     */
    private void draggingRightLandProcess(float finalWidth, int finalHeight) {

        int screenSize = getScreenSize();
        Log.e("PT Test", "screenSize :- " + screenSize);
        // At 420 dpi a width of 150 is raised to 210, and 3000 is cut to 2700.
        if (finalWidth > 2700) {
            finalWidth = 2700;
        } else if (finalWidth < screenSize) {
            finalWidth = screenSize;
        }
        Log.e("PT Test", "finalWidth :- " + finalWidth);
        final float finalWidthFinal = finalWidth;
        draggingLayoutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    draggingLayoutHandler.removeMessages(1);
                    double seekbarRange = (finalWidthFinal / 300);
                    // Dot as decimal separator so that parseFloat can read it back.
                    DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                    if (seekbarRange < 1) {
                        Log.e("PT Test", "seekbarRange :- " + seekbarRange);

                        Log.e("PT Test", "LessThen .5 mm :- " + ApplicationController.MANAGE_CANVAS_AND_RURAL_LESS_THEN_2_INCH_FOR_POINT_5);
                        seekbarRange = (seekbarRange + ApplicationController.MANAGE_CANVAS_AND_RURAL_LESS_THEN_2_INCH_FOR_POINT_5) - (ApplicationController.MANAGE_CANVAS_AND_RURAL_LESS_THEN_2_INCH_FOR_POINT_5 + 0.2);

                        if (seekbarRange < 0.5) {
                            seekbarRange = 0.5;
                        }

                        Log.e("PT Test", "seekbarRange After:- " + seekbarRange);
                    }
                    ((PreviewActivity) getActivity()).setSeekBar(Float.parseFloat(df.format(seekbarRange)));

                    try {
                        // Set fragement prview canvas size
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) interactiveImageViewContainer.getLayoutParams();
                        // The "W," prefix makes ConstraintLayout derive the width from the height,
                        // and the float width is written as, for example, 930.0.
                        params.dimensionRatio = "W," + finalWidthFinal + ":" + finalHeight;
                        interactiveImageViewContainer.setLayoutParams(params);
                        interactiveImageViewContainer.invalidate();
                        interactiveImageViewContainer.forceLayout();
                        interactiveImageViewContainer.requestLayout();

                        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) canvasDraggingContainer.getLayoutParams();
                        params1.dimensionRatio = finalWidthFinal + ":" + finalHeight;
                        canvasDraggingContainer.setLayoutParams(params1);
                        canvasDraggingContainer.invalidate();
                        canvasDraggingContainer.forceLayout();
                        canvasDraggingContainer.requestLayout();

                        // The stored width follows the rounded seek-bar value, so below 1 it is
                        // smaller than the width applied to the layout: 240 is stored as about
                        // 180.
                        ApplicationController.canvas_width = (int) (seekbarRange * 300);
                        ApplicationController.canvas_height = finalHeight;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        if (draggingLayoutHandler != null) {
            draggingLayoutHandler.removeMessages(1);
            draggingLayoutHandler.removeMessages(2);
        }
        draggingLayoutHandler.sendEmptyMessageDelayed(1, 1);
    }

    /**
     * Portrait counterpart: the height is clamped to 150 through 2700 and applied as message 2 a
     * millisecond later, with seek bar height/300 to one decimal and no lower adjustment; for
     * example 450 gives 1.5. ApplicationController gets width 600 and a height of seekbarRange
     * times 300.
     */
    private void draggingRightPortProcess(int finalWidth, float finalHeight) {
        if (finalHeight > 2700) {
            finalHeight = 2700f;
        } else if (finalHeight < 150) {
            finalHeight = 150f;
        }
        final float finalHeightFinal = finalHeight;

        draggingLayoutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                if (msg.what == 2) {
                    draggingLayoutHandler.removeMessages(2);
                    double seekbarRange = (finalHeightFinal / 300);
                    // Dot as decimal separator so that parseFloat can read it back.
                    DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                    ((PreviewActivity) getActivity()).setSeekBar(Float.parseFloat(df.format(seekbarRange)));

                    try {
                        // Set fragement prview canvas size
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) interactiveImageViewContainer.getLayoutParams();
                        // The "H," prefix makes ConstraintLayout derive the height from the width.
                        params.dimensionRatio = "H," + finalWidth + ":" + finalHeightFinal;
                        interactiveImageViewContainer.setLayoutParams(params);
                        interactiveImageViewContainer.invalidate();
                        interactiveImageViewContainer.forceLayout();
                        interactiveImageViewContainer.requestLayout();


                        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) canvasDraggingContainer.getLayoutParams();
                        params1.dimensionRatio = finalWidth + ":" + finalHeightFinal;
                        canvasDraggingContainer.setLayoutParams(params1);
                        canvasDraggingContainer.invalidate();
                        canvasDraggingContainer.forceLayout();
                        canvasDraggingContainer.requestLayout();

                        ApplicationController.canvas_height = (int) (seekbarRange * 300);
                        ApplicationController.canvas_width = finalWidth;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        if (draggingLayoutHandler != null) {
            draggingLayoutHandler.removeMessages(1);
            draggingLayoutHandler.removeMessages(2);
        }
        draggingLayoutHandler.sendEmptyMessageDelayed(2, 1);
    }

    /**
     * With a blank canvas the image container always clips. Otherwise changes happen only in
     * opacity mode: false unclips the containers and shows the overlay for
     * ApplicationController.isPortrait, and true clips again and hides both overlays.
     */
    private void setClipChildren(boolean isClipWhilePan) {
        if (!ApplicationController.isBlankCanvasSelected) {
            if (isFirstTimeOpacityMode) {
                // The outer container is unclipped too, so the image can draw beyond the canvas
                // while it moves.
                imageContainer.setClipChildren(isClipWhilePan);
                interactiveImageViewContainer.setClipChildren(isClipWhilePan);
                interactiveImageViewContainer.setClipToPadding(isClipWhilePan);
                interactiveImageViewContainer.invalidate();

                if (isClipWhilePan) {
                    opacity_portrait_view.setVisibility(View.GONE);
                    opacity_landscape_view.setVisibility(View.GONE);
                } else {
                    // The overlays are resized before they are shown, so they follow the current
                    // canvas offset.
                    setPortraitViewHW();
                    if (ApplicationController.isPortrait) {
                        opacity_portrait_view.setVisibility(View.VISIBLE);
                        opacity_landscape_view.setVisibility(View.GONE);
                    } else {
                        opacity_portrait_view.setVisibility(View.GONE);
                        opacity_landscape_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            interactiveImageViewContainer.setClipChildren(true);
            interactiveImageViewContainer.setClipToPadding(true);
            interactiveImageViewContainer.invalidate();
        }
    }

    /**
     * Sizes the blur strips from the dragging container's top and left offsets plus fixed
     * dimension resources. Nothing changes while an offset is 0, as before the first layout; a top
     * of 100 px gives the portrait top strip a height of 100 plus dimen_10.
     */
    private void setPortraitViewHW() {
        if (canvasDraggingContainer.getTop() > 0) {
            pTopBlur.getLayoutParams().height = (int) (canvasDraggingContainer.getTop() + getResources().getDimension(R.dimen.dimen_10));
            pTopBlur.invalidate();
            pTopBlur.requestLayout();
        }

        if (canvasDraggingContainer.getTop() > 0) {
            pBottomBlur.getLayoutParams().height = (int) (canvasDraggingContainer.getTop() + getResources().getDimension(R.dimen.dimen_9));
            pBottomBlur.invalidate();
            pBottomBlur.requestLayout();
        }

        if (canvasDraggingContainer.getLeft() > 0) {
            // Landscape top , bottom
            landTopBlur.getLayoutParams().height = (int) (canvasDraggingContainer.getTop() + getResources().getDimension(R.dimen.dimen_23));
            // landLeft
            landLeftBlur.getLayoutParams().width = (int) (canvasDraggingContainer.getLeft() + getResources().getDimension(R.dimen.dimen_9));
            landLeftBlur.invalidate();
            landLeftBlur.requestLayout();
        }

        if (canvasDraggingContainer.getLeft() > 0) {
            landBottomBlur.getLayoutParams().height = (int) (canvasDraggingContainer.getTop() + getResources().getDimension(R.dimen.dimen_23));

            // landRight
            landRightBlur.getLayoutParams().width = (int) (canvasDraggingContainer.getLeft() + getResources().getDimension(R.dimen.dimen_9));
            landRightBlur.invalidate();
            landRightBlur.requestLayout();
        }
    }

    /**
     * Takes only the width from the given params, sets the height to 0 and centres the children.
     */
    @Override
    public void updateBlurDottedPortView(ViewGroup.LayoutParams params) {
        ViewGroup.LayoutParams params1 = blurDottedPortView.getLayoutParams();
        params1.height = 0;
        params1.width = params.width;
        blurDottedPortView.setLayoutParams(params1);
        blurDottedPortView.setGravity(Gravity.CENTER);
    }

    /**
     * Takes only the height from the given params, sets the width to 0 and centres the children.
     */
    @Override
    public void updateBlurDottedLandView(ViewGroup.LayoutParams params) {
        ViewGroup.LayoutParams params2 = blurDottedLandView.getLayoutParams();
        params2.height = params.height;
        params2.width = 0;
        blurDottedLandView.setLayoutParams(params2);
        blurDottedLandView.setGravity(Gravity.CENTER);
    }

    private void showFitPhotoTooltip() {
    }

    /**
     * Delayed layout steps for this page: 5 reveals the image and canvas and applies the top
     * sticker matrix, 6 turns on opacity mode, and 4 asks the activity to re-center fit/fill after
     * a custom reload. As a field initializer it already exists when onCreateView posts to it.
     */
    private Handler fitFillHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 5) {
                interactiveImageView.setVisibility(View.VISIBLE);
                canvasDraggingContainer.setVisibility(View.VISIBLE);
                interactiveImageView.invalidate();
                interactiveImageView.forceLayout();
                interactiveImageView.setImageMatrix(StickersMatrix.getInstance().getTopStickerMatrix());

            } else if (msg.what == 4) {
                ((PreviewActivity) getActivity()).handleFitFillClickCenter();
            } else if (msg.what == 6) {
                isFirstTimeOpacityMode = true;
            }
            return true;
        }
    });

    private int fitfillDelay = 500;
}
