/*
 * Shows a collage preview whose layout is a ConstraintSet loaded from the resource id in
 * `collageType`, with one image per slot in a fixed set of eight image views, each paired with a
 * number label. After attach and view creation, `onActivityCreated` reads the arguments.
 * `fillData` then splits the slots into working and hidden items, applies the layout and starts
 * Picasso loads that report back through `CollageCallback`. Once every load has reported,
 * `handleProgress` either enables interaction or shows the error panel. Long-press drag swaps two
 * cells, reorders `imageDataList` and notifies the host's `ImageOrderListener`. `drawBitmap`
 * renders the whole container into a cached bitmap file.
 */
package com.hp.impulse.panorama.fragment;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Size;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;

import com.hp.impulse.panorama.controller.PreviewImageController;
import com.hp.impulse.panorama.databinding.FragmentCollagePreviewBinding;
import com.hp.impulse.panorama.event.ImageLoadedEvent;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.interfaces.ImageViewSource;
import com.hp.impulse.panorama.model.PreviewImage;
import com.hp.impulse.panorama.util.CollageUtil;
import com.hp.impulse.panorama.util.ImagePreviewUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PhotoIDUtils.PaperSizeMM_500;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.InteractiveImageView;
import com.hp.impulselib.device.SprocketDeviceType;
import com.squareup.picasso.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CollageFragment extends PreviewFragment {
    final private static String TAG = "CollageFragment";

    /**
     * Scale for the drag shadow. The canvas drawing, the shadow size and the touch point all use
     * it, so the enlarged shadow stays under the finger at the same relative spot.
     */
    public static final float DRAW_SHADOW_SCALE = 1.1f;

    /**
     * Argument bundle keys. `START_PREVIEW_RATIO` actually holds the paper size enum that
     * `fillData` reads back.
     */
    private static final String IMAGE_DATA_LIST = "IMAGE_DATA_LIST";
    private static final String COLLAGE_TYPE = "COLLAGE_TYPE";
    private static final String START_PREVIEW_RATIO = "START_PREVIEW_RATIO";

    /**
     * Static lock shared by every instance, so load callbacks evaluate the "all finished" check
     * one at a time.
     */
    private final static Object HANDLE_REQUEST_LOCK = new Object();
    private FragmentCollagePreviewBinding binding;
    /**
     * A layout resource id, not an index. `displaySelectedLayout` passes it to
     * `ConstraintSet.clone(context, id)`.
     */
    private int collageType;
    /**
     * Set by the first `ACTION_DRAG_STARTED` of a drag. Cleared on a successful swap or in
     * `ACTION_DRAG_ENDED`.
     */
    private boolean dragInProgress = false;
    private PaperSizeMM_500 paperSizeMM = PaperSizeMM_500.NONE;

    /**
     * Slots that have an image. `hiddenItems` holds the remaining slots up to eight; `fillData`
     * rebuilds both lists.
     */
    private List<CollageItem> workingItems = new ArrayList<>();
    private List<CollageItem> hiddenItems = new ArrayList<>();

    /**
     * Filled in `onCreateView`. Position i in the image and text arrays belongs to the same slot.
     */
    private InteractiveImageView[] allImgViews;
    private HPTextView[] allTextViews;
    private View[] allHorizontalGuttersViews;
    private View[] allVerticalGuttersViews;
    private ArrayList<ImageData> imageDataList = new ArrayList<>();
    /**
     * Snapshot of the container constraints taken at drag start. On drop it is edited and applied
     * back.
     */
    private ConstraintSet dragConstraintSet;
    /**
     * Assigned in `onAttach` from the host context, which must implement the interface.
     */
    private ImageOrderListener orderListener;

    /**
     * Packs the image list, layout id and paper size into the arguments that `onActivityCreated`
     * later requires.
     */
    public static CollageFragment newInstance(int screenOrientationState,
                                              ArrayList<ImageData> imageDataList,
                                              int collageType,
                                              PaperSizeMM_500 paperSize) {
        CollageFragment fragment = new CollageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(IMAGE_DATA_LIST, imageDataList);
        bundle.putInt(COLLAGE_TYPE, collageType);
        bundle.putSerializable(START_PREVIEW_RATIO, paperSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view arrays must exist before `onActivityCreated` calls `fillData`, because
        // `fillData` indexes them by slot.
        binding = FragmentCollagePreviewBinding.inflate(inflater, container, false);
        allImgViews = new InteractiveImageView[]{
                binding.previewImg1, binding.previewImg2, binding.previewImg3, binding.previewImg4,
                binding.previewImg5, binding.previewImg6, binding.previewImg7, binding.previewImg8,
        };
        allTextViews = new HPTextView[]{
                binding.previewId1, binding.previewId2, binding.previewId3, binding.previewId4,
                binding.previewId5, binding.previewId6, binding.previewId7, binding.previewId8,
        };
        // Gutter views are three per direction. `updateGutters` hides them and sets their
        // thickness.
        allHorizontalGuttersViews = new View[]{
                binding.editGuidelineH1, binding.editGuidelineH2, binding.editGuidelineH3
        };
        allVerticalGuttersViews = new View[]{
                binding.editGuidelineV1, binding.editGuidelineV2, binding.editGuidelineV3
        };
        return binding.getRoot();
    }

    /**
     * Reports the container's current size, which is 0x0 until it has been laid out.
     */
    public Size getInteractiveImageViewSize() {
        return new Size(binding.singleImagePreviewContainer.getWidth(), binding.singleImagePreviewContainer.getHeight());
    }

    /**
     * Runs from `handleImageLoadedSuccess`, so drag and interaction are only wired once every
     * working image has loaded.
     */
    private void setupViews() {
        ImagePreviewUtil.setShadow(binding.singleImagePreviewContainer);

        for (CollageItem hidden : hiddenItems) {
            hidden.imageView.setVisibility(View.GONE);        // hide imageViews without imageUri's
            hidden.textView.setVisibility(View.GONE);
        }
        for (CollageItem item : workingItems) {
            item.imageView.setVisibility(View.VISIBLE);
            item.textView.setVisibility(View.VISIBLE);
            item.imageView.setBasicInteraction(false, InteractiveImageView.DoubleTapAction.ASPECT_FILL);
            item.imageView.setListener(new CollageImageListener(item));
            item.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The clip label is the slot index. The item itself travels as drag local
                    // state and is read back by `dragListener`.
                    ClipData dragData = ClipData.newPlainText("" + item.index, "view");
                    View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view) {
                        @Override
                        public void onDrawShadow(Canvas canvas) {
                            super.onDrawShadow(canvas);

                            // Drawing at 1.1x then shifting by the size difference puts the label
                            // in the image's bottom-right corner. For example, an image 300x200
                            // with a label 40x30 is translated by (260,170), which lands at
                            // (286,187) on the scaled shadow.
                            canvas.scale(DRAW_SHADOW_SCALE, DRAW_SHADOW_SCALE);

                            item.imageView.draw(canvas);
                            canvas.translate(item.imageView.getWidth() - item.textView.getWidth(), item.imageView.getHeight() - item.textView.getHeight());
                            item.textView.draw(canvas);
                        }

                        @Override
                        public void onProvideShadowMetrics(Point shadowSize, Point touch) {
                            super.onProvideShadowMetrics(shadowSize, touch);
                            // Matches the scaled drawing; a 300x200 view yields a 330x220 shadow.
                            shadowSize.x = (int) (item.imageView.getWidth() * DRAW_SHADOW_SCALE);
                            shadowSize.y = (int) (item.imageView.getHeight() * DRAW_SHADOW_SCALE);


                            // The touch point is scaled the same way, so a touch at (100,50)
                            // becomes (110,55) in shadow coordinates.
                            Point lastTouchPosition = item.imageView.getLastKnowTouchPosition();
                            touch.x = (int) (lastTouchPosition.x * DRAW_SHADOW_SCALE);
                            touch.y = (int) (lastTouchPosition.y * DRAW_SHADOW_SCALE);
                        }

                    };

                    // The source cell is hidden while dragging. The drop handler or
                    // `ACTION_DRAG_ENDED` makes it visible again.
                    ViewCompat.startDragAndDrop(view, dragData, dragShadowBuilder, item, 0);
                    item.imageView.setVisibility(View.INVISIBLE);
                    item.textView.setVisibility(View.INVISIBLE);
                    return true;
                }
            });
            item.imageView.setOnDragListener(dragListener);
        }
    }

    /**
     * One listener is shared by all working image views, and each of them receives every drag
     * event of a drag.
     */
    View.OnDragListener dragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent event) {
            int action = event.getAction();
            // The local state is always the dragged `CollageItem` passed to `startDragAndDrop`.
            CollageItem itemState = (CollageItem) event.getLocalState();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // Every listening view gets `DRAG_STARTED`, so the guard makes only the first
                    // one clone the constraints.
                    if (!dragInProgress) {
                        dragInProgress = true;
                        dragConstraintSet = new ConstraintSet();
                        dragConstraintSet.clone(binding.singleImagePreviewContainer);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    InteractiveImageView ivDraggedTo = (InteractiveImageView) view;
                    // Dropping a cell on itself swaps nothing. `dragInProgress` stays true, so
                    // `ACTION_DRAG_ENDED` restores its visibility.
                    if (itemState.imageView != ivDraggedTo) {
                        int draggedGoesId = itemState.imageView.getId();
                        int draggedStayId = ivDraggedTo.getId();
                        CollageItem itemDraggedTo = null;

                        // Finds the working item that owns the drop-target view.
                        for (CollageItem workingItem : workingItems) {
                            if (workingItem.imageView.getId() == draggedStayId) {
                                itemDraggedTo = workingItem;
                                break;
                            }
                        }
                        if (itemDraggedTo != null) {
                            // Swapping the label text keeps the numbers fixed to positions rather
                            // than to images.
                            CharSequence goesText = itemState.textView.getText();
                            CharSequence staysText = itemDraggedTo.textView.getText();
                            itemState.textView.setText(staysText);
                            itemDraggedTo.textView.setText(goesText);

                            // Swaps `originalIndex` and then sorts by it, so list order follows
                            // slot positions. For example, dropping the image with index 0 onto
                            // the one with index 2 turns [a,b,c] into [c,b,a].
                            int goesId = itemState.imageData.getOriginalIndex();
                            int staysId = itemDraggedTo.imageData.getOriginalIndex();
                            itemState.imageData.setOriginalIndex(staysId);
                            itemDraggedTo.imageData.setOriginalIndex(goesId);
                            Collections.sort(imageDataList, (imageData, otherImageData) -> imageData.getOriginalIndex() - otherImageData.getOriginalIndex());

                            // Stores the reordered list back under the same key, so a later
                            // `fillData` from these arguments sees the new order.
                            Bundle arguments = getArguments();
                            arguments.putSerializable(IMAGE_DATA_LIST, imageDataList);
                            setArguments(arguments);

                            // The listener gets its own list object, separate from
                            // `imageDataList`.
                            ArrayList<ImageData> outOrderList = new ArrayList<>();
                            outOrderList.addAll(imageDataList);
                            orderListener.onImageOrderChanged(outOrderList);

                            // Constraints in `dragConstraintSet` are keyed by view id. Exchanging
                            // ids makes each view take the other's stored position when the set is
                            // applied.
                            itemState.imageView.setId(draggedStayId);
                            ivDraggedTo.setId(draggedGoesId);

                            // The clone may hold the dragged cell as invisible, so visibility is
                            // forced in the set before applying.
                            dragConstraintSet.setVisibility(itemState.imageView.getId(), View.VISIBLE);
                            dragConstraintSet.setVisibility(itemState.textView.getId(), View.VISIBLE);

                            dragConstraintSet.setVisibility(itemDraggedTo.imageView.getId(), View.VISIBLE);
                            dragConstraintSet.setVisibility(itemDraggedTo.textView.getId(), View.VISIBLE);

                            // Copies of the layout params still hold each view's old anchors.
                            // Those anchors are re-connected onto the other view under its new id.
                            ConstraintLayout.LayoutParams layoutParamsGoes = new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) itemState.imageView.getLayoutParams());
                            ConstraintLayout.LayoutParams layoutParamsStays = new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) ivDraggedTo.getLayoutParams());
                            changeViewConnections(ivDraggedTo, layoutParamsGoes, dragConstraintSet);
                            changeViewConnections(itemState.imageView, layoutParamsStays, dragConstraintSet);

                            // Clearing the flag after applying stops `ACTION_DRAG_ENDED` from
                            // posting a second visibility restore.
                            dragConstraintSet.applyTo(binding.singleImagePreviewContainer);
                            binding.singleImagePreviewContainer.postInvalidate();
                            dragInProgress = false;
                        }
                    }
                    break;
                // Also reached on a drop outside any cell. Posting defers the visibility change
                // until the drag framework has finished its own event dispatch.
                case DragEvent.ACTION_DRAG_ENDED:
                    if (dragInProgress) {
                        // if we drop on empty space we need to restore visible items
                        itemState.textView.post(() -> itemState.textView.setVisibility(View.VISIBLE));
                        itemState.imageView.post(() -> itemState.imageView.setVisibility(View.VISIBLE));
                        dragInProgress = false;
                    }
                // `ACTION_DRAG_ENDED` falls through here, which only breaks.
                default:
                    break;
            }
            // Returning true for every action keeps each view registered for the rest of the drag,
            // including `ACTION_DROP`.
            return true;
        }
    };

    /**
     * For each side it copies one anchor from the params onto the view's id. The opposite-edge
     * anchor (e.g. `topToBottom`) is preferred over the same-edge one. ConstraintLayout marks
     * unset anchors as -1 and the parent as 0, so `>= 0` keeps parent links.
     */
    private void changeViewConnections(View view, ConstraintLayout.LayoutParams layoutParams, ConstraintSet constraintSet) {
        if (layoutParams.topToBottom >= 0) {
            constraintSet.connect(view.getId(), ConstraintSet.TOP, layoutParams.topToBottom, ConstraintSet.BOTTOM);
        } else if (layoutParams.topToTop >= 0) {
            constraintSet.connect(view.getId(), ConstraintSet.TOP, layoutParams.topToTop, ConstraintSet.TOP);
        }

        if (layoutParams.startToEnd >= 0) {
            constraintSet.connect(view.getId(), ConstraintSet.START, layoutParams.startToEnd, ConstraintSet.END);
        } else if (layoutParams.startToStart >= 0) {
            constraintSet.connect(view.getId(), ConstraintSet.START, layoutParams.startToStart, ConstraintSet.START);
        }

        if (layoutParams.endToStart >= 0) {
            constraintSet.connect(view.getId(), ConstraintSet.END, layoutParams.endToStart, ConstraintSet.START);
        } else if (layoutParams.endToEnd >= 0) {
            constraintSet.connect(view.getId(), ConstraintSet.END, layoutParams.endToEnd, ConstraintSet.END);
        }

        if (layoutParams.bottomToTop >= 0) {
            constraintSet.connect(view.getId(), ConstraintSet.BOTTOM, layoutParams.bottomToTop, ConstraintSet.TOP);
        } else if (layoutParams.bottomToBottom >= 0) {
            constraintSet.connect(view.getId(), ConstraintSet.BOTTOM, layoutParams.bottomToBottom, ConstraintSet.BOTTOM);
        }
    }

    /**
     * Starts from the layout resource, not the current container, so any earlier drag swaps are
     * discarded. Then it applies gutters and the paper aspect ratio.
     */
    private void displaySelectedLayout() {
        ConstraintSet constraintSet = new ConstraintSet();

        constraintSet.clone(binding.getRoot().getContext(), collageType);

        updateLayout(constraintSet, paperSizeMM);

        binding.singleImagePreviewContainer.setConstraintSet(constraintSet);
    }

    /**
     * Tries up to three times. It stops after the first attempt that writes the file and hands it
     * to `PreviewImageController`; failures are only logged.
     */
    private void createImage() {

        int width = binding.singleImagePreviewContainer.getWidth();
        int height = binding.singleImagePreviewContainer.getHeight();
        Canvas canvas = new Canvas();
        for (int i = 0; i < 3; i++) {
            try {
                // Sized to the container at 4 bytes per pixel, so 1000x1000 takes about 4 MB. A
                // zero-sized container makes `createBitmap` throw, which counts as a failed
                // attempt.
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(image);
                drawImage(canvas);
                File imageFile = CollageUtil.writeBitmap(getActivity().getCacheDir(), image);
                Uri uri = Uri.fromFile(imageFile);

                ImageData data = new ImageData(uri.toString(), ImageSourceFactory.PHOTO);
                data.setTransformedBitmap(imageFile);

                PreviewImage previewImage = new PreviewImage(data, true, false);
                PreviewImageController.getInstance().setCollagePreviewImage(previewImage);
                break;
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
        // Show the id boxes again after the collage was drawn
        for (CollageItem workingItem : workingItems) {
            workingItem.textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * `INVISIBLE` rather than `GONE` keeps the layout unchanged, so the rendered cells sit exactly
     * where they appear on screen.
     */
    private void drawImage(Canvas canvas) {
        // Hide id boxes so they are not drawn into the collage image
        for (CollageItem workingItem : workingItems) {
            workingItem.textView.setVisibility(View.INVISIBLE);
        }
        binding.singleImagePreviewContainer.draw(canvas);
        for (CollageItem workingItem : workingItems) {
            workingItem.textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments there is no image list or layout id to show.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Fragment has no required data to load.");
        }
        fillData(getArguments());
    }

    /**
     * Needs `onCreateView` to have filled the view arrays. With 3 images, slots 0–2 become working
     * items and slots 3–7 become hidden items.
     */
    private void fillData(Bundle bundle) {
        imageDataList.clear();
        ArrayList<? extends Parcelable> imageDatas = bundle.getParcelableArrayList(IMAGE_DATA_LIST);
        if (imageDatas != null && imageDatas.size() > 0) {
            // Unchecked cast; the list under this key is expected to contain `ImageData`.
            imageDataList.addAll((Collection<? extends ImageData>) imageDatas);
        }
        collageType = bundle.getInt(COLLAGE_TYPE);
        paperSizeMM = (PaperSizeMM_500) bundle.getSerializable(START_PREVIEW_RATIO);

        workingItems.clear();
        hiddenItems.clear();

        int i;
        for (i = 0; i < imageDataList.size(); i++) {
            workingItems.add(new CollageItem(imageDataList.get(i), allImgViews[i], allTextViews[i], i));
        }
        // Eight is the length of the view arrays built in `onCreateView`.
        for (; i < 8; i++) {
            hiddenItems.add(new CollageItem(null, allImgViews[i], allTextViews[i], i));
        }
        displaySelectedLayout();
        loadImage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the bitmaps held by the working image views.
        imageViewCleanUp();
    }

    private void handleImageLoadedSuccess() {
        binding.loadingImageSpinner.setVisibility(View.GONE);
        binding.rlNoConnection.setVisibility(View.GONE);
        // Posts `ImageLoadedEvent(0)` on the default EventBus for other listeners.
        EventBus.getDefault().post(new ImageLoadedEvent(0));
        setupViews();
    }

    /**
     * Called once per finished load. It acts only after every working item has a result, and a
     * single failure leads to the error path.
     */
    private void handleProgress() {
        synchronized (HANDLE_REQUEST_LOCK) {
            if (finishedImgsLoading()) {
                if (finishedLoadingWithSuccess()) {
                    handleImageLoadedSuccess();
                } else {
                    handleImageLoadedError();
                }
            }
        }
    }

    /**
     * Picasso callback bound to one slot. It records the outcome, then lets `handleProgress`
     * decide whether all loads are done.
     */
    public class CollageCallback implements Callback {

        private final CollageItem collageItem;

        public CollageCallback(CollageItem collageItem) {
            this.collageItem = collageItem;
        }

        @Override
        public void onSuccess() {
            collageItem.setLoaded(true);
            handleProgress();
        }

        @Override
        public void onError(Exception e) {
            collageItem.setLoaded(false);
            handleProgress();
        }
    }

    /**
     * Only called after `finishedImgsLoading` returned true, so no `getLoaded()` here is null when
     * it is unboxed.
     */
    private boolean finishedLoadingWithSuccess() {
        boolean allCanvasImgLoadedSuccess = true;

        for (CollageItem item : workingItems) {
            allCanvasImgLoadedSuccess = allCanvasImgLoadedSuccess && item.getLoaded();
        }
        return allCanvasImgLoadedSuccess;
    }

    /**
     * True when every working item has a non-null result; also true for an empty list.
     */
    private boolean finishedImgsLoading() {
        boolean allCanvasImgLoadedFinished = true;

        for (CollageItem item : workingItems) {
            allCanvasImgLoadedFinished = allCanvasImgLoadedFinished && item.getLoaded() != null;
        }
        return allCanvasImgLoadedFinished;
    }

    private void handleImageLoadedError() {
        Log.e("SPROCKET_LOG", "Failed to download or load image on Picasso.");
        showNoConnectionErrorMessage();
    }

    private void imageViewCleanUp() {
        for (CollageItem item : workingItems) {
            // Assumes any drawable left on a working view is a `BitmapDrawable`.
            if (item.imageView != null
                    && item.imageView.getDrawable() != null
                    && ((BitmapDrawable) item.imageView.getDrawable()).getBitmap() != null) {
                ((BitmapDrawable) item.imageView.getDrawable()).getBitmap().recycle();
            }
        }
    }

    private void showNoConnectionErrorMessage() {
        binding.loadingImageSpinner.setVisibility(View.GONE);
        binding.rlNoConnection.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadImage() {
        // Does nothing when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }
        binding.loadingImageSpinner.setVisibility(View.VISIBLE);
        loadImageInBackground();
    }

    @Override
    public void loadImageInBackground() {
        if (getActivity() == null) {
            return;
        }
        int height = binding.singleImagePreviewContainer.getHeight();
        if (height <= 0) {   // if no height then ViewTreeObserver will call loadImageInBackground later after adjust canvas size
            binding.singleImagePreviewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the retry runs once per layout pass that made this call.
                    binding.singleImagePreviewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    loadImageInBackground();
                }
            });
        } else {
            for (CollageItem item : workingItems) {
                // The container height is handed to the loader as the target size for each slot.
                ImagePreviewUtil.loadCollageImageData(getContext(), item.imageData, item.imageView, height, new CollageCallback(item));
            }
        }
    }


    /**
     * No-op for this fragment; its images come from the argument list read in `fillData`.
     */
    @Override
    public void setImageUri(Uri uri) {

    }

    /**
     * Renders the current collage, including any swaps, through `createImage`.
     */
    @Override
    public void drawBitmap() {
        createImage();
    }

    @Override
    public void setupPreviewFragmentButtons(boolean canRotateImage) {

    }

    @Override
    public void showEditButton() {

    }

    @Override
    public void hideEditButton() {

    }

    @Override
    public void disableEditButton() {

    }

    @Override
    public void updateHWNew(int width, int height) {

    }

    @Override
    public void updateHW(int width, int height) {

    }

    @Override
    public void setTileMode(TileMode tileMode) {

    }

    @Override
    public void seekTo(int videoStillTimeOffset) {

    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void showVideoPlayer() {

    }

    @Override
    public void hideVideoPlayer() {

    }

    @Override
    public boolean isTileSelected(int index) {
        return false;
    }

    @Override
    public void selectPhoto(boolean selected) {
    }

    /**
     * Returns null, since there is no single image behind this preview.
     */
    @Override
    public ImageData getImageData() {
        return null;
    }

    public PaperSizeMM_500 getPaperSize() {
        return paperSizeMM;
    }

    /**
     * Rebuilds only when the paper dimensions change. It clones the live container so drag swaps
     * survive, then reloads the images at the new height.
     */
    @Override
    public void updatePreview(SprocketDeviceType deviceType) {
        PaperSizeMM_500 newSize = PaperSizeMM_500.byDeviceType(deviceType);
        PaperSizeMM_500 oldSize = paperSizeMM;
        paperSizeMM = newSize;

        if (newSize.width != oldSize.width || newSize.height != oldSize.height) {
            ConstraintSet previewFrameConstraints = new ConstraintSet();
            previewFrameConstraints.clone(binding.singleImagePreviewContainer);
            updateLayout(previewFrameConstraints, newSize);
            binding.singleImagePreviewContainer.setConstraintSet(previewFrameConstraints);
            loadImage();
        }
    }

    private void updateLayout(ConstraintSet previewFrameConstraints, PaperSizeMM_500 paperSizeMM) {
        // Gutter thickness comes from a dimension resource chosen per paper size; `getDimension`
        // returns pixels, truncated to int.
        int guttersWidth = (int) getResources().getDimension(CollageUtil.getDimenByPaperSize(paperSizeMM));
        updateGutters(previewFrameConstraints, guttersWidth);
        updatePreviewRatio(paperSizeMM.width, paperSizeMM.height);
    }

    /**
     * Each guide view is hidden but keeps the gutter value as its width (vertical guides) or
     * height (horizontal guides).
     */
    private void updateGutters(ConstraintSet previewFrameConstraints, int gutters) {
        for (View vertical : allVerticalGuttersViews) {
            previewFrameConstraints.setVisibility(vertical.getId(), ConstraintSet.GONE);
            previewFrameConstraints.constrainWidth(vertical.getId(), gutters);
        }
        for (View horizontal : allHorizontalGuttersViews) {
            previewFrameConstraints.setVisibility(horizontal.getId(), ConstraintSet.GONE);
            previewFrameConstraints.constrainHeight(horizontal.getId(), gutters);
        }
    }

    @Override
    public void updatePreviewRatio(int width, int height) {
        ((ConstraintLayout.LayoutParams) binding.singleImagePreviewContainer.getLayoutParams()).dimensionRatio = String.format(Locale.US, "%d:%d", width, height);
        binding.singleImagePreviewContainer.invalidate();
    }

    @Override
    public void refreshCustomImageLayout() {

    }

    @Override
    public void canvasAspectFill() {

    }

    @Override
    public void canvasImageFillfit(boolean refreshFilters) {

    }

    @Override
    public void updateBlurDottedPortView(ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public void updateBlurDottedLandView(ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public void canvasImageFillfit(boolean changeLayoutParams, boolean zoom) {

    }


    @Override
    public void canvasImageSpringBack() {

    }

    @Override
    public void resetTransformation() {

    }

    @Override
    public void hideAllButtons() {
    }

    @Override
    public void hideVideoPlayerButton() {

    }

    @Override
    public void showVideoPlayerButton() {

    }

    /**
     * Fixed answers: rotation hint 0, and never resized, rotated or reset.
     */
    @Override
    public ImageViewSource getImageViewSource() {
        return new ImageViewSource() {
            @Override
            public int getBaseRotationHint() {
                return 0;
            }

            @Override
            public boolean isResized() {
                return false;
            }

            @Override
            public boolean isRotated() {
                return false;
            }

            @Override
            public boolean isReset() {
                return false;
            }
        };
    }

    /**
     * A host that does not implement `ImageOrderListener` fails here with a `RuntimeException`.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ImageOrderListener))
            throw new RuntimeException("Missing ImageOrderListener interface implementation");
        orderListener = (ImageOrderListener) context;
    }

    /**
     * Installed on each working view by `setupViews`. Its callbacks only log or do nothing.
     */
    public static class CollageImageListener implements InteractiveImageView.InteractiveImageViewInteractedListener {

        private final CollageItem item;
        private final String TAG = "CollageImageListener";

        public CollageImageListener(CollageItem item) {
            this.item = item;
        }

        @Override
        public void onTouchRelease() {
        }

        @Override
        public void onTouchPerform() {
        }

        @Override
        public void onScale(float degree, float newWidth, float newHeight) {
            Log.d(TAG, "onScale");
        }

        @Override
        public void onRotate(float degree, float centerX, float centerY) {
            Log.d(TAG, "onRotate");
        }

        @Override
        public void onTranslate(float xDifference, float yDifference) {
            Log.d(TAG, "onTranslate");
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "onFinish");
        }

        @Override
        public void onReset() {
            Log.d(TAG, "onReset");
        }

        @Override
        public void onDoubleTab() {
        }
    }

    /**
     * Receives a copy of the image list sorted into slot order after each swap.
     */
    public interface ImageOrderListener {
        void onImageOrderChanged(ArrayList<ImageData> newOrder);
    }

    /**
     * Binds one slot's data, views and fixed slot index. `isLoaded` is null while loading, then
     * true or false.
     */
    private static class CollageItem {
        final ImageData imageData;
        final InteractiveImageView imageView;
        final HPTextView textView;
        final int index;
        private Boolean isLoaded = null;

        public CollageItem(ImageData imageData, InteractiveImageView imageView, HPTextView imageId, int index) {
            this.imageData = imageData;
            this.imageView = imageView;
            this.textView = imageId;
            this.index = index;
            // Labels are 1-based, so slot index 0 shows "1".
            this.textView.setText(String.valueOf(index + 1));
        }

        public Boolean getLoaded() {
            return isLoaded;
        }

        public void setLoaded(boolean loaded) {
            isLoaded = loaded;
        }
    }
}
