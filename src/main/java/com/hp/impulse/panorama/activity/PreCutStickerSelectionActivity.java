/*
 * Places two photos into the top and bottom slots of a pre-cut sticker canvas, picked from a photo
 * grid inside a bottom sheet, then hands the composed result to the preview screen. Tapping a slot
 * card sets isTopStickerSelected, and every photo load, spinner and delete-button update reads
 * that flag to decide which slot it affects. Dragging the bottom sheet scales and shifts the
 * canvas and the delete-button row through view animations that share the animDuration field. A
 * pinch on the grid switches it between three columns and one column. On Next, both slots must be
 * filled; their image matrices and rendered card bitmaps are stored in the StickersMatrix
 * singleton, and the top card bitmap is sent to PreviewActivity.
 */
package com.hp.impulse.panorama.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.adapter.PhotoGridPreCutAdapter;
import com.hp.impulse.panorama.fragment.DetectConnectivityFragment;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.interfaces.ToolbarImage;
import com.hp.impulse.panorama.util.DeviceUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.ImagePreviewUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StickersMatrix;
import com.hp.impulse.panorama.view.CustomGridLayoutManager;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.InteractiveImageView;
import com.hp.impulse.panorama.view.itemdecoration.GridSpacingDecoration;
import com.squareup.picasso.Callback;

import java.util.ArrayList;

/**
 * Lets the user place two images on the pre-cut sticker canvas, picked from a grid below it.
 */
public class PreCutStickerSelectionActivity extends BaseActivity implements DetectConnectivityFragment.InternetListener,
        ActivityCompat.OnRequestPermissionsResultCallback, ToolbarImage,
        PhotoGridPreCutAdapter.OnInteractionListener {
    /**
     * TAG for Log.
     */
    public static final String LOG_TAG = "PreCutStickerSelectionActivity";
    /**
     * No of columns to be displayed in grid view.
     */
    public static final int COLUMN_COUNT_GRID = 3;
    /**
     * No of columns to be displayed in list view.
     */
    private static final int COLUMN_COUNT_LIST = 1;
    public boolean firstStart = false;
    @BindView(R.id.outline_top_sticker)
    View outlineTopSticker;
    @BindView(R.id.outline_bottom_sticker)
    View outlineBottomSticker;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_icon)
    ImageView toolbarIcon;
    @BindView(R.id.tv_album)
    TextView mTvAlbum;
    @BindView(R.id.interactive_top_image_progress_bar)
    ProgressBar mTopImageProgressBar;
    @BindView(R.id.interactive_bottom_image_progress_bar)
    ProgressBar mBottomImageProgressBar;
    @BindView(R.id.precut_canvas_view)
    MaterialCardView mPreCutCanvasView;
    @BindView(R.id.precut_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.bottom_sheet)
    RelativeLayout mBottomSheetView;
    @BindView(R.id.action_next)
    HPTextView mNextButton;
    @BindView(R.id.sticker_top_view)
    RelativeLayout mStickerTopView;
    @BindView(R.id.sticker_bottom_view)
    RelativeLayout mStickerBottomView;
    @BindView(R.id.top_sticker_delete)
    ImageView mDeleteTopStickerImageView;
    @BindView(R.id.bottom_sticker_delete)
    ImageView mDeleteBottomStickerImageView;
    @BindView(R.id.delete_buttons_parent)
    RelativeLayout delete_buttons_parent;
    @BindView(R.id.interactive_top_image_view)
    InteractiveImageView mInteractiveTopImageview;
    @BindView(R.id.interactive_bottom_image_view)
    InteractiveImageView mInteractiveBottomImageview;
    @BindView(R.id.card_bottom_sticker)
    MaterialCardView card_bottom_sticker;
    @BindView(R.id.card_top_sticker)
    MaterialCardView card_top_sticker;
    private ArrayList<ImageData> mItemsList;
    private GridSpacingDecoration mItemDecoration;
    private PhotoGridPreCutAdapter mPhotoGridPreCutAdapter;
    /**
     * Current layout mode as last set by showGrid; true means the three-column grid.
     */
    private boolean showGrid = true;
    private Context mContext;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Scale factor of the most recent pinch event; onScaleEnd compares it with 1 to choose grid or
     * list.
     */
    private float mZoomScaleFactor = 1.f;
    private CustomGridLayoutManager mLayoutManager;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Divisor applied to the canvas height to get its upward shift in the raised position, e.g. a
     * 1000 px tall canvas moves up by about 227.8 px.
     */
    private final float scaleTopCenterView = 4.39f;
    /**
     * Canvas scale while the bottom sheet is half or fully expanded.
     */
    private final float scaleTopView = 0.52f;
    /**
     * Canvas scale while the sheet is collapsed, which is the unscaled size.
     */
    private final float scaleBottomView = 1.0f;
    /**
     * Read only by slideUpDownCalculation; while true, drags that are not settling snap the canvas
     * at the extreme slide offsets.
     */
    private boolean isFirstTimeScale = true;
    /**
     * Target slot for the next loaded photo and the slot whose delete button may show; initBundle
     * flips it temporarily to fill both slots.
     */
    private boolean isTopStickerSelected = true;
    /**
     * Set by the delete handlers and cleared by populateStickerImage so hideVisibleDeleteButtons
     * keeps the delete button hidden on an emptied slot.
     */
    private boolean isTopStickerEmpty = false;
    private boolean isBottomStickerEmpty = false;
    /**
     * A null value means the slot is empty; onSelectImagesClick needs both slot values to be
     * non-null before it proceeds.
     */
    private ImageData mTopStickerImageData;
    private ImageData mBottomStickerImageData;
    /**
     * Duration shared by both canvas scaling methods: 100 ms for the initial placement, 500 ms
     * during slides, 0 when snapping to the expanded state.
     */
    private int animDuration;
    // Hides the progress bars once an image load has finished
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 is the only one handled; removing any other queued copy means loads
            // finishing close together hide the bars once.
            if (msg.what == 1) {
                handler.removeMessages(1);
                loadImageSuccessGoneProgress(View.GONE);
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setLayoutAsPerDevice must run before ButterKnife.bind, because the bound views exist
        // only after a content view is set.
        super.onCreate(savedInstanceState);
        mContext = this;
        setLayoutAsPerDevice();
        ButterKnife.bind(this);
        // initBundle runs before initAdapter so the adapter receives the list read from the
        // intent, and after binding because it loads images into the bound slot views.
        initBundle();
        initializeToolbar();
        setupNavigationDrawer();
        initBottomSheetViews();
        initAdapter();
        // The touch listener reads mScaleGestureDetector only when a touch arrives, so creating
        // the detector on the next line is early enough.
        registerTouchListener();
        pinchInOutGesture();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Shows the pre-cut dialog every time the screen is created.
        DialogUtils.buildDialogPreCutOrderNow(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Expects a bundle extra "IMAGES" holding a parcelable ImageData list under the same key. One
     * image fills both slots with the same picture; with two or more, the first two fill the top
     * and bottom slots and the rest are only offered in the grid. The selection flag is flipped to
     * route each load and then restored to the top slot.
     */
    public void initBundle() {
        if (getIntent() != null) {
            Bundle bundles = getIntent().getBundleExtra("IMAGES");
            if (bundles != null) {
                mItemsList = bundles.getParcelableArrayList("IMAGES");
                if (mItemsList != null && !mItemsList.isEmpty()) {
                    ImageData firstStickerMosaic, secondStickerMosaic;
                    if (mItemsList.size() == 1) {
                        firstStickerMosaic = mItemsList.get(0);
                        secondStickerMosaic = firstStickerMosaic;
                    } else {
                        firstStickerMosaic = mItemsList.get(0);
                        secondStickerMosaic = mItemsList.get(1);
                    }
                    isTopStickerSelected = true;
                    populateStickerImage(firstStickerMosaic);
                    isTopStickerSelected = false;
                    populateStickerImage(secondStickerMosaic);
                    isTopStickerSelected = true;
                    mInteractiveTopImageview.setPreCutFlow(true);
                    mInteractiveBottomImageview.setPreCutFlow(true);
                }
            }
        }
    }

    /**
     * On taping the home button of the tool bar.
     */
    private void setupNavigationDrawer() {
        toolbarIcon.setOnClickListener(v -> finish());
    }

    /**
     * This method initializes toolbar properties which is sticked at the top of
     * screen.
     */
    private void initializeToolbar() {
        setSupportActionBar(toolbar);
    }

    private void initAdapter() {
        // Spacing and column count go to both the decoration and the layout manager so item gaps
        // match the number of columns; showGrid later updates both together.
        int gridSpacing = this.getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing);
        mLayoutManager = new CustomGridLayoutManager(mContext, COLUMN_COUNT_GRID);
        mItemDecoration = new GridSpacingDecoration(gridSpacing, COLUMN_COUNT_GRID);

        mLayoutManager.setSpanCount(COLUMN_COUNT_GRID);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mPhotoGridPreCutAdapter = new PhotoGridPreCutAdapter(mContext, this);
        mPhotoGridPreCutAdapter.setList(mItemsList);
        mRecyclerView.setAdapter(mPhotoGridPreCutAdapter);
        mRecyclerView.addItemDecoration(mItemDecoration);

        mItemDecoration.setSpanCount(COLUMN_COUNT_GRID);
        // Keeps the grid from dispatching its scrolls as nested scrolling to ancestor views.
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);
    }

    private void setLayoutAsPerDevice() {
        // Any exception from device detection falls back to the default layout; mContext is
        // already set at this point.
        try {
            if (DeviceUtil.getDeviceModel(mContext) == DeviceUtil.DeviceModel.MOTO) {
                setContentView(R.layout.activity_pre_cut_selection_moto);
            } else {
                setContentView(R.layout.activity_pre_cut_selection);
            }
        } catch (Exception e) {
            setContentView(R.layout.activity_pre_cut_selection);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Enable the grid view or list view according to flag.
     */
    public void showGrid(boolean showGrid) {
        // Decoration, layout manager and adapter are updated together so spacing, column count and
        // item layout stay consistent.
        this.showGrid = showGrid;
        mItemDecoration.setSpanCount(showGrid ? COLUMN_COUNT_GRID : COLUMN_COUNT_LIST);
        if (showGrid)
            mLayoutManager.setSpanCount(COLUMN_COUNT_GRID);
        else
            mLayoutManager.setSpanCount(COLUMN_COUNT_LIST);
        mPhotoGridPreCutAdapter.setIsGridLayout(showGrid);
    }

    /**
     * Handle onBackPressed event
     */
    @Override
    public void onBackPressed() {
        // Tooltips are dismissed before the activity closes.
        FeatureTooltipUtil.dismissTooltips();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onResume");
        // Re-enables Next, which onSelectImagesClick disables before launching the preview, so
        // returning from that screen makes it usable again.
        mNextButton.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onPause");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setToolbarImage() {
        toolbarIcon.setImageResource(R.drawable.arrow_back_white);
    }

    @Override
    public void onDestroy() {
        // Exceptions thrown by the superclass teardown are logged so the cleanup below still runs.
        try {
            super.onDestroy();
        } catch (Exception ex) {
            Log.e("SPROCKET_LOG", "BaseConnectedActivity:onDestroy:227 ", ex);
        }
        // Clearing mContext makes pending image-load callbacks, which check it, skip their view
        // work after destruction; the null check keeps cleanup to a single pass.
        if (mContext != null) {
            handlerCleanUp();
            mContext = null;
        }
    }

    private void initBottomSheetViews() {
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetView);
        // The sheet cannot be hidden and starts half expanded over 57% of the parent height; the
        // half-expanded state is only used by BottomSheetBehavior when fitToContents is false.
        mBottomSheetBehavior.setHideable(false);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        mBottomSheetBehavior.setFitToContents(false);
        mBottomSheetBehavior.setHalfExpandedRatio(0.57f);
        mBottomSheetBehavior.setPeekHeight((int) getResources().getDimension(R.dimen.handler_peek_height));
        // The canvas starts in its raised, shrunken position to match the half-expanded sheet,
        // animated over 100 ms.
        animDuration = 100;
        scaleCanvasToTop(scaleTopView);
        // Only slide progress is handled; each onSlide call rescales the canvas through
        // slideUpDownCalculation.
        mBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                slideUpDownCalculation(slideOffset);
            }
        });
    }

    private void slideUpDownCalculation(float slideOffset) {
        // Maps slide offset linearly from 1.0 at offset 0 to 0.5 at offset 1, e.g. offset 0.4
        // gives 0.8.
        float scaleFactor = ((float) 1.0 - (slideOffset * (float) 0.5));
        animDuration = 500;
        // While the sheet settles, the offset is split into thirds and the sheet is forced into
        // the matching collapsed, half-expanded or expanded state together with a canvas scale.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
            // scaleFactor is at most 0.67 here; values above 0.56, or exactly 0.5, become
            // scaleTopView, e.g. offset 0.7 gives 0.65 and then 0.52, while offset 0.9 keeps 0.55.
            // Duration 0 applies it instantly.
            if (slideOffset >= 0.66) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                float scaleValue = (scaleFactor > 0.56 || scaleFactor == 0.5f) ?
                        scaleTopView :
                        scaleFactor;
                animDuration = 0;
                scaleCanvasToTop(scaleValue);
            }
            //Scaling from scaleBottomView to scaleTopView
            if (slideOffset > 0.33 && slideOffset < 0.66) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                float scaleValue = (scaleFactor > 0.56) ?
                        scaleTopView :
                        scaleFactor;
                scaleCanvasToTop(scaleValue);
                scaleFactor = scaleValue;
            }
            //Scaling from scaleTopView to scaleBottomView
            if (slideOffset <= 0.33) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                float scaleValue = (scaleFactor > 0.9) ?
                        scaleBottomView :
                        scaleFactor;
                scaleCanvasToBottom(scaleValue);
            }
        } else {
            // When not settling, only the extremes act: offset under 0.2 restores the full-size
            // lowered canvas, and offset exactly 1 raises it at scaleTopView. The first branch
            // sets scaleFactor to 1.0, so the second cannot also fire.
            if (isFirstTimeScale) {
                if (scaleFactor > 0.9) {
                    scaleFactor = scaleBottomView;
                    scaleCanvasToBottom(scaleFactor);
                }
                if (scaleFactor == 0.5f) {
                    scaleFactor = scaleTopView;
                    scaleCanvasToTop(scaleFactor);
                }
            }
            // If the sheet is expanded and the first branch set full size, the canvas is shrunk to
            // scaleTopView without the upward shift.
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                if (scaleFactor == scaleBottomView)
                    scaleCanvasToBottom(scaleTopView);
            }
        }
    }

    /**
     * Animates the Canvas by applying scale on it and raise to upward direction.
     */
    private void scaleCanvasToTop(float value) {
        // Scales the canvas and moves it up by height / scaleTopCenterView over animDuration; the
        // end action re-reads the size so the final offset uses the size at that moment.
        mPreCutCanvasView.animate().scaleX(value).scaleY(value)
                .translationY(-mPreCutCanvasView.getHeight() / scaleTopCenterView)
                .translationX(0).setDuration(animDuration)
                .withEndAction(() -> {
                    mPreCutCanvasView.setVisibility(View.VISIBLE);
                    mPreCutCanvasView.animate().translationY(-mPreCutCanvasView.getHeight() / scaleTopCenterView);
                    mPreCutCanvasView.animate().translationX(0);
                    mPreCutCanvasView.requestLayout();
                });
        // The delete-button row gets the same scale and vertical shift and is also moved left by
        // width / 4.2, e.g. 200 px for an 840 px wide canvas, to stay over the shrunken slots.
        delete_buttons_parent.animate().scaleX(value).scaleY(value)
                .translationY(-mPreCutCanvasView.getHeight() / scaleTopCenterView)
                .translationX((float) (-mPreCutCanvasView.getWidth() / 4.2))
                .setDuration(animDuration)
                .withEndAction(() -> {
                    delete_buttons_parent.animate().translationY(-mPreCutCanvasView.getHeight() / scaleTopCenterView);
                    delete_buttons_parent.animate().translationX((float) (-mPreCutCanvasView.getWidth() / 4.2));
                    delete_buttons_parent.requestLayout();
                });
    }

    /**
     * Animates the Canvas by applying scale on it and bring to downward direction.
     */
    private void scaleCanvasToBottom(float value) {
        // Applies the given scale and returns the canvas and delete-button row to zero
        // translation; the end actions repeat the reset and request layout.
        mPreCutCanvasView.animate().scaleX(value).scaleY(value).translationY(0).translationX(0)
                .setDuration(animDuration)
                .withEndAction(() -> {
                    mPreCutCanvasView.animate().translationY(0);
                    mPreCutCanvasView.animate().translationX(0);
                    mPreCutCanvasView.requestLayout();
                });
        delete_buttons_parent.animate().scaleX(value).scaleY(value).translationY(0).translationX(0)
                .setDuration(animDuration)
                .withEndAction(() -> {
                    delete_buttons_parent.animate().translationY(0);
                    delete_buttons_parent.animate().translationX(0);
                    delete_buttons_parent.requestLayout();
                });
    }

    @OnClick(R.id.action_next)
    public void onSelectImagesClick() {
        // Next is disabled before launching the preview so a second tap cannot start it twice;
        // only the top card bitmap is wrapped into the ImageData list sent with request code 99.
        if (mTopStickerImageData != null && mBottomStickerImageData != null) {
            mNextButton.setEnabled(false);
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra(PreCutStickerActivity.IS_FROM_PRECUT_FLOW, true);
            ArrayList<ImageData> mImageDataArrayList = new ArrayList<ImageData>();
            generateBitmapFromStickers();
            mImageDataArrayList.add(ImageUtil.createImageDataForPreCut(this, StickersMatrix.getInstance().getTopStickerBitmap()));
            PreviewActivity.putImageDataExtra(intent, mImageDataArrayList);
            startActivityForResult(intent, 99);
        } else if (mTopStickerImageData == null && mBottomStickerImageData == null) {
            DialogUtils.buildDialogAlertPreCut(this,
                    getString(R.string.empty_both_canvas_msg));
        } else if (mTopStickerImageData == null) {
            DialogUtils.buildDialogAlertPreCut(this,
                    getString(R.string.empty_first_canvas_msg));
        } else if (mBottomStickerImageData == null) {
            DialogUtils.buildDialogAlertPreCut(this,
                    getString(R.string.empty_second_canvas_msg));
        }
    }

    @OnClick(R.id.card_top_sticker)
    public void onTopStickerClick() {
        // Makes the top slot the target for grid picks, updates both outlines and shows only that
        // slot's delete button.
        isTopStickerSelected = true;
        selectDeselectStickersView();
        hideVisibleDeleteButtons();
    }

    @OnClick(R.id.card_bottom_sticker)
    public void onBottomStickerClick() {
        // Makes the bottom slot the target for grid picks, updates both outlines and shows only
        // that slot's delete button.
        isTopStickerSelected = false;
        selectDeselectStickersView();
        hideVisibleDeleteButtons();
    }

    @OnClick(R.id.top_sticker_delete)
    public void onDeleteTopStickerClick() {
        // Clearing the data blocks Next until the slot is refilled; the selection is unchanged, so
        // the next grid pick refills this slot if it is still selected.
        isTopStickerEmpty = true;
        mTopStickerImageData = null;
        mInteractiveTopImageview.setImageResource(R.drawable.ic_empty_image_slice);
        mDeleteTopStickerImageView.setVisibility(View.GONE);
        mDeleteBottomStickerImageView.setVisibility(View.GONE);
    }

    @OnClick(R.id.bottom_sticker_delete)
    public void onDeleteBottomStickerClick() {
        // Same as the top delete, for the bottom slot; both delete buttons are set to GONE.
        isBottomStickerEmpty = true;
        mBottomStickerImageData = null;
        mInteractiveBottomImageview.setImageResource(R.drawable.ic_empty_image_slice);
        mDeleteTopStickerImageView.setVisibility(View.GONE);
        mDeleteBottomStickerImageView.setVisibility(View.GONE);
    }

    private void selectDeselectStickersView() {
        if (isTopStickerSelected) {
            mStickerTopView.setBackgroundResource(R.drawable.outline_selected);
            mStickerBottomView.setBackgroundResource(R.drawable.outline_not_selected);
        } else {
            mStickerTopView.setBackgroundResource(R.drawable.outline_not_selected);
            mStickerBottomView.setBackgroundResource(R.drawable.outline_selected);
        }
    }

    private void hideVisibleDeleteButtons() {
        // Only the selected slot's delete button can be visible, and only when that slot holds an
        // image; the other one uses INVISIBLE so it keeps its layout space.
        if (isTopStickerSelected) {
            if (isTopStickerEmpty)
                mDeleteTopStickerImageView.setVisibility(View.INVISIBLE);
            else
                mDeleteTopStickerImageView.setVisibility(View.VISIBLE);
            mDeleteBottomStickerImageView.setVisibility(View.INVISIBLE);
        } else {
            if (isBottomStickerEmpty)
                mDeleteBottomStickerImageView.setVisibility(View.INVISIBLE);
            else
                mDeleteBottomStickerImageView.setVisibility(View.VISIBLE);
            mDeleteTopStickerImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadImageSuccessGoneProgress(int visibilityType) {
        // GONE hides both spinners; any other visibility affects only the spinner of the selected
        // slot.
        if (visibilityType == View.GONE) {
            mTopImageProgressBar.setVisibility(visibilityType);
            mBottomImageProgressBar.setVisibility(visibilityType);
        } else {
            if (isTopStickerSelected)
                mTopImageProgressBar.setVisibility(visibilityType);
            else
                mBottomImageProgressBar.setVisibility(visibilityType);
        }
    }

    private void populateStickerImage(ImageData imageData) {
        // A null image is ignored. The slot data is set before the load finishes, so Next treats
        // the slot as filled while the image is still loading.
        if (imageData != null) {
            InteractiveImageView imageView;
            if (isTopStickerSelected) {
                isTopStickerEmpty = false;
                mTopStickerImageData = imageData;
                imageView = mInteractiveTopImageview;
            } else {
                isBottomStickerEmpty = false;
                mBottomStickerImageData = imageData;
                imageView = mInteractiveBottomImageview;
            }
            // Shows the spinner for the slot chosen just above, since both checks read the same
            // flag.
            loadImageSuccessGoneProgress(View.VISIBLE);

            ImagePreviewUtil.showImagePreCut(this, imageData,
                    imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // After a successful load, the spinner hide is posted 500 ms later,
                            // the image is fitted to fill its slot, and both outlines are redrawn
                            // and laid out again.
                            if (mContext != null) {
                                if (handler != null)
                                    handler.sendEmptyMessageDelayed(1, 500);
                                hideVisibleDeleteButtons();
                                imageView.aspectFill();
                                outlineBottomSticker.invalidate();
                                outlineTopSticker.invalidate();
                                outlineBottomSticker.requestLayout();
                                outlineTopSticker.requestLayout();
                            }
                        }

                        @Override
                        public void onError(Exception ex) {
                            // On a failed load the spinner is still hidden and the delete buttons
                            // refreshed; the slot data stays set.
                            if (mContext != null) {
                                handler.sendEmptyMessageDelayed(1, 500);
                                hideVisibleDeleteButtons();
                            }
                        }
                    });
        }
    }

    private void generateBitmapFromStickers() {
        // Stores both slot image matrices and renders each slot card to a bitmap in the shared
        // StickersMatrix singleton, where code outside this class can read them;
        // onSelectImagesClick then reads the top bitmap.
        mInteractiveTopImageview.invalidate();
        mInteractiveBottomImageview.invalidate();
        StickersMatrix stickersMatrix = StickersMatrix.getInstance();
        stickersMatrix.setTopStickerMatrix(mInteractiveTopImageview.getImageMatrixOnly());
        stickersMatrix.setBottomStickerMatrix(mInteractiveBottomImageview.getImageMatrixOnly());
        stickersMatrix.setTopStickerBitmap(ImageUtil.loadBitmapFromView(card_top_sticker));
        stickersMatrix.setBottomStickerBitmap(ImageUtil.loadBitmapFromView(card_bottom_sticker));
    }

    @Override
    public void onPhotoSelected(int position, ImageData imageData) {
        // Grid taps load into whichever slot is currently selected.
        populateStickerImage(imageData);
    }

    @Override
    public void internetConnected() {
    }

    @Override
    public void internetDisconnected() {
    }

    private void registerTouchListener() {
        // Every touch on the grid is forwarded to the scale detector; returning false leaves
        // normal scrolling and clicks to the RecyclerView.
        mRecyclerView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
            }
            mScaleGestureDetector.onTouchEvent(event);
            return false;
        });

    }

    private void pinchInOutGesture() {
        mScaleGestureDetector = new
                ScaleGestureDetector(mContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Only the factor from the last scale event counts, e.g. a final factor of
                        // 1.03 switches to one column and 0.97 to three; exactly 1 leaves the
                        // layout unchanged.
                        mZoomScaleFactor = detector.getScaleFactor();
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        if (mZoomScaleFactor > 1.f) {
                            //zoom in
                            showGrid(false);
                        } else if (mZoomScaleFactor < 1.f) {
                            //zoom out
                            showGrid(true);
                        }
                        super.onScaleEnd(detector);
                    }
                });

    }

    private void handlerCleanUp() {
        // Drops any pending hide message and releases the handler; onSuccess checks for null
        // before posting to it.
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
    }
}
