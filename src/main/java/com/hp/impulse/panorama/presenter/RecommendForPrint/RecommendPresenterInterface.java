/*
 * Lists the presenter operations a view calls for the recommended-photos section, and
 * RecommendPresenterImpl implements them all.
 */
package com.hp.impulse.panorama.presenter.RecommendForPrint;

public interface RecommendPresenterInterface {

    void onClickTopBar();

    void toggleRecommendedPhotos(RecommendPresenterImpl.RecommendPhotosState state);

    /**
     * The implementation scales the raw offset into an arrow angle only when not on the start
     * fragment.
     */
    void callArrowAnimation(boolean isStartFragment, int newPosition);

    void onActivityCreated(boolean isAllAlbums, boolean isRecommendForPrintEnabled);

    void fetchRecommendedList ();

    void clearRecommendedList (boolean clearService);

    boolean isRecommendExpanded ();



}
