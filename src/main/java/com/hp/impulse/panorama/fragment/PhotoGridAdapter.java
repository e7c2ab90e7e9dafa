/*
 * Shows the images of one album in a RecyclerView grid and turns taps into either a single-photo
 * pick or a multi-selection toggle, capped at ten photos, that is stored on GalleryActivity. Each
 * bind requests the position's ImageData asynchronously through getImageAt(...).whenReady, caches
 * it in mImageDataListMap, resets the recycled cell and then loads the thumbnail. Positions whose
 * request or thumbnail load fails go into disabledPositions, and the click handlers answer those
 * with a toast. showMultiplePhotoSelection is static, so every adapter instance shares the mode.
 * setLocalAlbum must be called before any bind or click, because both dereference localAlbum.
 */
package com.hp.impulse.panorama.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.GalleryActivity;
import com.hp.impulse.panorama.activity.PreCutStickerActivity;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.imagesource.cameraroll.CameraRoll;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.ImageLoadUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.view.HPTextView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Debounce window in milliseconds, compared against SystemClock.elapsedRealtime differences in
     * the click handler.
     */
    private static final long TIME_ONE_SECOND = 1000;
    /**
     * Selection cap on GalleryActivity: at this size, taps on unselected photos only vibrate, and
     * refreshSelectedText hides both markers on unselected cells.
     */
    private static final int MAX_NUMBER_SELECTED_PHOTOS = 10;
    /**
     * Positions whose image request or thumbnail load failed. Load callbacks add and remove
     * entries while click handlers read them, and the concurrent backing map allows this without
     * locking.
     */
    Set<Integer> disabledPositions = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Context context;
    private final LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * get() returns null once the listener has been collected; selectOrDeselectImage returns early
     * in that case.
     */
    private final WeakReference<OnInteractionListener> listener;
    private SelectPhotoFragment selectPhotoFragment;
    private final int imageSourceTypeId;
    private ImageSource.Album localAlbum;
    private boolean isGridLayout;
    private boolean selectionEnabled;
    private int count;
    /**
     * Static, so a call to setShowMultiplePhotoSelection on one adapter changes the click and bind
     * behaviour of every instance.
     */
    private static boolean showMultiplePhotoSelection;
    /**
     * Position-to-ImageData cache filled by addImageData and handed to
     * selectPhotoFragment.updateImageDataSelectedIndexesMap. It is replaced rather than cleared,
     * so loads still pending write into the discarded map.
     */
    private HashMap<Integer, ImageData> mImageDataListMap;
    private AdapterType adapterType;
    private long mLastClickTime = 0;
    /**
     * Set to true by the first whenReady callback in onBindPhotosGallery. While it is false and
     * the source is GOOGLE, each bind asks the activity to refresh Google Photos.
     */
    private boolean isGooglePhotoLoaded = false;

    PhotoGridAdapter(LayoutInflater layoutInflater, Context context, int imageSourceTypeId, OnInteractionListener listener, SelectPhotoFragment selectPhotoFragment, AdapterType adapterType) {
        this.layoutInflater = layoutInflater;
        this.context = context;
        this.imageSourceTypeId = imageSourceTypeId;
        this.listener = new WeakReference<>(listener);
        this.selectPhotoFragment = selectPhotoFragment;
        // Captured once at construction and null if the fragment is not attached yet; several
        // paths below check for null or use instanceof before using it.
        this.activity = selectPhotoFragment.getActivity();
        this.adapterType = adapterType;
        mImageDataListMap = new HashMap<>();
    }

    void setLocalAlbum(ImageSource.Album localAlbum) {
        this.localAlbum = localAlbum;
        // A fresh map, so cached entries from the previous album cannot be matched to positions in
        // the new one.
        mImageDataListMap = new HashMap<>();
    }

    void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    void setIsGridLayout(boolean isGridLayout) {
        this.isGridLayout = isGridLayout;
    }

    void setShowMultiplePhotoSelection(boolean showMultiplePhotoSelection) {
        PhotoGridAdapter.showMultiplePhotoSelection = showMultiplePhotoSelection;
        mImageDataListMap = new HashMap<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so each holder comes from onCreateViewHolder and
        // the cast in onBindViewHolder holds.
        return 6;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.view_single_image, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Listeners are attached once per holder and read viewHolder.position when they fire, so
        // they follow the holder through later rebinds.
        onCreatePhotosGallery(viewHolder);
        return viewHolder;
    }

    public interface OnInteractionListener {
        boolean isTagSearchEnabled(int position);

        void onPhotoSelectionAvailable(Fragment fragment, int imageSourceTypeId);

        void onPhotoSelectionUnavailable(Fragment fragment, int imageSourceTypeId);

        void onPhotoSelected(View view, ImageData imageData, int imageSourceTypeId);

        void onLongPressPhotoSelected();

        void onNumberOfPhotosSelectedChanged();
    }

    private void showImageNotAvailableToast() {
        Toast.makeText(context, R.string.image_not_available, Toast.LENGTH_SHORT).show();
    }

    /**
     * Caches the image at this position once. The first result wins and later loads for the same
     * position are ignored. The callback can run after the map has already been replaced; it then
     * writes into the map that was current when the load started.
     */
    public void addImageData(int position) {
        // Captured before the async call so the callback writes into this map even if a setter
        // swaps in a new one meanwhile.
        final HashMap<Integer, ImageData> imageDataListMap = mImageDataListMap;
        localAlbum.getImageAt(position).whenReady(imageDataRequest -> {
            try {
                final ImageData imageData = imageDataRequest.get();
                if (imageDataListMap != null) {
                    // First result wins: a second bind of the same position does not overwrite the
                    // entry already cached.
                    if (!imageDataListMap.containsKey(position))
                        imageDataListMap.put(position, imageData);
                }
            } catch (InterruptedException | ExecutionException e) {
                Log.e("SPROCKET_LOG", "Error getting loading thumbnail", imageDataRequest.getException());
            }
        });
    }

    /**
     * Resolves the image at the holder's bound position. In multi mode it toggles the selection;
     * otherwise it hides the markers and reports the pick to the listener. When selectionEnabled
     * is false it then also reports the pick in multi mode and sends a PHOTO/SELECT metrics event.
     */
    private void selectOrDeselectImage(final ViewHolder viewHolder) {
        localAlbum.getImageAt(viewHolder.position).whenReady(imageDataRequest -> {
            if (listener.get() == null) return;
            if (showMultiplePhotoSelection) {
                showMultiplePhotoSelection(imageDataRequest, viewHolder);
            } else {
                hideMultiplePhotoSelection(viewHolder);
                try {
                    listener.get().onPhotoSelected(viewHolder.thumbnail, imageDataRequest.get(), imageSourceTypeId);
                } catch (InterruptedException ex) {
                    Log.d("SPROCKET_LOG", "PhotoGridAdapter:selectOrDeselectImage:155 ", ex);
                } catch (ExecutionException ex) {
                    Log.e("SPROCKET_LOG", "PhotoGridAdapter:selectOrDeselectImage:157 ", ex);
                }
            }
            // In multi mode this is the only place the listener's onPhotoSelected is called, and
            // only when selectionEnabled is false.
            if (!selectionEnabled) {
                try {
                    if (showMultiplePhotoSelection)
                        listener.get().onPhotoSelected(viewHolder.thumbnail, imageDataRequest.get(), imageSourceTypeId);
                    ImageSource imageSource = ImageSourceFactory.getImageSource(context, imageSourceTypeId);
                    if (imageSource != null) {
                        String name = imageSource.getClass().getName();
                        // The class name is matched against CameraRoll's simple name: camera-roll
                        // picks get the GALLERY label, and every other source sends its own
                        // getName() as the label.
                        if (name.contains(CameraRoll.class.getSimpleName())) {
                            MetricsManager.getInstance(activity).sendEvent(GoogleAnalyticsUtil.CategoryName.PHOTO, GoogleAnalyticsUtil.ActionName.SELECT, GoogleAnalyticsUtil.LabelName.GALLERY);
                        } else {
                            MetricsManager.getInstance(activity).sendEvent(GoogleAnalyticsUtil.CategoryName.PHOTO, GoogleAnalyticsUtil.ActionName.SELECT, imageSource.getName());
                        }
                    }
                } catch (InterruptedException | ExecutionException e) {
                    Log.e("SPROCKET_LOG", "Error getting loading thumbnail", imageDataRequest.getException());
                }
            }
        });
    }

    /**
     * Toggles one image in GalleryActivity's selection. Example: with 9 selected, tapping an
     * unselected photo adds it, the size reaches 10 and isXcutFlow becomes true. With 10 selected,
     * tapping a selected photo removes it (isXcutFlow true), and tapping an unselected one only
     * vibrates.
     */
    private void showMultiplePhotoSelection(Request<ImageData> imageDataRequest, ViewHolder viewHolder) {
        boolean isXcutFlow = false;
        ImageData imageData = null;

        try {
            imageData = imageDataRequest.get();
        } catch (InterruptedException | ExecutionException ex) {
            Log.e("SPROCKET_LOG", "Error getting loading thumbnail", imageDataRequest.getException());
        }
        // Selection lives on GalleryActivity, so nothing happens under any other activity or when
        // the image failed to resolve, and the listener is not notified then either.
        if (activity != null && imageData != null && activity instanceof GalleryActivity) {
            GalleryActivity galleryActivity = (GalleryActivity) activity;
            if (galleryActivity.getSizeSelectedPhotos() < MAX_NUMBER_SELECTED_PHOTOS) {
                if (!galleryActivity.containsSelectedPhotos(imageData.getImageUri())) {
                    // Videos may already be selected under the key from getVideoURI rather than
                    // their image URI; in that case this branch toggles by checking the selected
                    // marker's visibility.
                    if (imageData.isVideo && galleryActivity.containsSelectedPhotos(getVideoURI(imageData))) {
                        if (viewHolder.selectedPhoto.getVisibility() == View.VISIBLE) {
                            viewHolder.selectedPhoto.setVisibility(View.GONE);
                            viewHolder.notSelectedPhoto.setVisibility(View.VISIBLE);
                            if (imageData.isVideo) {
                                galleryActivity.removeSizeSelectedPhotos(getVideoURI(imageData));
                            } else {
                                galleryActivity.removeSizeSelectedPhotos(imageData.getImageUri());
                            }
                            isXcutFlow = false;
                        } else {
                            viewHolder.selectedPhoto.setVisibility(View.VISIBLE);
                            viewHolder.notSelectedPhoto.setVisibility(View.GONE);

                            galleryActivity.putSelectedPhotos(imageData, imageSourceTypeId);
                            if (galleryActivity.getSizeSelectedPhotos() == MAX_NUMBER_SELECTED_PHOTOS) {
                                isXcutFlow = true;
                            }
                        }
                    } else {
                        viewHolder.selectedPhoto.setVisibility(View.VISIBLE);
                        viewHolder.notSelectedPhoto.setVisibility(View.GONE);

                        galleryActivity.putSelectedPhotos(imageData, imageSourceTypeId);
                        if (galleryActivity.getSizeSelectedPhotos() == MAX_NUMBER_SELECTED_PHOTOS) {
                            isXcutFlow = true;
                        }
                    }
                } else {
                    viewHolder.selectedPhoto.setVisibility(View.GONE);
                    viewHolder.notSelectedPhoto.setVisibility(View.VISIBLE);
                    if (imageData.isVideo) {
                        galleryActivity.removeSizeSelectedPhotos(getVideoURI(imageData));
                    } else {
                        galleryActivity.removeSizeSelectedPhotos(imageData.getImageUri());
                    }
                }
            } else {
                // At the cap only deselection is possible; an image counts as selected under
                // either its image URI or its video key.
                if (galleryActivity.containsSelectedPhotos(imageData.getImageUri())
                        || galleryActivity.containsSelectedPhotos(getVideoURI(imageData))) {
                    viewHolder.selectedPhoto.setVisibility(View.GONE);
                    viewHolder.notSelectedPhoto.setVisibility(View.VISIBLE);
                    // Checked before the removal, so the flag records that the selection was full
                    // when this tap arrived.
                    if (galleryActivity.getSizeSelectedPhotos() == MAX_NUMBER_SELECTED_PHOTOS) {
                        isXcutFlow = true;
                    }
                    if (imageData.isVideo) {
                        galleryActivity.removeSizeSelectedPhotos(getVideoURI(imageData));
                    } else {
                        galleryActivity.removeSizeSelectedPhotos(imageData.getImageUri());
                    }
                } else {
                    AnimatorUtil.vibrateOnClick(activity);
                }
            }
            // Runs after every toggle so the fragment can recompute selection indexes from the
            // cached ImageData.
            selectPhotoFragment.updateImageDataSelectedIndexesMap(isXcutFlow, mImageDataListMap);
            listener.get().onNumberOfPhotosSelectedChanged();
        }
    }

    /**
     * Builds the key used for video selections. For Instagram videos the URI is cut at "&_nc_rid",
     * so "a=1&_nc_rid=2" becomes "a=1". If the marker is absent, indexOf returns -1, substring
     * throws, and the full video URI is used instead.
     */
    private String getVideoURI(ImageData imageData) {
        String currentImageUri = imageData.getVideoUri();
        if (imageData.isVideo) {
            if (imageSourceTypeId == ImageSourceFactory.INSTAGRAM) {
                // Cut the URI off at the "&_nc_rid" parameter
                try {
                    currentImageUri = imageData.videoUri.substring(0, imageData.videoUri.indexOf("&_nc_rid"));
                } catch (Exception ex) {
                    currentImageUri = imageData.getVideoUri();
                }
            }
        } else {
            currentImageUri = imageData.getVideoUri();
        }
        return currentImageUri;
    }

    private void hideMultiplePhotoSelection(ViewHolder viewHolder) {
        viewHolder.notSelectedPhoto.setVisibility(View.GONE);
        viewHolder.selectedPhoto.setVisibility(View.GONE);
    }

    public void setGooglePhotoLoaded(boolean isGooglePhotoLoaded) {
        this.isGooglePhotoLoaded = isGooglePhotoLoaded;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindPhotosGallery((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        int localCount = 0;
        try {
            // For Instagram, the count is the fragment's refresh count, raised to at least
            // this.count. When the tag icon is enabled in a GalleryActivity, only this.count is
            // used.
            if (imageSourceTypeId == ImageSourceFactory.INSTAGRAM) {
                if (GalleryActivity.tagInstagramIconEnabled && activity instanceof GalleryActivity) {
                    localCount = this.count;
                } else {
                    localCount = selectPhotoFragment.getRefreshInstagramAdapterCount();
                    if (localCount <= this.count) {
                        localCount = this.count;
                    }
                }
            } else {
                localCount = this.count;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            localCount = this.count;
        }

        // GOOGLE sources get one position beyond count; for example, a count of 20 gives 21 items.
        return imageSourceTypeId == ImageSourceFactory.GOOGLE ? localCount + 1 : localCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        notifyDataSetChanged();
        this.count = count;
    }

    private void onCreatePhotosGallery(final ViewHolder viewHolder) {
        viewHolder.itemView.setLongClickable(false);
        viewHolder.itemView.setOnLongClickListener(v -> {
            // Long presses on a failed position show the toast and are not consumed.
            if (disabledPositions.contains(viewHolder.position)) {
                showImageNotAvailableToast();
                return false;
            }
            // Outside multi mode, a long press tells the listener and then selects the photo the
            // same way a tap does.
            if (!showMultiplePhotoSelection) {
                listener.get().onLongPressPhotoSelected();
                selectOrDeselectImage(viewHolder);
                return true;
            }
            // Returning false leaves an unhandled long press unconsumed, so the view's click
            // handling still runs on release.
            return false;
        });
        viewHolder.itemView.setOnClickListener(v -> {
            // The one-second debounce applies only outside multi mode; in multi mode every tap
            // toggles. Example: two taps 400 ms apart outside multi mode, and the second is
            // ignored.
            if (!showMultiplePhotoSelection) {
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < TIME_ONE_SECOND)
                    return;
            }
            // The timestamp is updated before the disabled check, so a tap on a failed cell also
            // restarts the debounce window.
            mLastClickTime = SystemClock.elapsedRealtime();
            if (disabledPositions.contains(viewHolder.position)) {
                showImageNotAvailableToast();
                return;
            }
            selectOrDeselectImage(viewHolder);
        });
    }

    private void onBindPhotosGallery(final ViewHolder viewHolder, final int position) {
        // Cancels any Picasso load still aimed at this recycled ImageView, so an image from the
        // holder's previous position cannot appear after rebinding.
        Picasso.get().cancelRequest(viewHolder.thumbnail);
        addImageData(position);
        // The bind argument, not getAdapterPosition, which can differ from it or be NO_POSITION (-1).
        viewHolder.position = position;
        // The spinner replaces the progress image when tag search is enabled in a GalleryActivity
        // and the album holds fewer than six images.
        if (activity instanceof GalleryActivity
                && ((GalleryActivity) activity).isTagSearchEnabled(imageSourceTypeId)
                && 6 > localAlbum.getCount()
        ) {
            viewHolder.spinner.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.GONE);
        } else {
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.spinner.setVisibility(View.GONE);
        }
        // Clears the thumbnail, markers and video icon left over from the holder's previous
        // position before the new image resolves.
        viewHolder.thumbnail.setImageBitmap(null);
        viewHolder.selectedPhoto.setVisibility(View.GONE);
        viewHolder.notSelectedPhoto.setVisibility(View.GONE);
        viewHolder.videoIcon.setVisibility(View.GONE);
        localAlbum.getImageAt(viewHolder.position).whenReady(imageDataRequest -> {
            isGooglePhotoLoaded = true;
            if (imageDataRequest.hasException()) {
                Log.e("SPROCKET_LOG", "Error getting image for: " + viewHolder.position, imageDataRequest.getException());
                // A failed request marks the position disabled, so later taps show the toast
                // instead of selecting.
                disabledPositions.add(viewHolder.position);
                return;
            }
            if (imageDataRequest.isCancelled()) return;
            final ImageData imageData;
            try {
                imageData = imageDataRequest.get();
            } catch (InterruptedException | ExecutionException e) {
                Log.e("SPROCKET_LOG", "Error getting image for: " + viewHolder.position, e);
                return;
            }
            if (imageData == null) return;
            viewHolder.setImageData(imageData);
            if (showMultiplePhotoSelection) {
                try {
                    if (activity == null) return;
                    if (activity instanceof GalleryActivity) {
                        // The markers are updated on the UI thread: the number is blanked, indexes
                        // are recomputed when anything is selected, and refreshSelectedText then
                        // shows this image's state.
                        activity.runOnUiThread(() -> {
                            int alreadySelected = ((GalleryActivity) activity).getSizeSelectedPhotos();
                            viewHolder.setSelectedTextBlank();
                            if (showMultiplePhotoSelection && alreadySelected > 0) {
                                selectPhotoFragment.updateImageDataSelectedIndexesMap(true, mImageDataListMap);
                            }
                            viewHolder.refreshSelectedText(alreadySelected);
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Outside multi mode the holder's image is forced to NOT_SELECTED, so no stale
                // index shows.
                viewHolder.getImageData().setSelectionIndex(ImageData.NOT_SELECTED);
            }

            if (imageData.isVideo) {
                viewHolder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.videoIcon.setVisibility(View.GONE);
            }
            // If the holder was rebound to another position before this callback ran, the
            // thumbnail load is skipped so the wrong image is not drawn into it.
            if (viewHolder.position != position) return;
            ImageLoadUtil.loadThumbnail(context, viewHolder.thumbnail, viewHolder.progress,
                    viewHolder.spinner, imageData, isGridLayout, loadSucceeded -> {
                if (!loadSucceeded) {
                    disabledPositions.add(viewHolder.position);
                } else if (disabledPositions.contains(viewHolder.position)) {
                    disabledPositions.remove(viewHolder.position);
                }
            });
        });

        // For GOOGLE sources, each bind before the first image callback asks the hosting activity
        // to refresh Google Photos, passing the current multi-selection mode.
        if (!isGooglePhotoLoaded && imageSourceTypeId == ImageSourceFactory.GOOGLE) {
            try {
                addImageData(viewHolder.position);
                activity.runOnUiThread(() -> {

                    if (activity instanceof GalleryActivity) {
                        ((GalleryActivity) activity).refreshGooglePhotos(showMultiplePhotoSelection);
                    } else if (activity instanceof PreCutStickerActivity) {
                        ((PreCutStickerActivity) activity).refreshGooglePhotos(showMultiplePhotoSelection);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Taps are only delivered when selection is enabled; this is reapplied on every bind.
        viewHolder.itemView.setClickable(selectionEnabled);
    }

    private void onBindBlankButton(BlankButtonViewHolder viewHolder, final int position) {
        viewHolder.blankButtonView.setOnClickListener(view -> {
            ImageData imageData = ImageUtil.createWhiteImageData(activity);
            listener.get().onPhotoSelected(null, imageData, 0);
        });
    }

    public void onCreateBlankButton(BlankButtonViewHolder viewHolder) {
    }

    public enum AdapterType {
        GENERAL_ADAPTER,
        RECOMMENDED_ADAPTER,
    }

    public static class BlankButtonViewHolder extends RecyclerView.ViewHolder {
        public final ImageView blankButtonView;

        public BlankButtonViewHolder(View view) {
            super(view);
            blankButtonView = view.findViewById(R.id.thumbnail);
        }
    }

    /**
     * Views of one grid cell. position is the last bind argument and is read by the click handlers
     * and async callbacks to detect rebinding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ImageView progress;
        public final LinearLayout spinner;
        final ImageView notSelectedPhoto;
        final HPTextView selectedPhoto;
        final ImageView videoIcon;
        public int position;
        private ImageData imageData;

        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            progress = view.findViewById(R.id.progress);
            spinner = view.findViewById(R.id.spinner);
            notSelectedPhoto = view.findViewById(R.id.not_selected);
            selectedPhoto = view.findViewById(R.id.selected);
            videoIcon = view.findViewById(R.id.videoicon);
        }

        public ImageData getImageData() {
            return imageData;
        }

        public void setImageData(ImageData imageData) {
            this.imageData = imageData;
        }

        private void setNotSelected() {
            notSelectedPhoto.setVisibility(View.VISIBLE);
        }

        private void setMultiSelectionGone() {
            notSelectedPhoto.setVisibility(View.GONE);
            selectedPhoto.setVisibility(View.GONE);
        }

        /**
         * Uses a positive selection index to mean selected. Example: index 3 shows "3" and hides
         * the unselected marker; index 0 with 10 already selected hides both markers; index 0 with
         * fewer than 10 shows the unselected marker.
         */
        void refreshSelectedText(int size) {
            if (imageData != null) {
                if (imageData.getSelectionIndex() > 0) {
                    setSelectedText();
                } else if (size >= MAX_NUMBER_SELECTED_PHOTOS) {
                    setMultiSelectionGone();
                } else {
                    setNotSelected();
                }
            }
        }

        private void setSelectedText() {
            selectedPhoto.setText(String.valueOf(imageData.getSelectionIndex()));
            notSelectedPhoto.setVisibility(View.GONE);
            selectedPhoto.setVisibility(View.VISIBLE);
        }

        private void setSelectedTextBlank() {
            selectedPhoto.setText("");
        }
    }
}
