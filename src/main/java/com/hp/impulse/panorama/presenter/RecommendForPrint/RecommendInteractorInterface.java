/*
 * Declares the view-side operations a recommend presenter calls to drive the recommended-photos
 * section: showing, hiding, opening and closing the photos and their content, showing error or
 * block states, and turning the title arrow. It also carries flags the presenter reads and writes,
 * such as refresh allowed and blocked. RecommendPresenterImpl reads getRecommendPhotoBlocked to
 * choose between the block and error views.
 */
package com.hp.impulse.panorama.presenter.RecommendForPrint;

import com.hp.impulse.panorama.imagesource.ImageData;

import java.util.List;

public interface RecommendInteractorInterface {

    void showRecommendPhotos(List<ImageData> recommendedPhotos);
    void unregisterRecommendPhotoListeners();
    void registerRecommendPhotoListeners();
    void hideRecommendContent();
    void showRecommendContent();
    void hideRecommendPhotos();
    void animateRecommendPhotosTitleArrow(final int animateWith);
    void resolveRecommendPhotosTitleArrow(final RecommendPresenterImpl.RecommendPhotosState recommendPhotosState);
    void openRecommendPhotos();
    void closeRecommendPhotos();
    boolean getRefreshRecommendAllowed();
    void setRefreshRecommendAllowed(boolean allowed);
    void showErrorState();
    void showBlockState();
    /**
     * RecommendPresenterImpl passes a value already folded into 0 to 180.
     */
    void runArrowAnimation(final int animationGrade);
    int getImageSourceTypeId();
    void setImageSourceTypeId(int imageSourceTypeId);
    void showAlbumRecommendPhotos(RecommendPresenterImpl.RecommendPhotosAlbum recommendPhotosAlbum);
    void setRecommendPhotoBlocked (boolean recommendPhotoBlocked);
    boolean getRecommendPhotoBlocked ();

}
