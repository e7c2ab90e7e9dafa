/*
 * Passes the outcomes of the join-shared-folder dialog to PreCutStickerActivity. Depending on the
 * outcome, it refreshes the fragments for the Google image source, the action bar and the home
 * bar. On success or error it also clears the activity's googleSharedFolderView, then rebuilds the
 * home bar without it.
 */
package com.hp.impulse.panorama.activity;

import com.hp.impulse.panorama.gsf.GoogleSharedFolderView;
import com.hp.impulse.panorama.gsf.exception.GSFJoinSharedFolderException;
import com.hp.impulse.panorama.imagesource.GoogleImageSource;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.util.Log;

class PreCutStickerJoinSharedFolderListener implements GoogleSharedFolderView.JoinSharedFolderDialogListener {

    final PreCutStickerActivity activity;
    final GoogleImageSource googleImageSource;

    PreCutStickerJoinSharedFolderListener(final PreCutStickerActivity activity, final GoogleImageSource googleImageSource) {
        this.activity = activity;
        this.googleImageSource = googleImageSource;
    }

    @Override
    public void acceptedInvite(InternalEvent event) {
        activity.updateActionBar();
        activity.setupGoogleSharedFolderInHomeBar();
        // After accepting, the shared album named in the event's album header is opened directly.
        activity.openGoogleSharedAlbum(event.getAlbumHeader());
    }

    @Override
    public void declinedInvite(InternalEvent event) {
        // Declining reloads the fragments for the Google source id and does not open the album.
        activity.updateFragments(googleImageSource.getId());
        activity.updateActionBar();
        activity.setupGoogleSharedFolderInHomeBar();
    }

    @Override
    public void onSuccess() {
        // Cleared before the home bar is rebuilt, so the rebuild sees no pending view.
        activity.googleSharedFolderView = null;
        activity.setupGoogleSharedFolderInHomeBar();
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onSuccess Joined event ");

    }

    @Override
    public void onError(GSFJoinSharedFolderException e) {
        activity.updateFragments(googleImageSource.getId());
        activity.googleSharedFolderView = null;
        activity.setupGoogleSharedFolderInHomeBar();
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onError error joining event " + e.getMessage() );
    }

    @Override
    public void onLoginSuccessful() {
        activity.updateFragments(googleImageSource.getId());
        activity.updateActionBar();
    }
}
