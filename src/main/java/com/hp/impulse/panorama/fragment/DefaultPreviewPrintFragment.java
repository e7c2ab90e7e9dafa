/*
 * Shows one item of a print preview, either a still image or a video, with its selection badge,
 * edit button, tile masks and a pre-cut sticker view. onCreate reads the item from arguments or
 * saved state. onCreateView binds the views, sets the aspect ratio and adds a one-shot layout
 * listener that calls loadImage. From there loadImageInBackground either builds a photo ID bitmap
 * or hands the image to ImagePreviewUtil with imageLoadCallback, and the callback ends in
 * handleImageLoadedSuccess or handleImageLoadedError. Video plays through a MediaPlayer that is
 * created once the TextureView surface exists. The pre-cut flow is a chain of delayed handler
 * messages (2, then 1, then 4) that fills the sticker views and captures them as bitmaps.
 */
package com.hp.impulse.panorama.fragment;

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
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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
import com.hp.impulse.panorama.activity.PreviewPrintActivity;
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
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DefaultPreviewPrintFragment extends PreviewFragment implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    /**
     * Log tag; the other four constants are the Bundle keys read by fillData and written by
     * newInstance and onSaveInstanceState.
     */
    public static final String TAG = DefaultPreviewPrintFragment.class.getSimpleName();
    public static final String POSITION = "POSITION";
    public static final String SINGLE_IMAGE = "SINGLE_IMAGE";
    public static final String DISABLE_TRANSFORMATIONS = "DISABLE_TRANSFORMATIONS";
    public static final String IMAGE_DATA = "image_data";

    /**
     * Alpha for a marked image and an enabled edit button; ALPHA_FADE dims unmarked images and a
     * disabled edit button.
     */
    private static final float ALPHA_OPAQUE = 1.0F;
    private static final float ALPHA_FADE = 0.4F;

    /**
     * Local copy of the mark state; the stored state lives in PreviewImageController at this
     * fragment's position.
     */
    private boolean picHasBeenSelected = false;
    private boolean isSingleImage;
    private boolean disableTransformations = false;
    /**
     * Held weakly so this fragment doesn't keep its host activity alive; get() may return null
     * once the activity is gone.
     */
    private WeakReference<OnInteractionListener> listener;
    /**
     * Starts at NONE, so the first updatePreview call finds a different size and reloads the
     * image.
     */
    private PhotoIDUtils.PaperSizeMM_500 paperSizeMM = PhotoIDUtils.PaperSizeMM_500.NONE;
    private int position;
    private ImageData imageData;
    /**
     * Bit i of fourTileMask or nineTileMask matches index i of these lists; updateClickListeners
     * attaches tile click handlers to whatever views they hold.
     */
    private ArrayList<ImageView> fourTileSquares = new ArrayList<>();
    private ArrayList<ImageView> nineTileSquares = new ArrayList<>();
    /**
     * Every tile bit starts set (four and nine bits), so all tiles count as selected until one is
     * tapped.
     */
    private int fourTileMask = 0b1111;
    private int nineTileMask = 0b111111111;
    private TileMode currentTileMode = TileMode.NONE;
    /**
     * Created in onSurfaceTextureAvailable and freed by releaseMediaPlayer together with
     * videoSurface; both are null when no video is loaded.
     */
    private MediaPlayer mediaPlayer;
    private Surface videoSurface;
    /**
     * Video size in pixels, filled in onPrepared; both stay 0 until the player is prepared, which
     * is what onSurfaceTextureSizeChanged uses before that.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * A pending seek target replayed by onSeekComplete when it is 0 or more; seekTo resets it to
     * -1.
     */
    private int mSeekIntent;
    /**
     * Handles the pre-cut messages: 2 loads the sticker bitmaps, 1 captures the sticker view, 3
     * locks touch input and 4 shows the outlines again. Each handler first checks that the
     * fragment still has an activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if(msg.what ==1) {
                    // Drops duplicate capture requests queued by repeated sticker loads, so one
                    // capture runs per burst.
                    handler.removeMessages(1);
                    // The first capture is taken while the outline views are still visible and is
                    // stored as the final preview bitmap.
                    Bitmap bitmap = ImageUtil.loadBitmapFromView(preview_precut_view);
                    StickersMatrix.getInstance().setFinalPreviewViewBitmap(bitmap);
                    outlineBottomSticker.setVisibility(View.GONE);
                    outlineTopSticker.setVisibility(View.GONE);
                    preview_precut_view.invalidate();
                    preview_precut_view.requestLayout();
                    // This second capture is taken after both outlines are set GONE and the layout
                    // is refreshed, and is stored as the final overlay bitmap.
                    Bitmap OverlayBitmap = ImageUtil.loadBitmapFromView(preview_precut_view);
                    StickersMatrix.getInstance().setFinalViewBitmap(OverlayBitmap);

                    if(activity !=null){
                        ((PreviewPrintActivity)getActivity()).sendFinalBitmapSticker();
                        // Once the activity has been sent the bitmaps, message 4 brings the
                        // outlines back 100 ms later.
                        handler.sendEmptyMessageDelayed(4, 100);
                     } else {
                        handler.sendEmptyMessageDelayed(1, 250);
                    }
                } else if(msg.what ==2) {
                    handler.removeMessages(2);
                    loadImageInBackgroundForPreCut();

                } else if(msg.what ==3) {
                    handler.removeMessages(3);
                    // The container is made focusable and, like the image view, gets a listener
                    // that consumes every touch. This freezes pan, zoom and rotate in the pre-cut
                    // reload flow.
                    interactiveImageViewContainer.setFocusable(true);
                    interactiveImageViewContainer.setFocusableInTouchMode(true);
                    interactiveImageViewContainer.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    interactiveImageView.setFocusable(false);
                    interactiveImageView.setFocusableInTouchMode(false);
                    interactiveImageView.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                } else if(msg.what ==4) {
                    outlineBottomSticker.setVisibility(View.VISIBLE);
                    outlineTopSticker.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }
    });
    /**
     * Scoped to the host activity and keyed by the image's original content URI in onCreateView,
     * so fragments showing the same image share one view model.
     */
    private DefaultPreviewFragmentViewModel viewModel;
    @BindView(R.id.preview_txt_edit)
    View editButton;
    @BindView(R.id.not_selected)
    HPTextView picNotSelected;
    @BindView(R.id.selected)
    HPTextView picSelected;
    @BindView(R.id.rl_no_connection)
    LinearLayout noConnectionBundle;
    @BindView(R.id.single_image_preview_container)
    ConstraintLayout imageContainer;
    @BindView(R.id.interactive_image_view_container)
    LinearLayout interactiveImageViewContainer;
    @BindView(R.id.interactive_image_view)
    InteractiveImageView interactiveImageView;
    @BindView(R.id.loading_image_spinner)
    ProgressBar loadingImageSpinner;
    @BindView(R.id.video_texture_view_container)
    FrameLayout videoTextViewContainer;
    @BindView(R.id.video_texture_view)
    TextureView videoTextureView;
    @BindView(R.id.btn_video_play)
    ImageView videoPlayButton;
    /**
     * The sticker layout that message 1 captures into StickersMatrix; it is visible only in the
     * pre-cut flow.
     */
    @BindView(R.id.preview_stickers_parent_view)
    ConstraintLayout preview_precut_view;
    @BindView(R.id.outline_top_sticker)
    View outlineTopSticker;
    @BindView(R.id.card_top_sticker)
    MaterialCardView card_top_sticker;
    @BindView(R.id.outline_bottom_sticker)
    View outlineBottomSticker;
    @BindView(R.id.card_bottom_sticker)
    MaterialCardView card_bottom_sticker;
    @BindView(R.id.interactive_top_image_view)
    RoundedImageView mInteractiveTopImageview;
    @BindView(R.id.interactive_bottom_image_view)
    RoundedImageView mInteractiveBottomImageview;
    /**
     * Guide views around the image; onCreateView shows the left and right pair, the "22" pair or
     * the top and bottom pair, depending on ApplicationController flags.
     */
    @BindView(R.id.leftVW)
    View leftVW;
    @BindView(R.id.left22VW)
    View left22VW;
    @BindView(R.id.rightVW)
    View rightVW;
    @BindView(R.id.right22VW)
    View right22VW;
    @BindView(R.id.topVW)
    View topVW;
    @BindView(R.id.bottomVW)
    View bottomVW;
    /**
     * Assumes the host is a PreviewPrintActivity whose presenter is set; the editor opens through
     * the presenter.
     */
    public void clickEditPicture() { ((PreviewPrintActivity)getActivity()).presenter.goToConfigEditor(); }

    /**
     * Picasso callback for image loads. On success it takes one of three paths: video draws its
     * thumbnail, photo ID finishes at once, and any other image first waits for the view model to
     * measure the image.
     */
    private Callback imageLoadCallback = new Callback() {
        @Override
        public void onSuccess() {
             // The load can finish after the fragment is detached, in which case nothing is
             // touched.
             if (getActivity() == null) {
                Log.d(TAG, "Activity is null, aborting image load callback");
                return;
            }
           if(getImageData().isVideo) {
                drawVideoBitmap();

                 handleImageLoadedSuccess();
            } else if (isPhotoIDPreview()) {
                handleImageLoadedSuccess();
            } else {
               // The observer is attached before measureImageSize starts the work, and it removes
               // itself on the first true value so later loads through the shared view model don't
               // rerun handleImageLoadedSuccess through it.
               viewModel.hasFinishWork().observe(DefaultPreviewPrintFragment.this,
                        new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean value) {
                                if(value !=null && value){
                                    viewModel.hasFinishWork().removeObserver(this);
                                    handleImageLoadedSuccess();
                                }
                            }
                        });
                // Uses the image view's current pixel size; this is 0x0 before layout, which is
                // why the first load waits for the global layout listener.
                viewModel.measureImageSize(getImageData(),
                        getInteractiveImageViewSize());
            }
        }

        @Override
        public void onError(Exception e) {
            // Picasso failed, so handleImageLoadedError tries a second loader before showing the
            // error.
            handleImageLoadedError();
        }
    };

    public boolean isMenuCollageSelected() {
        return ((PreviewPrintActivity) getActivity()).isMenuCollageSelected();
    }

    /**
     * Each view is checked for null because this can be called before the views are bound or after
     * they are gone; the video play button is hidden only for video items.
     */
    public void hideAllButtons() {
        if (editButton != null) {
            editButton.setVisibility(View.INVISIBLE);
        }

        if (picNotSelected != null) {
            picNotSelected.setVisibility(View.INVISIBLE);
        }

        if (picSelected != null) {
            picSelected.setVisibility(View.INVISIBLE);
        }

        if (imageData != null && imageData.isVideo) {
            hideVideoPlayerButton();
        }
    }

    public void showEditButton() {
        if(editButton != null) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setAlpha(ALPHA_OPAQUE);
            editButton.setClickable(true);
        }
    }
    public void hideEditButton() {
        if(editButton != null)
            editButton.setVisibility(View.INVISIBLE);
    }
    /**
     * Keeps the button on screen but dimmed to 0.4 and not clickable; disableEditClickButton below
     * also blocks clicks but leaves the alpha as it was.
     */
    public void disableEditButton() {
        if(editButton != null) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setAlpha(ALPHA_FADE);
            editButton.setClickable(false);
        }
    }
    public void disableEditClickButton() {
        if(editButton != null) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setClickable(false);
        }
    }

    @Override
    public void updatePreview(SprocketDeviceType sprocketDeviceType) {
        boolean isPreTest = false;
        // requireActivity throws when the fragment is not attached, so callers must only use this
        // while attached.
        boolean isFromPreCut = ((PreviewPrintActivity)requireActivity()).isFromPreCutFlow();
        boolean retrivePrecut = ((PreviewPrintActivity)requireActivity()).isFromPreCutReloadFlow();
        if( isFromPreCut ||  retrivePrecut){
            if (sprocketDeviceType == SprocketDeviceType.HP200 ||
                    sprocketDeviceType == SprocketDeviceType.HP500 ||
                    sprocketDeviceType == SprocketDeviceType.IBIZA ||
                    sprocketDeviceType == SprocketDeviceType.IMPULSE ||
                    sprocketDeviceType == SprocketDeviceType.MAUI) {
                  PhotoIDUtils.PaperSizeMM_500.byDeviceType(sprocketDeviceType);
            } else {
                PhotoIDUtils.PaperSizeMM_500.byDeviceType(SprocketDeviceType.HP500);
                // A pre-cut flow with a device type outside the five listed marks a pretest, which
                // later shows the incompatible-printer dialog.
                isPreTest = true;
            }
        } else {
            PhotoIDUtils.PaperSizeMM_500.byDeviceType(sprocketDeviceType);
        }
        // The size compared here comes from the HP500 entry. So the ratio update and reload run
        // only when paperSizeMM still holds another size, such as the initial NONE; after that,
        // only photo ID previews reload.
        PhotoIDUtils.PaperSizeMM_500 newPaperSizeMM = PhotoIDUtils.PaperSizeMM_500.byDeviceType(SprocketDeviceType.HP500);
        PhotoIDUtils.PaperSizeMM_500 oldPaperSizeMM = paperSizeMM;
        paperSizeMM = newPaperSizeMM;
        if (newPaperSizeMM.width != oldPaperSizeMM.width || newPaperSizeMM.height != oldPaperSizeMM.height) {
            updatePreviewRatio(newPaperSizeMM.width, newPaperSizeMM.height);
            loadImage();
        } else if (isPhotoIDPreview()) {
            // Photo ID previews reload even when the size is unchanged, because generatePhotoID
            // reads paperSizeMM while building the bitmap.
            loadImage();
        }
        // The dialog waits one second on the main looper and is skipped when the device type is
        // NONE or the activity is gone.
        if (isPreTest) {
            if (sprocketDeviceType != SprocketDeviceType.NONE) {
                Activity activity = getActivity();
                if (activity != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> {
                        DialogUtils.buildDialogIncompatiblePrinter(activity);
                    }, 1000);
                }
            }
        }

    }

    @Override
    public void updatePreviewRatio(int newW, int newH) {
        int w = ApplicationController.canvas_width;
        int h = ApplicationController.canvas_height;
        ApplicationController.PHOTO_SAVE_WIDTH = w;
        ApplicationController.PHOTO_SAVE_HEIGHT = h;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) interactiveImageViewContainer.getLayoutParams();
        // ConstraintLayout reads a "w:h" string; a 1200 by 800 canvas gives "1200:800". Locale.US
        // keeps the digits ASCII on every locale.
        params.dimensionRatio = String.format(Locale.US, "%d:%d", w, h);

        interactiveImageViewContainer.setLayoutParams(params);

        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) videoTextViewContainer.getLayoutParams();
        params1.dimensionRatio = String.format(Locale.US, "%d:%d", w, h);

        videoTextViewContainer.setLayoutParams(params1);
        // Invalidating and requesting layout on all three views makes the new ratio take effect on
        // the next layout pass.
        interactiveImageView.invalidate();
        interactiveImageView.requestLayout();
        interactiveImageViewContainer.invalidate();
        interactiveImageViewContainer.requestLayout();
        videoTextViewContainer.invalidate();
        videoTextViewContainer.requestLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take priority over saved state. When neither exists, the error path runs, so
        // the fragment shows its no-connection state instead of crashing here.
        if (getArguments() != null) {
            fillData(getArguments());
        } else if (savedInstanceState != null) {
            fillData(savedInstanceState);
        } else if (imageLoadCallback != null){
            Log.e(TAG, "This fragment can't be created properly because mandatory data are missing.");
            imageLoadCallback.onError(new Exception());
        } else {
            throw new IllegalArgumentException("Fragment has no required data to load.");
        }

        // The host activity must implement OnInteractionListener or this cast throws
        // ClassCastException.
        OnInteractionListener listener = (OnInteractionListener) getActivity();
        this.listener = new WeakReference<OnInteractionListener>(listener);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }


    /**
     * Reads the item, the single-image flag, the position and the transform lock. Missing keys
     * give null, false and 0, and DISABLE_TRANSFORMATIONS defaults to false.
     */
    private void fillData(Bundle savedInstanceState){
        imageData = (ImageData)savedInstanceState.getParcelable(IMAGE_DATA);
        isSingleImage = savedInstanceState.getBoolean(SINGLE_IMAGE);
        position = savedInstanceState.getInt(POSITION);
        disableTransformations = savedInstanceState.getBoolean(DISABLE_TRANSFORMATIONS, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // disableTransformations is not written here. On recreation onCreate reads the arguments
        // first, which still hold it.
        outState.putParcelable(IMAGE_DATA, imageData);
        outState.putInt(POSITION, position);
        outState.putBoolean(SINGLE_IMAGE, isSingleImage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife binding must come before any of the @BindView fields are used below.
        View view = inflater.inflate(R.layout.fragment_interactive_image_print, container, false);
        ButterKnife.bind(this, view);
        loadingImageSpinner.setVisibility(View.GONE);
        noConnectionBundle.setVisibility(View.GONE);
        interactiveImageView.setBasicInteraction(true);
        // The arguments come from the NONE paper size, but updatePreviewRatio takes the ratio from
        // the canvas size.
        updatePreviewRatio(PhotoIDUtils.PaperSizeMM_500.NONE.width, PhotoIDUtils.PaperSizeMM_500.NONE.height);

        // Consumes every touch until an image is loaded; handleImageLoadedSuccess replaces this
        // listener.
        interactiveImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Gesture callbacks that feed the view model are attached only for still images and photo
        // ID previews.
        if(!imageData.isVideo || isPhotoIDPreview()) {
            interactiveImageView.setListener(interactiveImageViewInteractedListener);
        }

        // A single-image preview shows no selection badges; in multi-image mode
        // setupPreviewFragmentButtons later replaces the unselected badge's listener.
        if (isSingleImage) {
            picNotSelected.setVisibility(View.GONE);
            picSelected.setVisibility(View.GONE);
        } else {
            picNotSelected.setVisibility(View.VISIBLE);
            picSelected.setVisibility(View.VISIBLE);
            picNotSelected.setOnClickListener((l) -> {
                selectDeselectPhoto(!getCurrentPreviewImage().isMarked());
            });
            picSelected.setOnClickListener((l) -> {
                selectDeselectPhoto(getCurrentPreviewImage().isMarked());
            });
        }

        videoPlayButton.setOnClickListener((l) -> {
            toggleVideoPlay();
        });

        // Player creation waits for onSurfaceTextureAvailable, so a video can only play once the
        // TextureView has its surface.
        videoTextureView.setSurfaceTextureListener(this);
        addLayoutListener();

        FragmentActivity context = (FragmentActivity) getContext();
        // ViewModelProviders.of with the activity gives an activity-scoped store, and the content
        // URI key picks one view model per image.
        viewModel = ViewModelProviders.of(context).get(imageData.getOriginalContentUri(),
                DefaultPreviewFragmentViewModel.class);
        // Photo booth mode hides all six guide views. Otherwise a frame image shows left and
        // right, equal width and height shows the "22" pair, and anything else shows top and
        // bottom.
        if(!ApplicationController.ISPHOTOBOOTH){
            if(ApplicationController.isFrameIMageType){
                leftVW.setVisibility(View.VISIBLE);
                rightVW.setVisibility(View.VISIBLE);
                topVW.setVisibility(View.INVISIBLE);
                bottomVW.setVisibility(View.INVISIBLE);
                right22VW.setVisibility(View.INVISIBLE);
                left22VW.setVisibility(View.INVISIBLE);
            } else if(ApplicationController.isEqualwidthHiegth){
                topVW.setVisibility(View.INVISIBLE);
                bottomVW.setVisibility(View.INVISIBLE);
                leftVW.setVisibility(View.INVISIBLE);
                rightVW.setVisibility(View.INVISIBLE);
                right22VW.setVisibility(View.VISIBLE);
                left22VW.setVisibility(View.VISIBLE);
            } else{
                topVW.setVisibility(View.VISIBLE);
                bottomVW.setVisibility(View.VISIBLE);
                leftVW.setVisibility(View.INVISIBLE);
                rightVW.setVisibility(View.INVISIBLE);
                right22VW.setVisibility(View.INVISIBLE);
                left22VW.setVisibility(View.INVISIBLE);
            }
        } else{
            leftVW.setVisibility(View.INVISIBLE);
            rightVW.setVisibility(View.INVISIBLE);
            topVW.setVisibility(View.INVISIBLE);
            bottomVW.setVisibility(View.INVISIBLE);
            right22VW.setVisibility(View.INVISIBLE);
            left22VW.setVisibility(View.INVISIBLE);
        }
        // Only a fresh creation clears the stored transformation, so a restored fragment keeps the
        // user's pan, zoom and rotation.
        if(savedInstanceState == null) {
            viewModel.resetTransformation();
        }

        // Observed with the activity as lifecycle owner. A measuring exception is passed to the
        // interaction listener when it is still alive.
        viewModel.hasWorkException().observe(context, exception -> {
            if (exception != null) {
                OnInteractionListener listener = this.listener.get();
                if (listener != null) {
                    listener.onImageMeasureFail(exception);
                }
            }
        });

        // Clears any rotation left on the root view so the preview is drawn upright.
        view.setRotation(0f);

        return view;
    }

    /**
     * Expects mediaPlayer to exist, which is only true after the surface became available for a
     * video item.
     */
    private void toggleVideoPlay() {
        if (mediaPlayer.isPlaying()) {
            stopVideo();
        } else {
            mediaPlayer.start();
            // While playing, the button shows the stop icon and the texture container is visible
            // above the still image area.
            videoPlayButton.setImageResource(R.drawable.preview_video_stop);
            videoTextViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pausing alone would leave the last played frame, so the player seeks back to the item's
     * video offset. The play icon is restored even when nothing was playing.
     */
    public void stopVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo((int)imageData.getVideoOffset());
            videoTextViewContainer.setVisibility(View.INVISIBLE);
        }
        videoPlayButton.setImageResource(R.drawable.preview_video_play);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The steps run in order: hide the spinner, refresh the badges and edit button, reattach
        // click handlers (onPause removes them) and apply the shared-queue rule. Then still images
        // hide the video area, the tooltips are shown and the pre-cut state is set.
        loadingImageSpinner.setVisibility(View.GONE);

        setupPreviewFragmentButtons(getCurrentPreviewImage().isMarked());
        updateClickListeners();
        sharedQueueSetup();

        if(!getImageData().isVideo){
            hideVideoPlayer();
        }
        showEditPhotoTooltip();
        showFitPhotoTooltip();
        populatePreCutFlow();
    }

    public void sharedQueueSetup() {
        // If in shared queue guest mode and is single image preview fragment,
        // don't allow tile option.
        if (isSingleImage && SharedQueueUtil.isGuestModeActive(getActivity())) {
            setTileMode(TileMode.NONE);
        }
        ((PreviewPrintActivity) getActivity()).presenter.setUpSharedQueueMultiSelect();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the edit click while paused; updateClickListeners attaches it again on resume.
        editButton.setOnClickListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The displayed bitmap is recycled before the handler queue is cleared; after this the
        // image view must not draw that bitmap again.
        imageViewCleanUp();
        handlerCleanUp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handlerCleanUp();
    }

    public static DefaultPreviewPrintFragment newInstance(int position, boolean edittolead) {
        // -1 means no photo ID camera state, so isPhotoIDPreview returns false and transformations
        // stay enabled.
        return newInstance(position, edittolead, -1);
    }

    public static DefaultPreviewPrintFragment newInstance(int position, boolean edittolead, int CameraPhotoIDstateIndex) {
        // Reads the item from PreviewImageController at this position; the ImageData put into the
        // arguments is that same object.
        ImageData imageData = PreviewImageController.getInstance().get(position).getImageData();
        // Assigns the position-based index if no selection index has been set yet
        if (imageData.getSelectionIndex() <= 0) {
            imageData.setOriginalIndex(position + 1);
            imageData.setSelectionIndex(position + 1);
        }

        // Any state index other than -1 locks transformations; for example, index 0 gives true and
        // -1 gives false.
        boolean disableTransformations = CameraPhotoIDstateIndex != -1;

        DefaultPreviewPrintFragment fragment = new DefaultPreviewPrintFragment();
        Bundle args = new Bundle();
        args.putParcelable(IMAGE_DATA, imageData);
        args.putInt(POSITION, position);
        // isPhotoIDPreview reads this key back from the arguments.
        args.putInt("CAMERA_PHOTO_ID_STATE_INDEX", CameraPhotoIDstateIndex);
        args.putBoolean(SINGLE_IMAGE, edittolead);
        args.putBoolean(DISABLE_TRANSFORMATIONS, disableTransformations);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refreshCustomImageLayout() {
    }

    /**
     * Ends a successful load: the spinner is hidden, the touch lock is replaced, the image may be
     * fitted, the event is posted and the badges are refreshed.
     */
    private void handleImageLoadedSuccess() {
        loadingImageSpinner.setVisibility(View.GONE);
        // Returning true consumes the touch. Locked or video items therefore stay blocked, while
        // other items return false so the view's own gesture handling runs.
        interactiveImageView.setOnTouchListener(
                (event,v)->disableTransformations || imageData.isVideo);
        // Square images and locked photo ID previews are fitted or filled at once, because the
        // user can't adjust them by hand.
        if (interactiveImageView.isSquare() || disableTransformations) {
            interactiveImageView.fitOrFill();
        }
        noConnectionBundle.setVisibility(View.GONE);
        // Other components learn which position finished loading through the ImageLoadedEvent.
        EventBus.getDefault().post(new ImageLoadedEvent(position));
        setupPreviewFragmentButtons(getCurrentPreviewImage().isMarked());
        if(((PreviewPrintActivity)requireActivity()).isFromPreCutReloadFlow()){
            // In the pre-cut reload flow, message 3 locks all touch input 100 ms after the image
            // appears.
            handler.sendEmptyMessageDelayed(3, 100);
        }
    }

    /**
     * Fallback after a Picasso failure: it loads the item's image URI with ImageUtil into the same
     * view. Only when that also fails, or there is no URI, does it show the no-connection bundle.
     */
    private void handleImageLoadedError() {
        Log.e("SPROCKET_LOG", "Failed to download or load image on Picasso.");
        if (imageData != null && imageData.getImageUri() != null) {
            Uri uri = Uri.parse(imageData.getImageUri());
            // On success this repeats only part of handleImageLoadedSuccess: the square fit, the
            // event and the spinner. The touch listener and badges are left as they were.
            boolean result = ImageUtil.loadWithoutPicaso(getContext(), uri, interactiveImageView);
            if (result) {
                if (interactiveImageView.isSquare()) {
                    interactiveImageView.fitOrFill();
                }
                EventBus.getDefault().post(new ImageLoadedEvent(position));
                loadingImageSpinner.setVisibility(View.GONE);
                return;
            }
        }
        Log.d("SPROCKET_LOG", "onError: FAILED TO LOAD IMAGE AT ALL");
        showNoConnectionErrorMessage();
    }

    /**
     * Stores the mark in the controller before refreshing the buttons. Any exception from the
     * refresh, such as requireActivity throwing while detached, is only logged.
     */
    public void selectPhoto(boolean isSelected) {
        picHasBeenSelected = isSelected;
        PreviewImageController.getInstance().get(position).setMarked(picHasBeenSelected);
        try {
            setupPreviewFragmentButtons(isSelected);
        }catch (Exception e) {
            Log.e(TAG, "Make sure view is visible...");
        }
    }

    /**
     * isSelected is the state being left, so true means unmark. In shared-queue guest mode the tap
     * only reruns the presenter's multi-select setup.
     */
    private void selectDeselectPhoto(boolean isSelected) {
        if (SharedQueueUtil.isGuestModeActive(getActivity())) {
            ((PreviewPrintActivity) getActivity()).presenter.setUpSharedQueueMultiSelect();
        } else {
            picHasBeenSelected = isSelected;

            // This keeps the last marked image from being unmarked. For example, with one image
            // marked and isSelected true, nothing changes; with three marked, this image becomes
            // unmarked and the listener gets false.
            boolean wasTriedToDeselectLastSelectedItem = picHasBeenSelected && isOnlyOneImageSelected();
            if (!wasTriedToDeselectLastSelectedItem) {
                picHasBeenSelected = !picHasBeenSelected;
                PreviewImageController.getInstance().get(position).setMarked(picHasBeenSelected);
                listener.get().onPhotoClicked(picHasBeenSelected);
            }
        }


    }

    /**
     * Reattaches the tile and edit handlers that onPause clears, and shows the edit button as
     * enabled.
     */
    private void updateClickListeners() {
        for (ImageView v : fourTileSquares) {
            v.setOnClickListener(view -> DefaultPreviewPrintFragment.this.fourTileItemSelected(view));
        }
        for (ImageView v : nineTileSquares) {
            v.setOnClickListener(v1 -> DefaultPreviewPrintFragment.this.nineTileItemSelected(v1));
        }
        showEditButton();
        editButton.setOnClickListener(b -> clickEditPicture());
    }

    /**
     * Toggles bit i for the tapped tile, i being its index in nineTileSquares. A set bit is
     * cleared only if another bit stays set, so at least one tile is always selected.
     */
    private void nineTileItemSelected(View view) {
        for (int i = 0; i < nineTileSquares.size(); i++) {
            ImageView v = nineTileSquares.get(i);

            if (v.equals(view)) {
                // it is clicked, show selection or de-selection
                if ((nineTileMask & (1 << i)) == 0) {
                    v.setImageResource(R.drawable.tile_selected);
                    nineTileMask |= (1 << i);
                } else if ((nineTileMask & ~(1 << i)) != 0) {
                    v.setImageResource(R.drawable.tile_not_selected);
                    nineTileMask &= ~(1 << i);
                }
            }
        }
    }

    /**
     * Same toggle rule as the nine-tile version, with four bits. For example, 0b1111 with tile 0
     * tapped becomes 0b1110.
     */
    private void fourTileItemSelected(View view) {
        for (int i = 0; i < fourTileSquares.size(); i++) {
            ImageView v = fourTileSquares.get(i);

            if (v.equals(view)) {
                // it is clicked, show selection or de-selection
                if ((fourTileMask & (1 << i)) == 0) {
                    v.setImageResource(R.drawable.tile_selected);
                    fourTileMask |= (1 << i);
                } else if ((fourTileMask & ~(1 << i)) != 0) {
                    v.setImageResource(R.drawable.tile_not_selected);
                    fourTileMask &= ~(1 << i);
                }
            }
        }
    }

    /**
     * Assumes the drawable is a BitmapDrawable; after recycle() that bitmap can't be drawn again.
     */
    private void imageViewCleanUp() {
        if (interactiveImageView != null && interactiveImageView.getDrawable() != null &&
                ((BitmapDrawable) interactiveImageView.getDrawable()).getBitmap() != null) {
            ((BitmapDrawable) interactiveImageView.getDrawable()).getBitmap().recycle();
        }
    }

    /**
     * The badges are hidden because no usable image is shown.
     */
    private void showNoConnectionErrorMessage() {
        loadingImageSpinner.setVisibility(View.GONE);
        noConnectionBundle.setVisibility(View.VISIBLE);
        picSelected.setVisibility(View.GONE);
        picNotSelected.setVisibility(View.GONE);
    }

    @Override
    public void setImageUri(Uri contentUri) {
        if (imageData != null) {
            // Stored as a string; a null contentUri throws here.
            imageData.setImageUri(contentUri.toString());
        }
    }

    @Override
    public ImageData getImageData() {
        return imageData;
    }

    @Override
    public void setTileMode(TileMode newTileMode) {
        currentTileMode = newTileMode;
    }

    @Override
    public TileMode getTileMode() {
        return currentTileMode;
    }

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
     * Reads bit position of the mask for the current mode; NONE always returns false. For example,
     * FOUR with fourTileMask 0b1010 gives true for 1 and 3.
     */
    @Override
    public boolean  isTileSelected(int position) {

        if (currentTileMode == TileMode.FOUR) {
            return ((fourTileMask & (1 << position)) > 0);
        } else if (currentTileMode == TileMode.NINE) {
            return ((nineTileMask & (1 << position)) > 0);
        }

        return false;
    }

    /**
     * The plain pre-cut flow skips this path because populatePreCutFlow loads the sticker images
     * through handler message 2.
     */
    @Override
    public void loadImage() {
        if (getActivity() == null) {
            return;
        }

        boolean isFromPreCut = ((PreviewPrintActivity)requireActivity()).isFromPreCutFlow();
        if(!isFromPreCut){
            // bringToFront keeps the spinner above the image views while loading.
            loadingImageSpinner.bringToFront();
            loadingImageSpinner.setVisibility(View.VISIBLE);
            loadImageInBackground();
        }

    }

    @Override
    public void loadImageInBackground() {
        if (getActivity() == null) {
            return;
        }

        // The view is re-centred and all touches are blocked until imageLoadCallback reaches
        // handleImageLoadedSuccess.
        interactiveImageView.center();
        interactiveImageView.setOnTouchListener((event, v) -> true);
        DefaultPreviewPrintFragment fragment = DefaultPreviewPrintFragment.this;
        PreviewImage previewImage;
        // The pre-cut reload flow loads the controller's pre-cut image; otherwise the image at
        // this fragment's position is used.
        if(((PreviewPrintActivity)requireActivity()).isFromPreCutReloadFlow()){
            previewImage = PreviewImageController.getInstance().getPreCutPreviewImage(getActivity());
        } else {
             previewImage = getCurrentPreviewImage();
        }
        MakerNotes makerNotes = ImagePreviewUtil.getPhotoMakerNotes(previewImage);
        fragment.listener.get().hideCannotFitPhotoIDMessage();
        // Photo ID output is built only when this is a photo ID preview and the maker notes hold a
        // valid photo ID size; everything else loads the image as is.
        if (fragment.isPhotoIDPreview() && PhotoIDUtils.hasValidMakerNotesForPhotoID(makerNotes)) {
            fragment.generatePhotoID(previewImage, makerNotes);
        } else {
            ImagePreviewUtil.loadImageData(fragment.getContext(), previewImage, fragment.interactiveImageView, fragment.imageLoadCallback);
        }

    }

    /**
     * Builds a photo ID print from the original image. It scales the image to the printer
     * resolution for paperSizeMM, lays it out at the maker-note size, writes it to imageData,
     * stores a copy and previews that copy.
     */
    private void generatePhotoID(PreviewImage previewImage, MakerNotes makerNotes) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            // load the original image to modify
            ImageData imageData = previewImage.getImageData();
            Uri uri = Uri.parse(imageData.getImageUri());
            // Reads the full-size bitmap through the content resolver; an IOException lands in the
            // catch below.
            Bitmap original = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);

            //resize to match output pixels
            PhotoIDUtils.PaperSizeMM_500 paperSizeInMM = getPaperSize();
            Bitmap scaled = PhotoIDUtils.resizePhotoToPrinterPaperResolution(original, makerNotes, paperSizeInMM);

            // format photo to match physical dimensions
            Bitmap photoIDPhoto = PhotoIDUtils.makeBitmapForPhotoID(scaled, makerNotes, paperSizeInMM);

            // The formatted bitmap is written into the item's ImageData before the file copy is
            // stored.
            ImagePreviewUtil.writeBitmap(getActivity(), photoIDPhoto, imageData);

            // This stored setting is passed on to storeImage with the new file.
            boolean globalToggle = StoreUtil.getValue("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, getContext());

            // create local photo-id file
            File file = new File(uri.getPath());
            String absoluteParent = file.getParent();
            String modifiedName = "PHOTO-ID-" + file.getName();
            File photoIDPath = new File(absoluteParent, modifiedName);
            File newFile = ImageFileUtil.storeImage(getContext(), photoIDPhoto, photoIDPath, globalToggle);

            // preview
            ImageData newImageData = new ImageData(imageData);
            PreviewImage newPreviewImage = new PreviewImage(newImageData, previewImage.isMarked(), previewImage.isEdited());
            newPreviewImage.setUri(Uri.fromFile(newFile).toString());

            // Only the intermediate scaled bitmap is recycled here; photoIDPhoto was passed to
            // writeBitmap and storeImage.
            scaled.recycle();
            ImagePreviewUtil.loadImageData(getContext(), newPreviewImage, interactiveImageView, imageLoadCallback);
        } catch (Exception e) {

            String errorFormat;

            // Any failure reports the requested size to the listener in the app's units. For
            // example, US locale gives "2 x 2 in" with trailing zeros removed, and otherwise 35.4
            // by 45.2 mm gives "35 x 45 mm".
            if (LanguageUtils.isAppUsingUsLocale(getResources())) {
                errorFormat = String.format(
                        Locale.getDefault(),
                        "%s x %s in",
                        NumberUtil.removeTrailingZeros(makerNotes.getWidthInInch()),
                        NumberUtil.removeTrailingZeros(makerNotes.getHeightInInch()));
            } else {
                errorFormat = String.format(
                        Locale.getDefault(),
                        "%d x %d mm",
                        Math.round(makerNotes.getWidthInMM()),
                        Math.round(makerNotes.getHeightInMM()));
            }
            listener.get().onCannotFitPhotoID(errorFormat);
            // After reporting the failure, the unmodified image is loaded so the preview still
            // shows something.
            ImagePreviewUtil.loadImageData(getContext(), previewImage, interactiveImageView, imageLoadCallback);
        }
    }

    public void updatePhotoMarkedNumber () {
        if (imageData != null) {
            // The badge shows the one-based selection index assigned in newInstance or later.
            picSelected.setText(String.valueOf(imageData.getSelectionIndex()));
        }
    }

    @Override
    public void setupPreviewFragmentButtons(boolean shouldUseHighAlpha) {
        // Single-image mode, or missing views, stops here. In that case the edit button is hidden
        // only when the presenter's camera source is photo ID.
        if (isSingleImage || picSelected == null || picNotSelected == null || interactiveImageView == null) {
            if (getActivity() != null && ((PreviewPrintActivity)getActivity()).presenter != null) {
                if(((PreviewPrintActivity)getActivity()).presenter.getCameraSource() == CameraSource.PHOTO_ID) {
                    hideEditButton();
                }
            }
             return;
        }

        boolean menuCollageSelected = ((PreviewPrintActivity)requireActivity()).isMenuCollageSelected();

        // In collage mode the badge shows the original index and can't be clicked, the image stays
        // opaque and the collage modal is shown.
        if (menuCollageSelected) {
            hideEditButton();
            picSelected.setVisibility(View.GONE);
            picNotSelected.setVisibility(View.VISIBLE);
            picNotSelected.setOnClickListener(null);
            picNotSelected.setText(String.valueOf(imageData.getOriginalIndex()));
            interactiveImageView.setAlpha(ALPHA_OPAQUE);

            FeatureModalUtil.showCollage(getFragmentManager());
            return;
        }

        // Marked: the selection number is shown, editing is enabled and the image is opaque.
        // Unmarked: an empty badge whose tap marks the image, a dimmed edit button and a dimmed
        // image.
        if (shouldUseHighAlpha) {
            updatePhotoMarkedNumber();
            showEditButton();
            picSelected.setVisibility(View.VISIBLE);
            picNotSelected.setVisibility(View.GONE);
            interactiveImageView.setAlpha(ALPHA_OPAQUE);
        } else {
            disableEditButton();
            picSelected.setVisibility(View.GONE);
            // With false captured, selectDeselectPhoto skips the last-item guard and sets the mark
            // to true.
            picNotSelected.setOnClickListener(view -> selectDeselectPhoto(shouldUseHighAlpha));
            picNotSelected.setText("");
            picNotSelected.setVisibility(View.VISIBLE);
            interactiveImageView.setAlpha(ALPHA_FADE);
        }
    }

    private boolean isOnlyOneImageSelected() {
        // Counts marked images across the whole controller, not just this fragment.
        return PreviewImageController.getInstance().getAmountMarkedImages() == 1;
    }

    /**
     * Photo ID previews skip this; they are loaded from updatePreview. Other items load once the
     * container's first layout gives the image view a real size.
     */
    private void addLayoutListener() {
        if (isPhotoIDPreview()) {
            return;
        }
        imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so later layouts don't reload the image.
                imageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadImage();
            }
        });
    }

    private PreviewImage getCurrentPreviewImage() {
        return PreviewImageController.getInstance().get(position);
    }

    @Override
    public ImageViewSource getImageViewSource() {
        // Returns the view even when it is null; the log only records the missing view.
        if(interactiveImageView == null){
            Log.e("SPROCKET_LOG", "PreviewFragment:getImageViewSource:478 imageContainer : " +imageContainer);
        }
        return interactiveImageView;
    }

    @Override
    public void hideVideoPlayer() {
        if (videoTextureView != null) {
            videoTextViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideVideoPlayerButton() {
        if(videoPlayButton != null) {
            videoPlayButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVideoPlayerButton() {
        if(videoPlayButton != null) {
            videoPlayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showVideoPlayer() {
        if (videoTextureView != null && getActivity() != null) {
            // Posted to the UI thread, so callers on other threads can use it.
            getActivity().runOnUiThread(() -> videoTextViewContainer.setVisibility(View.VISIBLE));
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A player is created only for video items with a video URI; any earlier player and
        // surface are released first.
        if (imageData != null && imageData.isVideo && imageData.videoUri != null) {

            releaseMediaPlayer();
            mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setDataSource(getContext(), Uri.parse(imageData.videoUri));
            } catch (IOException e) {
                releaseMediaPlayer();
                return;
            }

            // Plays muted and scaled to fit the surface; prepareAsync returns at once and
            // onPrepared continues the setup.
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            videoSurface = new Surface(surface);
            mediaPlayer.setSurface(videoSurface);
            mediaPlayer.setOnPreparedListener(DefaultPreviewPrintFragment.this);
            mediaPlayer.setOnInfoListener(DefaultPreviewPrintFragment.this);
            mediaPlayer.setOnSeekCompleteListener(DefaultPreviewPrintFragment.this);
            mediaPlayer.setOnErrorListener(DefaultPreviewPrintFragment.this);
            mediaPlayer.setOnBufferingUpdateListener(DefaultPreviewPrintFragment.this);

            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseMediaPlayer();
        // Returning true lets the TextureView release the SurfaceTexture itself once the player is
        // gone.
        return true;
    }

    /**
     * Nulls both fields after releasing them, so repeated calls do nothing.
     */
    private void releaseMediaPlayer() {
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
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        // Uses the stored video size, which is 0 by 0 until onPrepared has run.
        setupMatrix(mVideoWidth, mVideoHeight);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mVideoWidth = mediaPlayer.getVideoWidth();
        mVideoHeight = mediaPlayer.getVideoHeight();
        setupMatrix(mVideoWidth, mVideoHeight);

        mediaPlayer.start();
        mediaPlayer.pause();

        if (imageData != null && imageData.isVideo) {
            seekTo((int) imageData.getVideoOffset());
        } else {
            seekTo(0);
        }

        mediaPlayer.setLooping(true);
    }

    /**
     * isPortrait is true when the video is wider than tall. In that case the texture is stretched
     * onto the view rectangle turned 90 degrees about its centre and then rotated 90 degrees.
     */
    private void setupMatrix(int width, int height) {
        boolean isPortrait = width > height;

        Matrix matrix = new Matrix();

        RectF viewRect = new RectF(0, 0, videoTextureView.getWidth(), videoTextureView.getHeight());
        RectF videoRect = new RectF(0, 0, width, height);

        RectF rawViewRect = new RectF(viewRect);
        if (isPortrait) {
            matrix.postRotate(90, rawViewRect.centerX(), rawViewRect.centerY());
        }

        // For a 1080 by 1920 view the rotated bounds are (-420, 420) to (1500, 1500), centred on
        // (540, 960).
        matrix.mapRect(viewRect);
        // setRectToRect replaces the whole matrix, so after mapRect videoRect holds exactly the
        // target bounds. The second setRectToRect then maps the raw view onto them, for example
        // scaling x by 1920/1080 and y by 1080/1920.
        matrix.setRectToRect(videoRect, viewRect, Matrix.ScaleToFit.FILL);

        matrix.mapRect(videoRect);
        // When no rotation applies, this chain ends as the identity, so only the scale from
        // updateTextureViewSize takes effect.
        matrix.setRectToRect(rawViewRect, videoRect, Matrix.ScaleToFit.FILL);

        if (isPortrait) {
            matrix.postRotate(90, rawViewRect.centerX(), rawViewRect.centerY());
        }

        updateTextureViewSize(matrix);
    }

    /**
     * Post-scales the matrix about the view centre so that one axis is stretched and the other
     * keeps a factor of 1.
     */
    private void updateTextureViewSize(Matrix matrix) {
        float viewWidth = videoTextureView.getWidth();
        float viewHeight = videoTextureView.getHeight();

        float desiredWidth;
        float desiredHeight;

        // A video wider than tall is measured with its sides swapped, matching the 90 degree turn
        // from setupMatrix.
        if (mVideoWidth > mVideoHeight) {
            desiredWidth = mVideoHeight;
            desiredHeight = mVideoWidth;
        } else {
            desiredWidth = mVideoWidth;
            desiredHeight = mVideoHeight;
        }

        float scaleX = 1.0F;
        float scaleY = 1.0F;

        if (desiredWidth > viewWidth && desiredHeight > viewHeight) {
            scaleX = desiredWidth / viewWidth;
            scaleY = desiredHeight / viewHeight;
        } else if (desiredWidth < viewWidth && desiredHeight < viewHeight) {
            // For example, a 640 by 480 video gives 480 by 640; in a 1080 by 1920 view scaleY is
            // 2.25 and scaleX is 3.
            scaleY = viewWidth / desiredWidth;
            scaleX = viewHeight / desiredHeight;
        } else if (viewWidth > desiredWidth) {
            scaleY = (viewWidth / desiredWidth) / (viewHeight / desiredHeight);
        } else if (viewHeight > desiredHeight) {
            scaleX = (viewHeight / desiredHeight) / (viewWidth / desiredWidth);
        }

        // Dividing by the smaller factor leaves only the relative stretch; 3 and 2.25 become
        // scaleX about 1.33 and scaleY 1.
        if (scaleX > scaleY) {
            scaleX = scaleX / scaleY;
            scaleY = 1.0F;
        } else {
            scaleY = scaleY / scaleX;
            scaleX = 1.0F;
        }

        // (int) viewWidth / 2 is an integer division, so an odd width such as 1081 gives a pivot
        // of 540.
        matrix.postScale(scaleX, scaleY, (int) viewWidth / 2, (int) viewHeight / 2);
        videoTextureView.setTransform(matrix);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // seekTo resets mSeekIntent to -1 before each seek, so this replays a seek only when a
        // target of 0 or more has been stored since then.
        if (mSeekIntent >= 0) {
            seekTo(mSeekIntent);
            mSeekIntent = -1;
        }
    }



    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false means the error is not handled here, so MediaPlayer goes on to call its
        // completion listener.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public void seekTo(int offsetInMillis) {
        if (mediaPlayer != null) {
            mSeekIntent = -1;
            videoTextViewContainer.setVisibility(View.VISIBLE);
            mediaPlayer.seekTo(offsetInMillis);
            mediaPlayer.pause();
            videoPlayButton.setImageResource(R.drawable.preview_video_play);
        }
    }

    /**
     * Does nothing when imageData is null; otherwise video items write their thumbnail and still
     * images are drawn by the view model or rebuilt as photo ID.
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

    private void drawImageBitmap() {
        if (isPhotoIDPreview()) {
            PreviewImage previewImage = getCurrentPreviewImage();
            // A photo ID preview rebuilds the whole photo ID output from the current maker notes
            // instead of drawing through the view model.
            generatePhotoID(previewImage, ImagePreviewUtil.getPhotoMakerNotes(previewImage));
        } else {
            viewModel.drawTo(getImageData());
        }
    }

    @Override
    public void canvasImageFillfit(boolean isLayout) {

    }

    @Override
    public void canvasImageFillfit(boolean canvasImageChanged, boolean photoIdChanged) {

    }

    @Override
    public void canvasAspectFill() {

    }

    @Override
    public void updateBlurDottedLandView(ViewGroup.LayoutParams LPBlurDotted) {

    }

    @Override
    public void updateBlurDottedPortView(ViewGroup.LayoutParams LPBlurDotted) {

    }

    @Override
    public void updateHW(int _w, int _h) {

    }

    @Override
    public void updateHWNew(int _w, int _h) {

    }
    @Override
    public void canvasImageSpringBack() {

    }

    /**
     * Writes the video's thumbnail image into ImageData, turned 90 degrees when the view is
     * landscape and the video's Exif rotation is neither 90 nor 270.
     */
    public void drawVideoBitmap() {
        Activity activity = getActivity();
        if (imageData.getImageUri() == null || activity == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(imageData.getImageUri()));

            int orientation = ExifUtil.getImageRotation(Uri.parse(getCurrentPreviewImage().getVideoUri()));

            if (interactiveImageView.isLandscape() && orientation != ExifInterface.ORIENTATION_ROTATE_90 && orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            // Any IOException is logged and nothing is written; the finally block recycles the
            // last bitmap held in the local variable.
            ImagePreviewUtil.writeBitmap(activity, bitmap, getImageData());
        } catch (IOException ioException) {
            Log.d(TAG,ioException.getMessage());
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void resetTransformation() {
        viewModel.resetTransformation();
        if (imageData.getTransformedBitmap() != null) {
            imageData.setTransformedBitmap(null);
        }
    }

    public PhotoIDUtils.PaperSizeMM_500 getPaperSize() {
        return paperSizeMM;
    }

    /**
     * A photo ID preview is any fragment whose arguments hold a state index other than -1; without
     * arguments it returns false. The local named position is that index, not the field.
     */
    public boolean isPhotoIDPreview() {
        Bundle args = getArguments();
        int position = args != null ? args.getInt("CAMERA_PHOTO_ID_STATE_INDEX", -1) : -1;
        return position != -1;
    }

    /**
     * Returns 0 by 0 before the view has been laid out.
     */
    public Size getInteractiveImageViewSize() {
        return new Size(interactiveImageView.getWidth(), interactiveImageView.getHeight());
    }

    public InteractiveImageView getInteractiveImageView() {
        return interactiveImageView;
    }

    /**
     * Shown only while the edit button is visible and clickable, which is the marked state; the
     * callback then has the activity show its print tooltip.
     */
    private void showEditPhotoTooltip() {
        if (editButton.getVisibility() == View.VISIBLE && editButton.isClickable()) {
            FeatureTooltipUtil.showTooltip(
                    getActivity(), "HANDLER_EDIT_PHOTO_TOOLTIP", 1,
                    R.string.tooltip_edit_your_photo, editButton, HPToast.Position.BOTTOM,
                    () -> {
                        PreviewPrintActivity activity = (PreviewPrintActivity)getActivity();
                        if(activity != null){
                            activity.showTooltipPrintPhoto();
                        }
                    },
                    true, true
            );
        }
    }

    private void showFitPhotoTooltip() {
        // Shown only when the activity reports the camera capture flow.
        if(((PreviewPrintActivity)requireActivity()).isFromCameraCaptureFlow()) {
            FeatureTooltipUtil.showTooltip(
                    getActivity(), "HANDLER_FIT_PHOTO_TOOLTIP", 1,
                    R.string.tooltip_fit_your_photo, interactiveImageView,
                    HPToast.Position.BOTTOM, true, true
            );
        }
    }

    /**
     * The pre-cut flow shows the sticker layout and starts the load by sending message 2 after 200
     * ms. The reload flow shows the normal image with editing hidden, and any other flow shows the
     * normal image.
     */
    private void populatePreCutFlow() {
        boolean isFromPreCut = ((PreviewPrintActivity)requireActivity()).isFromPreCutFlow();
        boolean isFromReTakePreCut = ((PreviewPrintActivity)requireActivity()).isFromPreCutReloadFlow();
        if (isFromPreCut) {
            preview_precut_view.setVisibility(View.VISIBLE);
            interactiveImageView.setVisibility(View.GONE);
            hideEditButton();
            handler.sendEmptyMessageDelayed(2, 200);
        } else if (isFromReTakePreCut) {
            preview_precut_view.setVisibility(View.GONE);
            interactiveImageView.setVisibility(View.VISIBLE);
            hideEditButton();
        } else {
            preview_precut_view.setVisibility(View.GONE);
            interactiveImageView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Clears old images and backgrounds, blocks touches on both sticker views, sets the
     * StickersMatrix bitmaps stretched with FIT_XY and asks for a capture after 300 ms. That
     * capture leaves time for the new bitmaps to be laid out before message 1 reads the layout.
     */
    public void loadImageInBackgroundForPreCut() {
        if (getActivity() == null) {
            return;
        }

        loadingImageSpinner.bringToFront();
        loadingImageSpinner.setVisibility(View.VISIBLE);
        mInteractiveTopImageview.setImageResource(0);
        mInteractiveTopImageview.setBackgroundResource(0);
        mInteractiveBottomImageview.setImageResource(0);
        mInteractiveBottomImageview.setBackgroundResource(0);
        mInteractiveTopImageview.setOnTouchListener((TopView, Event) -> true);
        mInteractiveBottomImageview.setOnTouchListener((BottomView, Event) -> true);
        mInteractiveTopImageview.setImageBitmap(StickersMatrix.getInstance().getTopStickerBitmap());
        mInteractiveBottomImageview.setImageBitmap(StickersMatrix.getInstance().getBottomStickerBitmap());
        mInteractiveTopImageview.setScaleType(ImageView.ScaleType.FIT_XY);
        mInteractiveBottomImageview.setScaleType(ImageView.ScaleType.FIT_XY);
        handler.sendEmptyMessageDelayed(1, 300);
    }

    /**
     * Drops the pending capture, sticker load and touch-lock messages. This is called from both
     * onDestroyView and onDestroy, and repeating it is harmless, so the handler stays usable
     * when the view is recreated.
     */
    private void handlerCleanUp() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
        }
    }
    /**
     * Forwards each gesture to the view model with the current view size and ImageData, so the
     * transformation is stored per image rather than in the view; reset clears the preview matrix.
     */
    InteractiveImageView.InteractiveImageViewInteractedListener interactiveImageViewInteractedListener
            = new InteractiveImageView.InteractiveImageViewInteractedListener() {
        @Override
        public void onTouchPerform() {

        }

        @Override
        public void onTouchRelease() {

        }

        @Override
        public void onScale(float scaleFactor, float x, float y) {
                viewModel.onScale(scaleFactor, x, y, getInteractiveImageViewSize(), getImageData());
        }

        @Override
        public void onRotate(float angle, float x, float y) {
                viewModel.onRotate(angle, x, y, getInteractiveImageViewSize(), getImageData());
        }

        @Override
        public void onTranslate(float dx, float dy) {
                viewModel.onTranslate(dx, dy, getInteractiveImageViewSize(), getImageData());
        }

        @Override
        public void onReset() {
                viewModel.getPreviewMatrix().reset();
        }

        @Override
        public void onDoubleTab() {
        }

        @Override
        public void onFinish() {
        }
    };
}
