/*
 * Hosts a camera preview view inside a fragment. Listener, facing, flash, method and preview
 * callback are cached in fields, so values set before inflation are applied in onCreateView, and
 * values set later go straight to the view and are also remembered. The lifecycle uses the
 * cameraAlreadyOpened flag so the view is started once per open. onActivityCreated, the
 * permission-modal callback and onResume call start only while the flag is clear, and onStop and
 * StopCamera clear it after stopping. Location updates for an optional listener are requested in
 * onResume and removed in onStop. View failures are logged, not thrown, except in
 * startRecordingVideo.
 */
package com.hp.impulse.panorama.fragment;

import android.content.Context;
import android.hardware.Camera;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flurgle.camerakit.CameraListener;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.CameraKitActivity;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.SprocketCameraView;

public class CameraKitFragment extends Fragment {

    private static final String LOG_TAG = "CameraKitFragment";

    /**
     * Kept so onCreateView can hand it to the view when the setter ran before the view was bound.
     */
    private CameraListener cameraListener;

    private LocationListener locationListener;

    private Criteria criteria;

    public static int PHOTO_BOOTH_NUMBER_OF_PHOTOS = 4;

    @BindView(R.id.camera)
    SprocketCameraView cameraView;

    /**
     * setCameraType treats 0 and 1 as the two directions and flips between them; it leaves any
     * other value unchanged. The field defaults to 0.
     */
    private int facing;
    private int flash;
    private int mMethod;

    private Camera.PreviewCallback previewCallback;

    /**
     * Cleared while the first-run permission modal is pending and set once permissions are already
     * granted in onActivityCreated.
     */
    private boolean cameraAllowed = true;


    /**
     * True from the first successful start until onStop or StopCamera. It stops the several start
     * paths from opening the camera twice.
     */
    private boolean cameraAlreadyOpened = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        ButterKnife.bind(this, view);
        cameraView.getLayoutParams();

        // Any exception from the view setters is logged, so inflation still returns the view.
        try{
            cameraView.setCameraListener(cameraListener);
            cameraView.setFacing(facing);
            cameraView.setFlash(flash);
            cameraView.setMethod(mMethod);
            cameraView.setPreviewCallback(previewCallback);
            cameraView.requestLayout();
        }catch (Exception e){
            Log.e(LOG_TAG, "Unable to initialize camera", e);
        }


        // Built here because startLocationTrack passes it to getBestProvider, and onResume always
        // runs after onCreateView.
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_LOW);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);

        return view;
    }

    public void setCameraAllowed(boolean cameraAllowed) {
        this.cameraAllowed = cameraAllowed;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity()!=null && getActivity() instanceof CameraKitActivity) {
            // When permissions are still needed, showNoPermissionsScreen is called with false and
            // the camera is not started here. The permission modal is launched only on the first
            // such run.
            if (PermissionUtil.shouldRequestStorageAndCameraAndMicrophonePermissions(getContext())) {
                ((CameraKitActivity) getActivity()).showNoPermissionsScreen(false);

                //if permissions are missing and the full experience modal hasn't been shown yet, show it (and disable camera until it is over)
                if(!StoreUtil.getValue("FULL_EXPERIENCE_MODAL_SHOWN", false, getContext())){
                    // The stored flag is written before the modal opens, so later runs of this
                    // method take the branch that skips the modal.
                    cameraAllowed = false;
                    StoreUtil.savePair("FULL_EXPERIENCE_MODAL_SHOWN", true, getContext());
                    ((CameraKitActivity) getActivity()).startPermissionFragment(() -> {
                        // Runs when the permission fragment finishes. It starts the camera unless
                        // another path has already opened it.
                        if(!cameraAlreadyOpened) {
                            cameraView.start();
                            cameraAlreadyOpened = true;
                        }
                        ((CameraKitActivity) getActivity()).showNoPermissionsScreen(true);
                    });
                }
            } else {
                ((CameraKitActivity) getActivity()).showNoPermissionsScreen(true);
                //only open the camera if we haven't opened it yet
                if(!cameraAlreadyOpened) {
                    cameraView.start();
                    cameraAlreadyOpened = true;
                }
                // Reached only when no permissions are pending.
                cameraAllowed = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location tracking restarts on every resume, paired with stopLocationTrack in onStop.
        startLocationTrack();
        //Only call cameraView.start() if no permissions need to be requested,
        //and only once, so that it isn't called again every time the fragment is resumed
        if (cameraView != null) {
            try{
                if(getActivity()!=null && getActivity() instanceof CameraKitActivity) {
                    if (!PermissionUtil.shouldRequestStorageAndCameraAndMicrophonePermissions(getContext())) {
                        ((CameraKitActivity) getActivity()).showNoPermissionsScreen(true);
                        if(!cameraAlreadyOpened) {
                            // The flag is set before start here. If start throws, the flag stays
                            // true and later resumes do not retry until onStop clears it.
                            cameraAlreadyOpened = true;
                            cameraView.start();
                        }
                    }
                }
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to start camera", e);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopLocationTrack();
        if (cameraView != null) {
            try{
                // Clearing the flag after stopping lets the next onResume start the camera again.
                cameraView.stop();
                if(cameraAlreadyOpened)
                    cameraAlreadyOpened = false;
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to stop camera", e);
            }
        }
    }

    /**
     * Same camera shutdown as onStop, but location tracking is left running.
     */
    public void StopCamera() {
        if (cameraView != null) {
            try{
                cameraView.stop();
                if(cameraAlreadyOpened)
                    cameraAlreadyOpened = false;
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to stop camera", e);
            }
        }
    }

    private void startLocationTrack() {
        Context context = getContext();
        if (context == null) return;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && PermissionUtil.isLocationAllowed(context)) {
            if (this.locationListener != null) {
                try {
                    // getBestProvider with enabledOnly true can return null when no enabled
                    // provider matches. requestLocationUpdates then throws
                    // IllegalArgumentException, which is logged here. A time and distance of 0 ask
                    // for every update.
                    locationManager.requestLocationUpdates(locationManager.getBestProvider(criteria, true), 0, 0.0f, this.locationListener);
                } catch (IllegalArgumentException e) {
                    Log.d("SPROCKET_LOG", LOG_TAG +":"+"startLocationTrack:166 "+e);// No provider found
                }
            }
        }
    }

    /**
     * Removes updates only for the listener currently held, and does nothing when no listener was
     * set.
     */
    private void stopLocationTrack() {
        Context context = getContext();
        if (context == null) return;
        if (this.locationListener != null) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.removeUpdates(this.locationListener);
            }
        }
    }

    @Override
    public void onDetach() {
        // Stops the view again without changing cameraAlreadyOpened.
        super.onDetach();
        if (cameraView != null) {
            try{
                cameraView.stop();
            }catch(Exception e){
                Log.e(LOG_TAG, "Unable to stop camera", e);
            }
        }
    }

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Same pattern as the other setters. The value is applied to the live view when it is bound,
     * then cached for the next onCreateView.
     */
    public void setCameraListener(CameraListener cameraListener) {
        if (cameraView != null) {
            try{
                cameraView.setCameraListener(cameraListener);
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to set camera listener", e);
            }
        }
        this.cameraListener = cameraListener;
    }


    public void setFlash(int flash) {
        if (cameraView != null) {
            try{
                cameraView.setFlash(flash);
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to set flash", e);
            }
        }
        this.flash = flash;
    }

    public void setMethod(int method) {
        this.mMethod = method;
        if (cameraView != null) {
            try{
                cameraView.setMethod(method);
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to set Method", e);
            }
        }
    }

    public void setFacing(int facing) {
        if (cameraView != null) {
            try{
                cameraView.setFacing(facing);
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to set facing", e);
            }
        }
        this.facing = facing;
    }


    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        if (cameraView != null) {
            try{
                cameraView.setPreviewCallback(previewCallback);
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to set preview callback", e);
            }
        }
        this.previewCallback = previewCallback;
    }

    /**
     * Starts the view directly, without the permission check or the cameraAlreadyOpened flag.
     */
    public void startCamera() {
        if (cameraView != null) {
            try{
                cameraView.start();
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to start camera", e);
            }
        }
    }

    public void captureImage() {
        if (cameraView != null) {
            try{
                // Flash is reapplied only when the cached value is 1. Other values leave the
                // view's current flash setting as it is.
                if (this.flash == 1) cameraView.setFlash(1);
                cameraView.captureImage();
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to set flash and capture image", e);
            }
        }
    }


    /**
     * Unlike the no-argument overload, this one does not reapply the cached flash value.
     */
    public void captureImage(Camera.ShutterCallback shutterCallback) {
        if (cameraView != null) {
            try{
                cameraView.captureImage(shutterCallback);
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to capture camera", e);
            }
        }
    }


    /**
     * Returns false when the view is not bound or the query throws.
     */
    public boolean isRecordingVideo() {
        if (cameraView != null) {
            try{
                return cameraView.isRecordingVideo();
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to check if is recording", e);
            }
        }
        return false;
    }


    /**
     * Unlike the other wrappers, a failure is rethrown wrapped in a new Exception. With no bound
     * view it returns without doing anything.
     */
    public void startRecordingVideo() throws Exception {
        if (cameraView != null) {
            try{
                cameraView.startRecordingVideo();
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to start recording", e);
                throw new Exception(e);
            }
        }
    }


    public void stopRecordingVideo() {
        if (cameraView != null) {
            try{
                // isRecordingVideo returns false on its own errors, so stop is attempted only when
                // recording is confirmed.
                if (isRecordingVideo()) cameraView.stopRecordingVideo();
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to stop recording", e);
            }
        }
    }



    /**
     * The cached facing is flipped and the metric sent before the view toggles. If the view toggle
     * then throws, the cache has already changed. Returns the view's result, or 0 when the view is
     * not bound or the toggle fails.
     */
    public int toggleFacing() {
        int facing =0;
        if (cameraView != null) {
            try{
                setCameraType();
                 facing = cameraView.toggleFacing();
            }catch (Exception e){
                Log.e(LOG_TAG, "Unable to toggle facing", e);
            }
        }
        return facing;
    }
    /**
     * Example: cached 0 sends the SELFIE label and becomes 1. Cached 1 sends BACK and becomes 0.
     * Any other value sends nothing and stays.
     */
    private void setCameraType(){
        switch (this.facing){
            case 0:
                MetricsManager.getInstance(getActivity()).sendEvent(GoogleAnalyticsUtil.CategoryName.CAMERA_DIRECTION, GoogleAnalyticsUtil.ActionName.SWITCH, GoogleAnalyticsUtil.LabelName.SELFIE);
                this.facing = 1;
                break;
            case 1:
                MetricsManager.getInstance(getActivity()).sendEvent(GoogleAnalyticsUtil.CategoryName.CAMERA_DIRECTION, GoogleAnalyticsUtil.ActionName.SWITCH, GoogleAnalyticsUtil.LabelName.BACK);
                this.facing = 0;
                break;
        }
    }
}
