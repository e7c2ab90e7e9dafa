/*
 * Relays the outcomes of a Google shared folder join flow back into GalleryActivity. Each callback
 * refreshes some mix of three things: the Google source's fragments, the action bar and the home
 * bar shared-folder entry. The success and error callbacks also drop the activity's
 * googleSharedFolderView reference before that home bar refresh.
 */
package com.hp.impulse.panorama.activity;

import com.hp.impulse.panorama.gsf.GoogleSharedFolderView;
import com.hp.impulse.panorama.gsf.exception.GSFJoinSharedFolderException;
import com.hp.impulse.panorama.imagesource.GoogleImageSource;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.util.Log;

class GalleryActivityJoinSharedFolderListener implements GoogleSharedFolderView.JoinSharedFolderDialogListener {

    final GalleryActivity galleryActivity;
    final GoogleImageSource googleImageSource;

    GalleryActivityJoinSharedFolderListener(GalleryActivity googleActivity, GoogleImageSource googleImageSource) {
        this.galleryActivity = googleActivity;
        this.googleImageSource = googleImageSource;
    }

    @Override
    public void acceptedInvite(InternalEvent internalEvent) {
        galleryActivity.updateActionBar();
        galleryActivity.setupGoogleSharedFolderInHomeBar();
        // The album header carried by the event chooses which shared album opens after the invite
        // is accepted.
        galleryActivity.openGoogleSharedAlbum(internalEvent.getAlbumHeader());
    }

    @Override
    public void declinedInvite(InternalEvent internalEvent) {
        galleryActivity.updateFragments(googleImageSource.getId());
        galleryActivity.updateActionBar();
        galleryActivity.setupGoogleSharedFolderInHomeBar();
    }

    @Override
    public void onSuccess() {
        // Cleared before setupGoogleSharedFolderInHomeBar runs, in the same order the error path
        // uses.
        galleryActivity.googleSharedFolderView = null;
        galleryActivity.setupGoogleSharedFolderInHomeBar();
        Log.d("SPROCKET_LOG", "GalleryActivity:onSuccess Joined event ");
    }

    @Override
    public void onError(GSFJoinSharedFolderException e) {
        // Unlike onSuccess, the failure path also reloads the fragments for the Google source,
        // using the same id that declinedInvite uses.
        galleryActivity.updateFragments(googleImageSource.getId());
        galleryActivity.googleSharedFolderView = null;
        galleryActivity.setupGoogleSharedFolderInHomeBar();
        Log.d("SPROCKET_LOG", "GalleryActivity:onError error joining event " + e.getMessage());
    }

    @Override
    public void onLoginSuccessful() {
        galleryActivity.updateFragments(googleImageSource.getId());
        galleryActivity.updateActionBar();
    }
}
