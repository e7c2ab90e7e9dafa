/*
 * Runs the recommended-for-print photo section as a five-value state machine, turning each state
 * change into interactor calls. The constructor and onActivityCreated decide whether the feature
 * is active. fetchRecommendedList asks the RecommendForPrintService singleton for photos, and its
 * callbacks run on the UI thread through the fragment's activity before they update the cached
 * list and the state. The list is static, so every presenter instance shares it, and
 * onActivityCreated reuses it when refresh is not allowed. RecommendPhotosAlbum exposes such a
 * list as a fixed, single-page album.
 */
package com.hp.impulse.panorama.presenter.RecommendForPrint;

import android.app.Activity;
import android.os.Bundle;

import com.hp.impulse.panorama.fragment.SelectPhotoFragment;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.services.RecommendForPrintService;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.exception.SprocketException;

import java.util.List;

//region::Methods
public class RecommendPresenterImpl implements RecommendPresenterInterface {
    /**
     * Static cache shared by all instances. It stays null until a fetch succeeds and is reset by
     * clearRecommendedList.
     */
    private static List<ImageData> recommendedPhotos;
    private RecommendInteractorInterface recommendInteractor;
    /**
     * Starts at GONE, so a constructor call asking for GONE returns early without unregistering
     * listeners; only IDLE triggers registration and a UI pass.
     */
    private RecommendPhotosState currentRecommendPhotosState = RecommendPhotosState.GONE;
    public RecommendPresenterImpl(RecommendInteractorInterface interactor, boolean isRecommendEnabled, boolean isAllAlbums) {
        this.recommendInteractor = interactor;
        if (isRecommendEnabled && isAllAlbums) {
            // onActivityCreated will create the list
            setCurrentRecommendPhotosState(RecommendPhotosState.IDLE);
        } else {
            setCurrentRecommendPhotosState(RecommendPhotosState.GONE);
        }
    }
    /**
     * No-op when the state is unchanged. Any non-GONE target registers listeners and GONE
     * unregisters them, so moving between two non-GONE states, such as IDLE to ERROR, calls
     * register again. The new state is stored before the UI is updated for it.
     */
    public void setCurrentRecommendPhotosState(RecommendPhotosState newState) {

        if (newState == currentRecommendPhotosState) {
            return;
        }
        if (newState == RecommendPhotosState.GONE) {
            recommendInteractor.unregisterRecommendPhotoListeners();
        } else {
            recommendInteractor.registerRecommendPhotoListeners();
        }
        currentRecommendPhotosState = newState;
        onCurrentRecommendPhotosStateChanged();
    }
    @Override
    public void onClickTopBar() {
        Log.d("SPROCKET_LOG","RecommendPresenterImpl::onClickTopBar");
        // Re-applies the UI for the current state first, then toggles the content: EXPANDED hides
        // it and COLLAPSED shows it, while GONE, IDLE and ERROR only get the re-applied UI.
        onCurrentRecommendPhotosStateChanged();
        if (currentRecommendPhotosState == RecommendPhotosState.EXPANDED) {
            recommendInteractor.hideRecommendContent();
        } else if (currentRecommendPhotosState == RecommendPhotosState.COLLAPSED) {
            recommendInteractor.showRecommendContent();
        }
    }
    /**
     * Maps each state to view calls. GONE closes and hides. ERROR shows the block view if the
     * interactor reports blocked, or the error view otherwise. EXPANDED clears blocked and closes.
     * COLLAPSED clears blocked and opens. IDLE falls to the last branch and only opens.
     */
    private void onCurrentRecommendPhotosStateChanged() {
        Log.d("SPROCKET_LOG","RecommendPresenterImpl::onCurrentRecommendPhotosStateChanged:: " + currentRecommendPhotosState.name());
        if (currentRecommendPhotosState == RecommendPhotosState.GONE) {
            recommendInteractor.closeRecommendPhotos();
            recommendInteractor.hideRecommendPhotos();
        } else if (currentRecommendPhotosState == RecommendPhotosState.ERROR) {
            if(recommendInteractor.getRecommendPhotoBlocked()) {
                recommendInteractor.showBlockState();
            } else {
                recommendInteractor.showErrorState();
            }
        } else if (currentRecommendPhotosState == RecommendPhotosState.EXPANDED) {
            recommendInteractor.setRecommendPhotoBlocked(false);
            recommendInteractor.closeRecommendPhotos();
        } else if (currentRecommendPhotosState == RecommendPhotosState.COLLAPSED) {
            recommendInteractor.setRecommendPhotoBlocked(false);
            recommendInteractor.openRecommendPhotos();
        } else {
            recommendInteractor.openRecommendPhotos();
        }
    }
    @Override
    public void toggleRecommendedPhotos(RecommendPhotosState state) {
        Log.d("SPROCKET_LOG","RecommendPresenterImpl::toggleRecommendedPhotos:: " + state.name());
        // Unlike setCurrentRecommendPhotosState, this writes the field directly, without listener
        // changes or a UI pass. Requests for IDLE are ignored, and GONE or ERROR are stored
        // silently; only EXPANDED and COLLAPSED also update the title arrow.
        if (currentRecommendPhotosState == state) {
            return;
        }

        if (state != RecommendPhotosState.IDLE) {
            currentRecommendPhotosState = state;
            if (state == RecommendPhotosState.EXPANDED || state == RecommendPhotosState.COLLAPSED) {
                Log.d("SPROCKET_LOG","RecommendPresenterImpl::animateRecommendPhotosTitleArrow:: " + state.name());
                recommendInteractor.resolveRecommendPhotosTitleArrow(currentRecommendPhotosState);
            }
        }
    }
    @Override
    public void callArrowAnimation(boolean isStartFragment, int animateWith) {
        // Folds the offset into 0 to 180: for example, -250 becomes 250 and then 125, and 500 is
        // capped at 360 and becomes 180. The negative check catches Math.abs(Integer.MIN_VALUE),
        // which stays negative, and maps it to 0.
        if (!isStartFragment) {
            animateWith = Math.abs(animateWith);
            animateWith = animateWith < 0 ? 0 : animateWith;
            animateWith = animateWith > 360 ? 360 : animateWith;
            animateWith = animateWith / 2;
            recommendInteractor.runArrowAnimation(animateWith);
        }
    }
    @Override
    public void onActivityCreated(boolean isAllAlbums, boolean isRecommendForPrintEnabled) {
        Log.d("SPROCKET_LOG","RecommendPresenterImpl::onSetup:: isRecommendForPrintEnabled(): " + isRecommendForPrintEnabled);
        Log.d("SPROCKET_LOG","RecommendPresenterImpl::onSetup:: isAllAlbuns: " + isAllAlbums);
        // When the feature is active and refresh is allowed, a new fetch runs; otherwise the
        // cached list is shown. If the cache is null, because nothing was fetched or it was
        // cleared, nothing is shown and the state is unchanged.
        if (isRecommendForPrintEnabled && isAllAlbums) {
            if (recommendInteractor.getRefreshRecommendAllowed()) {
                fetchRecommendedList();
            } else {
                if (recommendedPhotos != null) {
                    recommendInteractor.showRecommendPhotos(recommendedPhotos);
                }
            }
        } else {
            setCurrentRecommendPhotosState(RecommendPresenterImpl.RecommendPhotosState.GONE);
        }
    }
    @Override
    public void clearRecommendedList(boolean clearService) {
        // Resets the static cache for every instance; the service cache is cleared only on
        // request.
        recommendedPhotos = null;
        if (clearService) {
            RecommendForPrintService.getInstance().clearCache();
        }
    }
    private void runOnUiThread(final Runnable runnable) {
        // Requires the interactor's class to be exactly SelectPhotoFragment, so a subclass fails
        // the check. If that check fails or the fragment has no activity, the runnable is dropped
        // and the service callback has no effect.
        if (recommendInteractor.getClass() == SelectPhotoFragment.class) {
            SelectPhotoFragment fragment = (SelectPhotoFragment) recommendInteractor;
            Activity activity = fragment.getActivity();
            if (activity != null)
                activity.runOnUiThread(runnable);
        }
    }
    @Override
    public void fetchRecommendedList() {
        Log.d("SPROCKET_LOG","RecommendPresenterImpl::fetchRecommendedList");
        // On success the list is cached, each item's image source id is replaced in place with the
        // recommend variant from ImageSourceFactory, and the state becomes IDLE, which registers
        // listeners and opens the section. The section is then opened again and the photos are
        // shown. An error moves the state to ERROR, and too few images move it to GONE.
        RecommendForPrintService.getInstance().getRecommendedPhotos(new RecommendForPrintService.RecommendForPrintListener() {
            @Override
            public void onRecommendSuccess(final List<ImageData> imageDataList) {
                runOnUiThread(() -> {
                    recommendedPhotos = imageDataList;
                    Log.d("SPROCKET_LOG","RecommendPresenterImpl::fetchRecommendedList::onRecommendSuccess");
                    for (ImageData d : imageDataList) {
                        d.setImageSourceId(ImageSourceFactory.getImageSourceIdRecommend(d.getImageSourceId()));
                    }
                    setCurrentRecommendPhotosState(RecommendPresenterImpl.RecommendPhotosState.IDLE);
                    recommendInteractor.openRecommendPhotos();
                    recommendInteractor.showRecommendPhotos(imageDataList);
                });
            }
            @Override
            public void onRecommendError(SprocketException exception) {
                runOnUiThread(() -> {
                    Log.d("SPROCKET_LOG","RecommendPresenterImpl::fetchRecommendedList::onRecommendError");
                    setCurrentRecommendPhotosState(RecommendPresenterImpl.RecommendPhotosState.ERROR);
                });
            }
            @Override
            public void onNoEnoughImagesToRecommend() {
                runOnUiThread(() -> {
                    Log.d("SPROCKET_LOG","RecommendPresenterImpl::fetchRecommendedList::onNoEnoughImagesToRecommend");
                    setCurrentRecommendPhotosState(RecommendPresenterImpl.RecommendPhotosState.GONE);
                });
            }
        });
    }
    @Override
    public boolean isRecommendExpanded() {
        return currentRecommendPhotosState == RecommendPhotosState.EXPANDED;
    }
    /**
     * GONE hides the section with listeners unregistered, IDLE is the loaded or initial state,
     * EXPANDED and COLLAPSED drive the arrow and content, and ERROR shows the error or block view.
     */
    public enum RecommendPhotosState {
        GONE,
        EXPANDED,
        COLLAPSED,
        IDLE,
        ERROR
    }
    //endregion
    //region::Inner Class

    public static class RecommendPhotosAlbum implements ImageSource.Album {
        /**
         * The album is read-only over the given list: counts come from its size, every entry
         * counts as an image and none as a video, and there is only one page.
         */
        List<ImageData> imageDataList;
        public RecommendPhotosAlbum(List<ImageData> imageDataList) {
            this.imageDataList = imageDataList;
        }
        @Override
        public int getCount() {
            return imageDataList.size();
        }
        @Override
        public Request<Boolean> loadNextPage() {
            // Resolves to false at once, since there is never another page to load.
            Request<Boolean> request = new Request<>();
            request.set(false);
            return request;
        }
        @Override
        public Request<Integer> getImageCount() {
            Request<Integer> request = new Request<>();
            request.set(imageDataList.size());
            return request;
        }
        @Override
        public Request<Integer> getVideoCount() {
            Request<Integer> request = new Request<>();
            request.set(0);
            return request;
        }
        @Override
        public Request<ImageData> getImageAt(int position) {
            // Returns null instead of a Request when the position is at or past the end. A
            // negative position reaches List.get, which throws IndexOutOfBoundsException.
            if (position >= imageDataList.size()) {
                Log.e("SPROCKET_LOG", "RecommendPhotosAlbum:getImageAt:129 Invalid position" + position + " from " + imageDataList.size());
                return null;
            }
            Request<ImageData> request = new Request<>();
            request.set(imageDataList.get(position));
            return request;
        }
        @Override
        public Bundle extra() {
            // Has no extras and no name, and the update callback, refresh and release do nothing.
            return null;
        }
        @Override
        public void setOnAlbumUpdate(ImageSource.OnAlbumUpdate callback) {

        }
        @Override
        public String getName() {
            return null;
        }
        @Override
        public boolean hasMoreData() {
            return false;
        }
        @Override
        public void refresh() {

        }
        @Override
        public void release() {

        }
    }
    //endregion
}
