/*
 * Shows the photos and videos of one image-source album in a RecyclerView grid, with an optional
 * collapsible strip of recommended photos driven by a RecommendPresenterImpl. The source id
 * arrives through the arguments Bundle built by newFragment and is read in onAttach. onCreateView
 * creates the presenter, onActivityCreated builds the main adapter, layout manager and scroll
 * listeners, and onResume and setAlbum reload item counts through refreshItems. Selection order is
 * kept by the hosting activity as a URI-to-order map; the update methods copy it into each
 * ImageData's selection index and notify the matching adapter positions. Pinch gestures switch
 * between grid and list through the activity, and the static fields share the refresh flag, the
 * selected view and the last scroll position across instances.
 */
package com.hp.impulse.panorama.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.GalleryActivity;
import com.hp.impulse.panorama.activity.PreCutStickerActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.Instagram;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.imagesource.cameraroll.CameraRoll;
import com.hp.impulse.panorama.imagesource.google.GoogleAlbum;
import com.hp.impulse.panorama.presenter.RecommendForPrint.RecommendInteractorInterface;
import com.hp.impulse.panorama.presenter.RecommendForPrint.RecommendPresenterImpl;
import com.hp.impulse.panorama.presenter.RecommendForPrint.RecommendPresenterInterface;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.RecommendForPrintService;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.MultAccumulateRequest;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.CustomGridLayoutManager;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.itemdecoration.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Fragment that shows the photos of an image source in a grid so they can be selected.
 */
public class SelectPhotoFragment extends Fragment
        implements RecommendInteractorInterface {

    /**
     * These views are injected by ButterKnife.bind in onCreateView, so they are null until the
     * view is created and must not be touched before then.
     */
    @BindView(R.id.recommended_app_bar)
    AppBarLayout recommendedAppBarLayout;
    @BindView(R.id.recommend_bar_content)
    RelativeLayout recommendBarContent;
    @BindView(R.id.recommendphotos_title_arrow)
    ImageView recommendPhotosTitleArrow;
    @BindView(R.id.recommend_bar_error)
    RelativeLayout recommendedBarError;
    @BindView(R.id.recommend_bar_block)
    HPTextView recommendBarBlock;
    @BindView(R.id.recommended_item_list_view)
    RecyclerView recommendedPhotoGridView;
    @BindView(R.id.item_list_view)
    RecyclerView photoGridView;
    @BindView(R.id.recommended_app_toolbar_layout)
    CollapsingToolbarLayout recommendedAppToolbarLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout refreshView;


    /**
     * Span count for grid mode; the recommended strip also uses it as its fixed span count.
     */
    public static final int COLUMN_COUNT_GRID = 3;
    /**
     * Span count for list mode, where each photo takes a full row.
     */
    private static final int COLUMN_COUNT_LIST = 1;
    /**
     * Bundle key for the source id; newFragment writes it, and onAttach and onResume read it back
     * with 0 as the default.
     */
    private static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";
    /**
     * Bundle key for the padding flag written by newFragment.
     */
    private static final String PADDING_ENABLED = "photo_grid_padding_enabled";
    private static final String TAG = "SelectPhotoFragment";
    /**
     * Static, so it is shared by every instance; onResume makes this view clickable again when it
     * is set.
     */
    static View currentSelectedView;
    /**
     * Static and shared by all instances; onCreateView applies it to the SwipeRefreshLayout, so a
     * value set before the view exists takes effect once the view is inflated.
     */
    public static boolean refreshEnabled = true;
    /**
     * Holds the main grid's first visible adapter position rather than a percentage; both scroll
     * listeners and checkRecyclerViewScrollPercentage update it, and
     * getRecyclerViewScrollingPercentage exposes it.
     */
    private static int recyclerViewScrollingPercentage;
    /**
     * Extra pull-to-refresh callback, run after refreshItems when it is non-null.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    /**
     * Created in onActivityCreated; onResume, setGrid, setAlbum's update callback and the
     * selection updates all dereference it, so they rely on onActivityCreated having run first.
     */
    private PhotoGridAdapter adapter;
    /**
     * Created in onActivityCreated with three spans; onResume and setGrid later switch its span
     * count between grid and list.
     */
    private CustomGridLayoutManager layoutManager;
    /**
     * Set from the arguments in onAttach and again on every onResume; setImageSourceTypeId also
     * turns off recommend refresh for any source other than PHOTO.
     */
    private int imageSourceTypeId;
    /**
     * Pending combined count request from refreshItems. It is cancelled by a newer refresh or by
     * onPause, and it is reset to null once its result has been handled.
     */
    private Request<Integer> imageCountRequest;
    /**
     * True selects COLUMN_COUNT_GRID spans and grid item layout; false selects a single column.
     */
    boolean showGrid;
    /**
     * Kept so that adapters created later (main or recommended) start with the current selection
     * state.
     */
    private boolean selectionEnabled;
    private PhotoGridAdapter.OnInteractionListener interactionListener;
    /**
     * Current album. setAlbum is its only setter; it releases the previous album and detaches its
     * update callback before replacing it.
     */
    private ImageSource.Album album;
    /**
     * Spacing decoration of the main grid; its span count must match the layout manager's, so both
     * are updated together.
     */
    private GridSpacingDecoration mItemDecoration;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Stays null until showAlbumRecommendPhotos builds it, so calls on it are guarded by null
     * checks.
     */
    private PhotoGridAdapter photoGridRecommendAdapter = null;
    /**
     * Stored so that a value set before onActivityCreated is still applied to the layout manager
     * when it is created.
     */
    private boolean scrollEnabled = true;
    /**
     * Last arrow state as passed to runArrowAnimation, where 0 means expanded and 180 means
     * collapsed; it starts at 180, the collapsed state.
     */
    private int lastRotation = 180;
    /**
     * Passed to the presenter for arrow animation; reset to false on each onResume and reloaded
     * from isRecommendExpanded after a toolbar click.
     */
    private boolean closed = false;
    /**
     * Built in pinchInOutGesture during onActivityCreated and fed touch events by the listener
     * that registerTouchListener installs in onResume.
     */
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Holds the scale factor of the most recent scale event only, which is the per-step ratio
     * reported by ScaleGestureDetector, not the product over the whole gesture.
     */
    private float mZoomScaleFactor = 1f;
    /**
     * Cached result of "ten or more photos selected", so updatePhotoSelectionHolders only touches
     * holders when the result flips.
     */
    private boolean shouldDeactivatePhotoSelectionOption;

    @BindView(R.id.relative_toolbar)
    RelativeLayout relativeLayoutToolBar;

    @BindView(R.id.recommended_try_again)
    RelativeLayout recommendedTryAgain;

    /**
     * Created in onCreateView by initRecommendForPrint; onActivityCreated and later calls assume
     * it exists.
     */
    RecommendPresenterInterface recommendPresenter;
    /**
     * Set by showAlbumRecommendPhotos; resolveRecommendPhotosTitleArrow reads its count for
     * metrics in the expanded and collapsed cases.
     */
    RecommendPresenterImpl.RecommendPhotosAlbum recommendPhotosAlbum;

    /**
     * Delegates with padding enabled as the default.
     */
    public static SelectPhotoFragment newFragment(int imageSourceTypeId) {
        return newFragment(imageSourceTypeId, true);
    }

    /*
    Performed when leaving the gallery view (pressing Next).
     */

    public void updateImageDataSelectedIndexesMap(boolean isForGallery, HashMap<Integer, ImageData> imageDataHashMap) {
        // Copies the activity's selection order into the given position-to-ImageData map, then
        // does the same for the recommended album, notifying each changed position. The activity
        // is cast to GalleryActivity, and nothing happens when getActivity returns null.
        GalleryActivity activity = (GalleryActivity) getActivity();
        if (activity != null) {
            // Keys are image or video URIs; values are the order in which each item was selected.
            HashMap<String, Integer> selectedkeysInOrder = activity.getSelectedKeysInOrder();
            // Keys of the map are adapter positions, so each one is used directly in
            // notifyItemChanged.
            for (int i : imageDataHashMap.keySet()) {
                ImageData imageData = imageDataHashMap.get(i);
                Integer selectedIndex;
                if (imageData.isVideo) {
                    if (imageSourceTypeId == ImageSourceFactory.INSTAGRAM) {

                        try {
                            // Instagram video URIs are cut before the "&_nc_rid" parameter so they
                            // match the stored key, for example "x.mp4?a=1&_nc_rid=9" becomes
                            // "x.mp4?a=1". When the parameter is missing, indexOf returns -1,
                            // substring throws, and the catch falls back to the full URI.
                            String stringKey = imageData.videoUri.substring(0,
                                    imageData.videoUri.indexOf("&_nc_rid"));
                            selectedIndex = selectedkeysInOrder.get(stringKey);
                        } catch (Exception e) {
                            selectedIndex = selectedkeysInOrder.get(imageData.getVideoUri());
                        }
                    } else {
                        selectedIndex = selectedkeysInOrder.get(imageData.getVideoUri());
                    }
                } else {
                    selectedIndex = selectedkeysInOrder.get(imageData.getImageUri());
                }
                // A non-null value means the item is selected. The index is only rewritten and the
                // row only rebound when the stored order differs, which avoids redundant redraws.
                if (selectedIndex != null) {
                    if (imageData.getSelectionIndex() != selectedIndex) {
                        imageData.setSelectionIndex(selectedIndex);
                        try {
                            // RecyclerView notifications must run on the main thread;
                            // runOnUiThread runs the action at once when already on it and posts
                            // it otherwise.
                            activity.runOnUiThread(() -> adapter.notifyItemChanged(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (imageData.getSelectionIndex() >= 0) {
                    imageData.setSelectionIndex(ImageData.NOT_SELECTED);
                    try {
                        activity.runOnUiThread(() -> adapter.notifyItemChanged(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The recommended album is walked asynchronously: first its count, then each image.
            // Each changed position is notified in both the recommended and the main adapter using
            // the same index.
            if (recommendPhotosAlbum != null) {
                recommendPhotosAlbum.getImageCount().whenReady(imageCount -> {
                    try {
                        int countRecommendPhotos = imageCount.get();
                        for (int i = 0; i < countRecommendPhotos; i++) {
                            final int finalI = i;
                            recommendPhotosAlbum.getImageAt(i).whenReady(imageData -> {
                                try {
                                    ImageData imageDataRecommendPhoto = imageData.get();
                                    Integer selectedIndex = selectedkeysInOrder.get(imageDataRecommendPhoto.getImageUri());
                                    if (selectedIndex != null) {
                                        imageDataRecommendPhoto.setSelectionIndex(selectedIndex);
                                        photoGridRecommendAdapter.notifyItemChanged(finalI);
                                        adapter.notifyItemChanged(finalI);
                                    } else if (imageDataRecommendPhoto.getSelectionIndex() >= 0) {
                                        imageDataRecommendPhoto.setSelectionIndex(ImageData.NOT_SELECTED);
                                        photoGridRecommendAdapter.notifyItemChanged(finalI);
                                        adapter.notifyItemChanged(finalI);
                                    }

                                } catch (InterruptedException | ExecutionException e) {
                                    Log.e("SPROCKET_LOG", "SelectPhotoFragment:refreshPhotoSelectionDataset:128 ", e);
                                }

                            });

                        }

                    } catch (InterruptedException | ExecutionException e) {
                        Log.e("SPROCKET_LOG", "SelectPhotoFragment:refreshPhotoSelectionDataset:124 ", e);

                    }
                });
            }

            // For the gallery case, both grids are fully rebound after the per-item updates.
            if (isForGallery) {
                Log.d("SPROCKET_LOG", "SelectPhotoFragment:updateImageDataSelectedIndexes:145 ");
                try {
                    activity.runOnUiThread(() -> adapter.notifyDataSetChanged());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (photoGridRecommendAdapter != null) {
                    try {
                        activity.runOnUiThread(() -> photoGridRecommendAdapter.notifyDataSetChanged());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Enforces the ten-photo limit on the selection overlay. When the count of photos selected in
     * the host activity crosses 10 in either direction, visible holders are updated in place and
     * off-screen ranges are marked changed so they rebind later. For example, with visible
     * positions 6 to 14 and 40 items, positions 0 to 5 (count 6) and 15 to 39 (count 25) are
     * notified.
     */
    public void updatePhotoSelectionHolders() {
        BaseActivity activity = null;
        if (getActivity() instanceof GalleryActivity) {
            activity = getGalleryActivity();
        } else if (getActivity() instanceof PreCutStickerActivity) {
            activity = getPreCutActivity();
        }
        if (activity != null) {
            int selectedPhotos;
            if (activity instanceof GalleryActivity) {
                selectedPhotos = ((GalleryActivity) activity).getSizeSelectedPhotos();
            } else {
                selectedPhotos = ((PreCutStickerActivity) activity).getSizeSelectedPhotos();
            }
            // This runs only when the limit state changes, so repeated calls at the same count do
            // no work.
            if (shouldDeactivatePhotoSelectionOption != (selectedPhotos >= 10)) {
                shouldDeactivatePhotoSelectionOption = selectedPhotos >= 10;
                // Both positions come from the main grid's layout manager; the same ranges are
                // reused for the recommended adapter.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    PhotoGridAdapter.ViewHolder viewHolder = (PhotoGridAdapter.ViewHolder) photoGridView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null) {
                        // Only holders with a bound ImageData whose selection index is not 0 have
                        // their notSelectedPhoto view hidden or shown.
                        if (viewHolder.getImageData() != null && viewHolder.getImageData().getSelectionIndex()
                                != 0) {
                            viewHolder.notSelectedPhoto.setVisibility(shouldDeactivatePhotoSelectionOption ? View.GONE : View.VISIBLE);
                        }
                    }
                }
                // Positions before the first visible one are notified only when that position is
                // above 0, so an empty range is never sent.
                if (firstVisibleItemPosition > 0) {
                    adapter.notifyItemRangeChanged(0, firstVisibleItemPosition);
                    if (photoGridRecommendAdapter != null) {
                        photoGridRecommendAdapter.notifyItemRangeChanged(0, firstVisibleItemPosition);
                    }
                }
                int totalItemsLeft = adapter.getItemCount();
                // This is the first position after the visible block; the remaining count is total
                // minus that position.
                int lastVisibleItemPositionWithOffset = lastVisibleItemPosition + 1;
                if (totalItemsLeft > lastVisibleItemPositionWithOffset) {
                    adapter.notifyItemRangeChanged(lastVisibleItemPositionWithOffset, totalItemsLeft - lastVisibleItemPositionWithOffset);
                    if (photoGridRecommendAdapter != null) {
                        photoGridRecommendAdapter.notifyItemRangeChanged(lastVisibleItemPositionWithOffset, totalItemsLeft - lastVisibleItemPositionWithOffset);
                    }
                }
            }
        }
    }

    /**
     * Clears the recycled holder pool and invalidates the grid so that holders are inflated again,
     * then returns the total count that the Instagram MyPhotoAlbum class reports statically.
     */
    public int getRefreshInstagramAdapterCount() {
        try {
            if (photoGridView != null) {
                photoGridView.getRecycledViewPool().clear();
                photoGridView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Instagram.MyPhotoAlbum.getTotalCount();
    }

    /**
     * Factory that puts the source id and padding flag in the arguments Bundle, so they survive
     * fragment recreation and are read back in onAttach and onResume.
     */
    public static SelectPhotoFragment newFragment(int imageSourceTypeId, boolean paddingEnabled) {
        SelectPhotoFragment fragment = new SelectPhotoFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE_SOURCE_TYPE_ID, imageSourceTypeId);
        args.putBoolean(PADDING_ENABLED, paddingEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, since the fragment manager
        // adds it.
        View root = inflater.inflate(R.layout.fragment_select_photo, container, false);
        ButterKnife.bind(this, root);
        refreshView.setEnabled(refreshEnabled);
        // The presenter must exist before onActivityCreated, which calls
        // presenter.onActivityCreated on it.
        initRecommendForPrint();
        return root;
    }


    private void initRecommendForPrint() {
        // The album may not be set yet at this point; onActivityCreated and onResume pass the flag
        // to the presenter again.
        boolean isAllAlbum = album instanceof CameraRoll.AllAlbum;
        recommendPresenter = new RecommendPresenterImpl(this, isRecommendForPrintEnabled(), isAllAlbum);
    }

    @Override
    public void unregisterRecommendPhotoListeners() {
        // Called through the presenter interface to detach the offset listener from the app bar.
        recommendedAppBarLayout.addOnOffsetChangedListener(null);
    }

    @Override
    public void registerRecommendPhotoListeners() {
        // The vertical offset is 0 when fully expanded and approaches -getTotalScrollRange when
        // collapsed; the presenter is told which half the bar is in.
        recommendedAppBarLayout.addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> {

                    // The arrow is updated on every offset change, before the state is decided.
                    animateRecommendPhotosTitleArrow(i);

                    // Past half of the scroll range counts as collapsed; for example, with a range
                    // of 400, an offset of -250 is collapsed and -100 is expanded.
                    if (Math.abs(i) >= (appBarLayout.getTotalScrollRange() / 2)) {
                        // Collapsed
                        Log.d("SPROCKET_LOG", "SelectPhotoFragment::registerRecommendPhotoListeners::COLLAPSED");
                        recommendPresenter.toggleRecommendedPhotos(RecommendPresenterImpl.RecommendPhotosState.COLLAPSED);

                    } else if (Math.abs(i) < (appBarLayout.getTotalScrollRange() / 2)) {
                        // Expanded
                        Log.d("SPROCKET_LOG", "SelectPhotoFragment::registerRecommendPhotoListeners::EXPANDED");
                        recommendPresenter.toggleRecommendedPhotos(RecommendPresenterImpl.RecommendPhotosState.EXPANDED);
                    } else {
                        // Somewhere in between
                        Log.d("SPROCKET_LOG", "SelectPhotoFragment::registerRecommendPhotoListeners::IDLE");
                        recommendPresenter.toggleRecommendedPhotos(RecommendPresenterImpl.RecommendPhotosState.IDLE);
                    }
                });
    }

    @Override
    public int getImageSourceTypeId() {
        return imageSourceTypeId;
    }

    @Override
    public void setImageSourceTypeId(int imageSourceTypeId) {
        // Recommend refresh is only kept for the PHOTO source; the flag is stored on the host
        // activity.
        this.imageSourceTypeId = imageSourceTypeId;
        if (imageSourceTypeId != ImageSourceFactory.PHOTO) {
            Log.d("SPROCKET_LOG", "SelectPhotoFragment::setImageSourceTypeId::setRefreshRecommendAllowedfalse");
            setRefreshRecommendAllowed(false);
        }
    }

    @Override
    public void closeRecommendPhotos() {
        // Collapses the app bar with animation.
        recommendedAppBarLayout.setExpanded(false, true);
    }

    @Override
    public void openRecommendPhotos() {
        recommendedAppBarLayout.setExpanded(true, true);
    }

    @Override
    public void showRecommendPhotos(List<ImageData> imageDataList) {
        // Wraps the list in a RecommendPhotosAlbum, builds the recommended adapter through
        // showAlbumRecommendPhotos, and then shows the bar with the error view hidden.
        this.showAlbumRecommendPhotos(new RecommendPresenterImpl.RecommendPhotosAlbum(imageDataList));
        recommendedAppBarLayout.setAlpha(1.0f);
        recommendedAppBarLayout.setVisibility(View.VISIBLE);
        recommendedAppToolbarLayout.setVisibility(View.VISIBLE);
        recommendedPhotoGridView.setVisibility(View.VISIBLE);
        recommendedBarError.setVisibility(View.GONE);
        recommendBarContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecommendPhotos() {
        // Alpha is reset to 0 here and restored to 1 in showRecommendPhotos.
        recommendedAppBarLayout.setAlpha(0.0f);
        recommendedAppBarLayout.setVisibility(View.GONE);
        recommendedBarError.setVisibility(View.GONE);
    }

    @Override
    public void showErrorState() {
        // The error container is shown with the try-again button; the block message is hidden.
        recommendedAppBarLayout.setVisibility(View.GONE);
        recommendBarBlock.setVisibility(View.GONE);
        recommendedBarError.setVisibility(View.VISIBLE);
        recommendedTryAgain.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBlockState() {
        // The block message is hidden first and shown again at the end, so the final state shows
        // the error container with the block text and no try-again button.
        MetricsManager.getInstance(getContext()).sendEventRecommendedPhotosFailed();
        recommendedAppBarLayout.setVisibility(View.GONE);
        recommendBarBlock.setVisibility(View.GONE);
        recommendedTryAgain.setVisibility(View.GONE);
        recommendedBarError.setVisibility(View.VISIBLE);
        recommendBarBlock.setVisibility(View.VISIBLE);
    }

    @Override
    public void animateRecommendPhotosTitleArrow(int i) {
        // The presenter receives the current closed flag together with the offset.
        recommendPresenter.callArrowAnimation(closed, i);
    }

    @Override
    public void runArrowAnimation(int rotation) {
        // The state value is mapped as 180 minus the value, so expanded (0) draws at 180 degrees
        // and collapsed (180) at 0. A duration of 0 makes the arrow jump at once; for example,
        // going from 180 to 0 runs from 0 to 180 degrees.
        ObjectAnimator rotationAnimation = ObjectAnimator.ofFloat(recommendPhotosTitleArrow, "rotation", 180 - lastRotation, 180 - rotation);
        rotationAnimation.setDuration(0);
        rotationAnimation.start();
        lastRotation = rotation;
    }

    @Override
    public void resolveRecommendPhotosTitleArrow(RecommendPresenterImpl.RecommendPhotosState recommendPhotosState) {

        // IDLE keeps lastRotation, so the arrow does not move; the other two states also send a
        // metric with the recommended photo count.
        int rotation = lastRotation;
        switch (recommendPhotosState) {
            case EXPANDED:
                rotation = 0;
                MetricsManager.getInstance(getContext()).sendEventRecommendedPhotosExpand(recommendPhotosAlbum.getCount());
                break;
            case COLLAPSED:
                rotation = 180;
                MetricsManager.getInstance(getContext()).sendEventRecommendedPhotosCollapse(recommendPhotosAlbum.getCount());
                break;
        }

        runArrowAnimation(rotation);
    }

    @OnClick(R.id.recommended_try_again)
    public void loadRecommendPhotosTryAgain() {
        // The activity is marked blocked before the list is cleared and fetched again.
        MetricsManager.getInstance(getContext()).sendEventRecommendedPhotosTryAgain();
        setRecommendPhotoBlocked(true);
        recommendPresenter.clearRecommendedList(false);
        recommendPresenter.fetchRecommendedList();
    }

    @OnClick(R.id.relative_toolbar)
    public void RecommendForPrintToolbarClick() {
        // The expansion state is read after the toggle, so closed reflects the presenter's new
        // state.
        recommendPresenter.onClickTopBar();
        closed = recommendPresenter.isRecommendExpanded();
    }

    @Override
    public void hideRecommendContent() {
        recommendBarContent.setVisibility(View.GONE);
    }

    @Override
    public void showRecommendContent() {
        recommendBarContent.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when the host is any other activity or the fragment is detached.
     */
    public GalleryActivity getGalleryActivity() {
        if (getActivity() instanceof GalleryActivity) {
            return (GalleryActivity) getActivity();
        }
        return null;
    }

    /**
     * Returns null when the host is any other activity or the fragment is detached.
     */
    public PreCutStickerActivity getPreCutActivity() {
        if (getActivity() instanceof PreCutStickerActivity) {
            return (PreCutStickerActivity) getActivity();
        }
        return null;
    }

    @Override
    public void setRecommendPhotoBlocked(boolean recommendPhotosBlocked) {
        GalleryActivity activity = getGalleryActivity();
        if (activity != null) {
            activity.isRecommendPhotosBlocked = recommendPhotosBlocked;
        }
    }

    @Override
    public boolean getRecommendPhotoBlocked() {
        GalleryActivity activityGallery = getGalleryActivity();
        if (activityGallery != null) {
            Log.d("SPROCKET_LOG", "SelectPhotoFragment::getRecommendPhotoBlocked:: " + ((GalleryActivity) getActivity()).isRecommendPhotosBlocked);
            return activityGallery.isRecommendPhotosBlocked;
        }

        PreCutStickerActivity activityPrecut = getPreCutActivity();
        if (activityPrecut != null) {
            return activityPrecut.isRecommendPhotosBlocked;
        }

        return false;
    }

    @Override
    public boolean getRefreshRecommendAllowed() {
        GalleryActivity activityGallery = getGalleryActivity();
        if (activityGallery != null) {
            Log.d("SPROCKET_LOG", "SelectPhotoFragment::getRefreshRecommendAllowed:: " + ((GalleryActivity) getActivity()).isRefreshRecommendAllowed);
            return activityGallery.isRefreshRecommendAllowed;
        }

        PreCutStickerActivity activityPrecut = getPreCutActivity();
        if (activityPrecut != null) {
            return activityPrecut.isRefreshRecommendAllowed;
        }

        return false;
    }

    @Override
    public void setRefreshRecommendAllowed(boolean isRefreshRecommendAllowed) {
        GalleryActivity activityGallery = getGalleryActivity();
        if (activityGallery != null) {
            activityGallery.isRefreshRecommendAllowed = isRefreshRecommendAllowed;
            Log.d("SPROCKET_LOG", "SelectPhotoFragment::setRefreshRecommendAllowed:: " + ((GalleryActivity) getActivity()).isRefreshRecommendAllowed);
        } else {
            PreCutStickerActivity activityPrecut = getPreCutActivity();
            if (activityPrecut != null) {
                activityPrecut.isRefreshRecommendAllowed = isRefreshRecommendAllowed;
            }
        }
    }

    /**
     * Only for the PHOTO source: replaces the pull-to-refresh listener set in onActivityCreated
     * with one that first allows recommend refresh, so refreshItems may also fetch recommended
     * photos.
     */
    public void registerReceiverForGalleryRefresh() {
        if (imageSourceTypeId == ImageSourceFactory.PHOTO) {
            refreshView.setOnRefreshListener(() -> {
                setRefreshRecommendAllowed(true);
                refreshItems();
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            });
        }
    }

    /**
     * Updates the static flag, so other instances created later also start with this value.
     */
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (refreshView != null) {
            refreshView.setEnabled(enabled);
        }
    }

    /**
     * Applies the value now if the layout manager exists; otherwise onActivityCreated applies the
     * stored value.
     */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
        if (layoutManager != null) {
            layoutManager.setScrollable(enabled);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (isRecommendForPrintEnabled()) {
            // Initializes the service
            RecommendForPrintService.getInstance().init(getContext());
        }

        boolean isAllAlbum = album instanceof CameraRoll.AllAlbum;

        // The presenter receives the album kind and the feature state for this source.
        recommendPresenter.onActivityCreated(isAllAlbum, isRecommendForPrintEnabled());

        // The application context is passed to the adapter, while the inflater comes from the
        // activity.
        adapter = new PhotoGridAdapter(
                LayoutInflater.from(activity),
                activity.getApplicationContext(),
                imageSourceTypeId,
                interactionListener,
                SelectPhotoFragment.this, PhotoGridAdapter.AdapterType.GENERAL_ADAPTER);
        adapter.setIsGridLayout(showGrid);
        adapter.setSelectionEnabled(selectionEnabled);
        adapter.setLocalAlbum(album);
        // Default pull-to-refresh behaviour; for the PHOTO source it is replaced in onResume by
        // registerReceiverForGalleryRefresh.
        refreshView.setOnRefreshListener(() -> {
            refreshItems();
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        });

        // The manager always starts with grid spans; onResume switches to one span when showGrid
        // is false.
        layoutManager = new CustomGridLayoutManager(activity,
                SelectPhotoFragment.COLUMN_COUNT_GRID);
        layoutManager.setScrollable(scrollEnabled);
        photoGridView.setLayoutManager(layoutManager);


        photoGridView.setAdapter(adapter);
        RecyclerView.OnScrollListener scrollListener;
        // Google albums use an endless-scroll listener; other sources load the next page when the
        // last item becomes visible.
        if (imageSourceTypeId == ImageSourceFactory.GOOGLE) {
            scrollListener = new EndlessRecyclerViewScrollListener(this.layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                    // Requesting the image past the current end makes the album fetch more; the
                    // adapter count then becomes the size of the album's loaded list.
                    album.getImageAt(totalItemsCount + 1).whenReady(request -> adapter.setCount(((GoogleAlbum) album).getCurrentImageDataListSize()));

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Plays a bounce when an upward fling settles at the top; dy below 0 means
                    // scrolling toward the first item.
                    if (dy < 0 && photoGridView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING && layoutManager.findFirstVisibleItemPosition() <= 0) {
                        photoGridView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce));
                    }
                    // Scrolling down checks for the back-to-top tooltip; scrolling up just records
                    // the first visible position.
                    if (dy > 0) {
                        checkRecyclerViewScrollPercentage();
                    } else {
                        recyclerViewScrollingPercentage = layoutManager.findFirstVisibleItemPosition();
                    }
                }
            };
        } else {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Loads the next page once the last item is visible and the album reports more
                    // data; for example, with 60 items and the last visible position at 59, the
                    // next page is requested. Grids with one item or none are skipped.
                    if (totalItemCount > 1 && lastVisibleItem >= (totalItemCount - 1) && album.hasMoreData()) {
                        album.loadNextPage();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy < 0 && photoGridView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING && layoutManager.findFirstVisibleItemPosition() <= 0) {
                        photoGridView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce));
                    }
                    if (dy > 0) {
                        checkRecyclerViewScrollPercentage();
                    } else {
                        recyclerViewScrollingPercentage = layoutManager.findFirstVisibleItemPosition();
                    }
                }
            };
        }
        photoGridView.addOnScrollListener(scrollListener);

        // White background for the main grid.
        photoGridView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

        // The decoration's span count must match the layout; onResume and setGrid keep the two in
        // step.
        mItemDecoration = new GridSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing),
                showGrid ? SelectPhotoFragment.COLUMN_COUNT_GRID
                        : SelectPhotoFragment.COLUMN_COUNT_LIST);
        photoGridView.addItemDecoration(mItemDecoration);

        // The detector is created here, before onResume installs the touch listener that uses it.
        pinchInOutGesture();
    }

    public boolean isRecommendForPrintEnabled() {
        // Despite its name, this flag is true for the PHOTO source, not for a particular album.
        boolean isAllAlbum = getImageSourceTypeId() == ImageSourceFactory.PHOTO;
        // The stored setting defaults to true when no value has been saved.
        boolean isRecommendForPrint = StoreUtil.getValue("RECOMMEND_FOR_PRINT_SETTING", true, getContext());

        boolean isEnabled = FeaturesController.get().isRecommendForPrintEnabled(getContext());

        // All three conditions must hold: the feature is enabled, the source is PHOTO and the
        // stored setting is on.
        return isEnabled && isAllAlbum && isRecommendForPrint;
    }

    @Override
    public void showAlbumRecommendPhotos(RecommendPresenterImpl.RecommendPhotosAlbum recommendPhotosAlbum) {

        // The recommended grid always uses three spans and gets a fresh layout manager on each
        // call.
        int spanCount = SelectPhotoFragment.COLUMN_COUNT_GRID;

        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getActivity(),
                spanCount);
        layoutManager.setScrollable(true);

        Activity activity = null;
        if (getActivity() instanceof GalleryActivity) {
            activity = getGalleryActivity();
        } else if (getActivity() instanceof PreCutStickerActivity) {
            activity = getPreCutActivity();
        }
        // Without a gallery or pre-cut sticker host, nothing is built and the previous album and
        // adapter are kept.
        if (activity == null) {
            Log.e("SPROCKET_LOG", "SelectPhotoFragment:showAlbumRecommendPhotos:424 activity IS NULL");
            return;
        }

        // A null album also leaves the previous recommended adapter in place.
        if (recommendPhotosAlbum == null) {
            Log.e("SPROCKET_LOG", "SelectPhotoFragment:showAlbumRecommendPhotos:522 recommendPhotosAlbum IS NULL");
            return;
        }

        this.recommendPhotosAlbum = recommendPhotosAlbum;
        // The adapter gets the recommend variant of the current source id and the recommended
        // adapter type, which the selection update methods switch on.
        photoGridRecommendAdapter = new PhotoGridAdapter(
                LayoutInflater.from(activity),
                activity.getApplicationContext(),
                ImageSourceFactory.getImageSourceIdRecommend(imageSourceTypeId),
                interactionListener,
                this, PhotoGridAdapter.AdapterType.RECOMMENDED_ADAPTER);
        // The recommended adapter is always given list item layout, while its layout manager still
        // has three spans.
        photoGridRecommendAdapter.setIsGridLayout(false);
        photoGridRecommendAdapter.setSelectionEnabled(selectionEnabled);
        photoGridRecommendAdapter.setLocalAlbum(recommendPhotosAlbum);
        photoGridRecommendAdapter.setCount(recommendPhotosAlbum.getCount());

        recommendedPhotoGridView.setHasFixedSize(true);

        // The same RecyclerView is reused on each call, and each added decoration adds its own
        // offsets, so spacing is only added once.
        if (recommendedPhotoGridView.getItemDecorationCount() == 0) {
            recommendedPhotoGridView.addItemDecoration(new GridSpacingDecoration(
                    getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing),
                    showGrid ? spanCount
                            : 1));
        }

        recommendedPhotoGridView.setLayoutManager(layoutManager);
        recommendedPhotoGridView.setAdapter(photoGridRecommendAdapter);

        recommendedPhotoGridView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before the view exists, so only the flag is stored; the adapters pick it up when
        // they are created.
        setSelectionEnabled(true);
        try {
            interactionListener = (PhotoGridAdapter.OnInteractionListener) context;
        } catch (ClassCastException e) {
            Log.e(TAG, "Activity must implement OnInteractionListener", e);
            throw e;
        }
        this.setImageSourceTypeId(getArguments().getInt(IMAGE_SOURCE_TYPE_ID, 0));
    }


    @Override
    public void onResume() {
        super.onResume();

        registerReceiverForGalleryRefresh();

        boolean isAllAlbum = album instanceof CameraRoll.AllAlbum;
        this.setImageSourceTypeId(getArguments().getInt(IMAGE_SOURCE_TYPE_ID, 0));

        if (recommendPresenter != null)
            recommendPresenter.onActivityCreated(isAllAlbum, isRecommendForPrintEnabled());

        if (currentSelectedView != null)
            currentSelectedView.setClickable(true);

        // Both span counts follow showGrid, so changes made through setGrid while paused take
        // effect here.
        mItemDecoration.setSpanCount(showGrid ? SelectPhotoFragment.COLUMN_COUNT_GRID
                : SelectPhotoFragment.COLUMN_COUNT_LIST);
        layoutManager.setSpanCount(showGrid ? SelectPhotoFragment.COLUMN_COUNT_GRID
                : SelectPhotoFragment.COLUMN_COUNT_LIST);

        // The PHOTO source reloads on every resume; other sources only reload while the grid is
        // empty.
        if (adapter.getCount() == 0 || imageSourceTypeId == ImageSourceFactory.PHOTO) {

            refreshView.setRefreshing(true);
            refreshItems();
        }
        if (interactionListener != null) {
            interactionListener.onPhotoSelectionAvailable(this, imageSourceTypeId);
        }
        // Resets the arrow flag so the presenter treats the strip as not closed.
        closed = false;
        registerTouchListener();
        // The adapter's Google loaded flag is reset on each resume.
        if ((adapter != null) && (imageSourceTypeId == ImageSourceFactory.GOOGLE)) {
            adapter.setGooglePhotoLoaded(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Activity activity = getActivity();

        if (broadcastReceiver != null && activity != null) {
            activity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        if (interactionListener != null) {
            interactionListener.onPhotoSelectionUnavailable(this, imageSourceTypeId);
        }

        if (imageCountRequest != null) {
            imageCountRequest.cancel(true);
            imageCountRequest = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The change is stored immediately but only applied to the views while resumed; otherwise
     * onResume applies it.
     */
    public void setGrid(boolean showGrid) {
        this.showGrid = showGrid;
        if (this.isResumed()) {
            mItemDecoration.setSpanCount(showGrid ? SelectPhotoFragment.COLUMN_COUNT_GRID
                    : SelectPhotoFragment.COLUMN_COUNT_LIST);
            if (showGrid) {
                layoutManager.setSpanCount(SelectPhotoFragment.COLUMN_COUNT_GRID);
            } else {
                layoutManager.setSpanCount(SelectPhotoFragment.COLUMN_COUNT_LIST);
            }
            adapter.setIsGridLayout(showGrid);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both adapters are updated and fully rebound; the recommended one only when it exists.
     */
    public void setSelectMultiplePhotos(boolean showMultiplePhotoSelection) {
        adapter.setShowMultiplePhotoSelection(showMultiplePhotoSelection);
        adapter.notifyDataSetChanged();
        if (photoGridRecommendAdapter != null) {
            photoGridRecommendAdapter.setShowMultiplePhotoSelection(showMultiplePhotoSelection);
            photoGridRecommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the album count and selection state. It does nothing unless the fragment is resumed,
     * because it touches the adapter and refresh view.
     */
    private void refreshItems() {
        if (!isResumed()) {
            return;
        }

        //cancel old request
        if (imageCountRequest != null) {
            // Cancelling marks the old request, so its whenReady callback sees isCancelled and
            // discards its result.
            imageCountRequest.cancel(true);
        }

        boolean isAllAlbum = album instanceof CameraRoll.AllAlbum;

        // Recommended photos are refetched only for the all-photos album, when refresh is allowed,
        // the feature is enabled and the activity has not blocked them.
        if (getRefreshRecommendAllowed() && isAllAlbum) {
            if (isRecommendForPrintEnabled() && !getRecommendPhotoBlocked()) {
                recommendPresenter.clearRecommendedList(true);
                recommendPresenter.fetchRecommendedList();
            }
        }

        album.refresh();

        // The image and video count requests are combined into one request whose result becomes
        // the adapter's item count.
        ArrayList<Request<Integer>> list = new ArrayList<>();

        list.add(album.getImageCount());
        list.add(album.getVideoCount());
        imageCountRequest = new MultAccumulateRequest(list);

        imageCountRequest.whenReady(imageCount -> {
            // A request cancelled by onPause or by a newer refresh ends here without touching the
            // adapter.
            if (imageCountRequest.isCancelled()) {
                imageCountRequest = null;
                return;
            }
            try {

                adapter.setCount(imageCount.get());

                updateImageDataSelectedIndexesAlbum(album, PhotoGridAdapter.AdapterType.GENERAL_ADAPTER);
                adapter.setLocalAlbum(album);

            } catch (InterruptedException | ExecutionException e) {
                // On failure the grid is emptied.
                adapter.setCount(0);
                Log.e(TAG, "Error refreshing photos", e);
            }

            // The spinner stops whether loading succeeded or failed.
            refreshView.setRefreshing(false);
            imageCountRequest = null;
        });

        // The recommended strip is resynced with the same selection map, when it exists.
        if (photoGridRecommendAdapter != null) {
            updateImageDataSelectedIndexesAlbum(recommendPhotosAlbum, PhotoGridAdapter.AdapterType.RECOMMENDED_ADAPTER);
            photoGridRecommendAdapter.setLocalAlbum(recommendPhotosAlbum);
        }

    }

    /**
     * Copies the host activity's selection order into each ImageData of the album and notifies the
     * adapter chosen by adapterType at each position. A null album or a missing host does nothing
     * except log.
     */
    public void updateImageDataSelectedIndexesAlbum(ImageSource.Album album, PhotoGridAdapter.AdapterType adapterType) {
        if (album == null) {
            return;
        }

        BaseActivity activity = null;
        if (getActivity() instanceof GalleryActivity) {
            activity = getGalleryActivity();
        } else if (getActivity() instanceof PreCutStickerActivity) {
            activity = getPreCutActivity();
        }

        if (activity != null) {

            HashMap<String, Integer> selectedkeysInOrder;

            // The selection map comes from whichever activity type hosts the fragment.
            if (activity instanceof GalleryActivity) {
                selectedkeysInOrder = ((GalleryActivity) activity).getSelectedKeysInOrder();
            } else {
                selectedkeysInOrder = ((PreCutStickerActivity) activity).getSelectedKeysInOrder();
            }

            // The first callback walks every index below the image and video counts together, and
            // the second walks those below the video count again. Each visit sets the same value,
            // so only the notify repeats.
            ArrayList<Request<Integer>> countRequests = new ArrayList<>();
            countRequests.add(album.getImageCount());
            countRequests.add(album.getVideoCount());
            Request<Integer> totalCountRequest = new MultAccumulateRequest(countRequests);
            totalCountRequest.whenReady(imageCount -> {
                try {
                    int countRecommendPhotos = imageCount.get();
                    for (int i = 0; i < countRecommendPhotos; i++) {
                        final int finalI = i;
                        album.getImageAt(finalI).whenReady(imageData -> {
                            try {
                                ImageData imageDataRecommendPhoto = imageData.get();
                                if (imageDataRecommendPhoto != null) {
                                    Integer selectedIndex;
                                    if (imageDataRecommendPhoto.isVideo) {
                                        selectedIndex = selectedkeysInOrder.get(imageDataRecommendPhoto.getVideoUri());
                                    } else {
                                        selectedIndex = selectedkeysInOrder.get(imageDataRecommendPhoto.getImageUri());
                                    }

                                    // A found key sets that order; a missing key clears an item
                                    // that still holds an order of 0 or more.
                                    if (selectedIndex != null) {
                                        imageDataRecommendPhoto.setSelectionIndex(selectedIndex);
                                    } else if (imageDataRecommendPhoto.getSelectionIndex() >= 0) {
                                        imageDataRecommendPhoto.setSelectionIndex(ImageData.NOT_SELECTED);
                                    }

                                    // Positions are notified in the main or recommended adapter
                                    // according to adapterType; the recommended one is skipped
                                    // while null.
                                    switch (adapterType) {
                                        case GENERAL_ADAPTER:
                                            adapter.notifyItemChanged(finalI);
                                            break;
                                        case RECOMMENDED_ADAPTER:
                                            if (photoGridRecommendAdapter != null)
                                                photoGridRecommendAdapter.notifyItemChanged(finalI);
                                            break;
                                    }
                                } else
                                    Log.d("SPROCKET_LOG", "SelectPhotoFragment:updateImageDataSelectedIndexesAlbum:814 imageData = null");

                            } catch (InterruptedException | ExecutionException e) {
                                Log.e("SPROCKET_LOG", "SelectPhotoFragment:updateImageDataSelectedIndexesAlbum:128 ", e);

                            }
                        });
                    }
                } catch (InterruptedException | ExecutionException e) {
                    Log.e("SPROCKET_LOG", "SelectPhotoFragment:updateImageDataSelectedIndexesAlbum:124 ", e);

                }
            });

            // Second pass over the first video-count positions, using the same rules as the pass
            // above.
            album.getVideoCount().whenReady(videoCont -> {
                try {
                    int countRecommendPhotos = videoCont.get();
                    for (int i = 0; i < countRecommendPhotos; i++) {
                        final int finalI = i;
                        album.getImageAt(finalI).whenReady(videoData -> {
                            try {
                                ImageData imageDataRecommendPhoto = videoData.get();
                                if (imageDataRecommendPhoto != null) {
                                    Integer selectedIndex;
                                    if (imageDataRecommendPhoto.isVideo) {
                                        selectedIndex = selectedkeysInOrder.get(imageDataRecommendPhoto.getVideoUri());
                                    } else {
                                        selectedIndex = selectedkeysInOrder.get(imageDataRecommendPhoto.getImageUri());
                                    }

                                    if (selectedIndex != null) {
                                        imageDataRecommendPhoto.setSelectionIndex(selectedIndex);
                                    } else if (imageDataRecommendPhoto.getSelectionIndex() >= 0) {
                                        imageDataRecommendPhoto.setSelectionIndex(ImageData.NOT_SELECTED);
                                    }

                                    switch (adapterType) {
                                        case GENERAL_ADAPTER:
                                            adapter.notifyItemChanged(finalI);
                                            break;
                                        case RECOMMENDED_ADAPTER:
                                            if (photoGridRecommendAdapter != null)
                                                photoGridRecommendAdapter.notifyItemChanged(finalI);
                                            break;
                                    }
                                } else
                                    Log.d("SPROCKET_LOG", "SelectPhotoFragment:updateImageDataSelectedIndexesAlbum:814 imageData = null");

                            } catch (InterruptedException | ExecutionException e) {
                                Log.e("SPROCKET_LOG", "SelectPhotoFragment:updateImageDataSelectedIndexesAlbum:128 ", e);

                            }
                        });
                    }
                } catch (InterruptedException | ExecutionException e) {
                    Log.e("SPROCKET_LOG", "SelectPhotoFragment:updateImageDataSelectedIndexesAlbum:124 ", e);

                }
            });

        } else {
            Log.e("SPROCKET_LOG", "SelectPhotoFragment:updateImageDataSelectedIndexesAlbum:816 getActivity is NULL");
        }
    }

    /**
     * Swaps the album: the same album is ignored, and the old one is released and unhooked before
     * the new one gets an update callback. Ends with refreshItems, which only runs while resumed.
     */
    public void setAlbum(ImageSource.Album album) {
        Log.d("SPROCKET_LOG", "SelectPhotoFragment:setAlbum:782 ");
        if (this.album == album) {
            return;
        }
        if (this.album != null) {
            this.album.release();
            this.album.setOnAlbumUpdate(null);
        }
        this.album = album;
        if (this.album != null) {
            this.album.setOnAlbumUpdate(new ImageSource.OnAlbumUpdate() {
                @Override
                public void onImageCountChanged(ImageSource.Album album, int imageCount) {
                    // No work when the count is unchanged.
                    if (adapter.getCount() == imageCount) {
                        return;
                    }

                    // A larger count is applied through a Handler post; a smaller one does not
                    // change the adapter count here.
                    if (imageCount > adapter.getCount()) {
                        Runnable runnable = () -> adapter.setCount(imageCount);
                        new Handler().post(runnable);
                    }
                    // A one-shot draw listener rebinds the grid on the next frame; removing it
                    // directly inside onDraw is not allowed by ViewTreeObserver, so the removal is
                    // posted.
                    photoGridView.getViewTreeObserver().
                            addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                                @Override
                                public void onDraw() {
                                    ViewTreeObserver.OnDrawListener listener = this;
                                    photoGridView.post(() -> {
                                        photoGridView.getViewTreeObserver().removeOnDrawListener(listener);
                                    });

                                    // After the fragment leaves the resumed state, the listener
                                    // only removes itself.
                                    if (!isResumed()) {
                                        return;
                                    }

                                    adapter.notifyDataSetChanged();
                                    // The adapter's disabled positions are cleared together with
                                    // the full rebind.
                                    adapter.disabledPositions.clear();
                                }
                            });

                    // Invalidating the grid requests a draw, which fires the listener above.
                    photoGridView.invalidate();
                }
            });
        }
        refreshItems();
    }

    /**
     * Stores the flag, forwards it to both adapters, and makes current grid children clickable or
     * not. Before the view exists, only the flag and the adapters are updated.
     */
    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
        if (adapter != null) {
            adapter.setSelectionEnabled(enabled);
        }
        if (photoGridRecommendAdapter != null) {
            photoGridRecommendAdapter.setSelectionEnabled(enabled);
        }

        if (photoGridView == null) {
            return;
        }
        RecyclerView.LayoutManager gridLayoutManager = photoGridView.getLayoutManager();
        int childCount = gridLayoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            gridLayoutManager.getChildAt(i).setClickable(selectionEnabled);
        }

    }

    public void scrollToTop() {
        // Scrolls smoothly when the grid is offset; when it is already at the top, a bounce is
        // played instead.
        if (photoGridView.computeVerticalScrollOffset() > 0) {
            photoGridView.smoothScrollToPosition(0);
        } else {
            photoGridView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce));
        }

    }

    private void registerTouchListener() {
        // Feeds every touch event to the scale detector and returns false, so the RecyclerView
        // still handles scrolling and clicks.
        photoGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                mScaleGestureDetector.onTouchEvent(event);

                return false;
            }
        });
    }

    private void pinchInOutGesture() {
        Activity activity = getActivity();
        // The listener captures the activity obtained during onActivityCreated.
        mScaleGestureDetector = new ScaleGestureDetector(getActivity(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Only the latest step's factor is kept, and onScaleEnd reads it to decide
                        // the direction.
                        mZoomScaleFactor = detector.getScaleFactor();

                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        // Spreading fingers (factor above 1) asks the host to show the list
                        // layout, and pinching (below 1) asks for the grid; a factor of exactly 1
                        // changes nothing.
                        if (mZoomScaleFactor > 1.0f) {
                            if (activity instanceof GalleryActivity) {
                                ((GalleryActivity) activity).showGridLayout(false);
                            } else if (activity instanceof PreCutStickerActivity) {
                                ((PreCutStickerActivity) activity).showGridLayout(false);
                            }

                        } else if (mZoomScaleFactor < 1.0f) {
                            if (activity instanceof GalleryActivity) {
                                ((GalleryActivity) activity).showGridLayout(true);
                            } else if (activity instanceof PreCutStickerActivity) {
                                ((PreCutStickerActivity) activity).showGridLayout(true);
                            }
                        }
                        super.onScaleEnd(detector);
                    }
                });

    }


    /**
     * Records the first visible position on the UI thread, and at exactly position 3 asks a
     * GalleryActivity host to show the back-to-top tooltip. With three columns, that position is
     * the first item of the second row.
     */
    private void checkRecyclerViewScrollPercentage() {
        try {
            GalleryActivity activity = getGalleryActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    SelectPhotoFragment.recyclerViewScrollingPercentage = firstVisibleItemPosition;
                    if (firstVisibleItemPosition == 3) {
                        activity.showBackToTopToolTips();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the static first visible position that the scroll handlers recorded last, whichever
     * instance recorded it.
     */
    public static int getRecyclerViewScrollingPercentage() {
        return recyclerViewScrollingPercentage;
    }

}
