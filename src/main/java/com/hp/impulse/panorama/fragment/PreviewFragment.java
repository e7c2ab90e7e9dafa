/*
 * Declares what a preview screen must provide: loading and drawing the image, sizing the preview,
 * video playback, showing or hiding its buttons, tiling, and fill or fit transforms. Only the tile
 * queries have bodies, and each of them reads getTileMode. getTileMode returns NONE unless a
 * subclass overrides it, so a subclass that implements setTileMode alone still reports no tiles.
 * Hosts receive photo taps and fit errors through OnInteractionListener.
 */
package com.hp.impulse.panorama.fragment;

import android.net.Uri;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.interfaces.ImageViewSource;
import com.hp.impulselib.device.SprocketDeviceType;

public abstract class PreviewFragment extends Fragment {

    public static final String TAG = PreviewFragment.class.getSimpleName();

    public abstract ImageData getImageData ();

    public abstract void loadImage ();

    public abstract void loadImageInBackground ();

    public abstract void drawBitmap();

    public abstract void updatePreviewRatio (int width, int height);

    public abstract void updatePreview (SprocketDeviceType deviceType);

    public abstract void showVideoPlayer();

    public abstract void seekTo(int position);

    public abstract void hideVideoPlayerButton();

    public abstract void showVideoPlayerButton();

    public abstract void setImageUri (Uri imageUri);

    public abstract void hideEditButton();

    public abstract void disableEditButton();

    public abstract void showEditButton();

    public abstract void hideAllButtons();

    public abstract void setupPreviewFragmentButtons (boolean canEdit);

    public abstract ImageViewSource getImageViewSource();

    public abstract void refreshCustomImageLayout();

    public abstract void updateHW(int height, int width);

    public abstract void updateHWNew(int height,int width);

    public abstract void selectPhoto(boolean selected);

    public abstract void stopVideo();

    public abstract void updateBlurDottedPortView(ViewGroup.LayoutParams params);

    public abstract void updateBlurDottedLandView(ViewGroup.LayoutParams params);

    public abstract void hideVideoPlayer();

    /**
     * Callbacks a preview sends to its host: a photo tap together with whether editing is allowed,
     * a message when a photo cannot fit, a measuring failure, and a call to hide that message.
     */
    public interface OnInteractionListener {
        void onPhotoClicked(boolean canEdit);

        void onCannotFitPhotoID(String message);

        void onImageMeasureFail(Exception e);

        void hideCannotFitPhotoIDMessage();
    }

    public enum TileMode {
        NONE,
        FOUR,
        NINE,
    }

    public abstract void setTileMode(TileMode tileMode);

    /**
     * Default for subclasses that do not track a mode; hasTiles and the three isTileMode checks
     * all read this method, so overriding it changes all four.
     */
    public TileMode getTileMode()
    {
        return TileMode.NONE;
    }

    /**
     * True for FOUR and NINE, and false for NONE.
     */
    public boolean hasTiles() {
        return !isTileModeNone();
    }

    public boolean isTileModeNone() {
        // An override of getTileMode that returns null makes this call, and every check built on
        // it, throw a NullPointerException.
        return getTileMode().equals(TileMode.NONE);
    }

    public boolean isTileModeFour() {
        return getTileMode().equals(TileMode.FOUR);
    }

    public boolean isTileModeNine() {
        return getTileMode().equals(TileMode.NINE);
    }
    public abstract boolean isTileSelected(int tileNumber);

    public abstract void canvasImageFillfit(boolean isCover, boolean isAnim);

    public abstract void resetTransformation();

    public abstract void canvasImageFillfit(boolean isCovered);

    public abstract void canvasAspectFill();

    public abstract void canvasImageSpringBack();
}
