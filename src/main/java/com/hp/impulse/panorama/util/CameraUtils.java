package com.hp.impulse.panorama.util;

import android.hardware.Camera;

import java.util.List;

/**
 * Helper class for working with cameras
 */

public abstract class CameraUtils {

    /**
     * A preview size and a picture size pair only when their ratios differ by less than this.
     */
    private static final float ASPECT_RATIO_TOLERANCE = 0.01f;

    // Maximum allowed aspect ratio distortion when selecting the best resolution.
    private static final double MAX_ASPECT_DISTORTION = 0.15;

    /**
     * When taking a picture we need to ensure we have the right aspect ratio for the
     * preview size we're working with.  This will iterate through all the
     * preview and picture sizes with matching aspect ratios and return the pair whose
     * preview aspect ratio is closest to the target.
     *
     * @param camera The camera object to get the accepted resolutions from
     * @param targetWidth The width of the surface we're showing the preview onto
     * @param targetHeight The height of the surface we're showing the preview onto
     * @return A two element array of size objects with the first object being the preview size
     * and the second object the picture size
     */
    public static Camera.Size[] getBestSize(Camera camera, int targetWidth, int targetHeight) {
        // Both array entries stay null when no pair comes within MAX_ASPECT_DISTORTION. A zero
        // targetHeight gives an infinite or NaN ratio and so never matches.
        Camera.Parameters cameraParameters = camera.getParameters();

        final double targetAspectRatio = (double) targetWidth / targetHeight;
        List<Camera.Size> previewSizes = cameraParameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = cameraParameters.getSupportedPictureSizes();
        Camera.Size[] bestSize = new Camera.Size[2];

        double minAspectDistortion = MAX_ASPECT_DISTORTION;

        for (Camera.Size previewSize : previewSizes) {
            float previewSizeRatio = (float) previewSize.width / previewSize.height;

            for (Camera.Size pictureSize : pictureSizes) {
                float pictureSizeRatio = (float) pictureSize.width / pictureSize.height;

                if (Math.abs(previewSizeRatio - pictureSizeRatio) >= ASPECT_RATIO_TOLERANCE) {
                    continue;
                }

                boolean isPortraitMode = previewSize.width < previewSize.height;
                // The preview ratio is always short side over long side, at most 1, while the
                // target ratio is used as given. A 1920x1080 preview gives 0.5625, which matches a
                // 1080x1920 target exactly.
                double previewAspectRatio = isPortraitMode ? (double) previewSize.width / previewSize.height : (double) previewSize.height / previewSize.width;
                double aspectDistortion = Math.abs(previewAspectRatio - targetAspectRatio);
                // The strict comparison keeps the earlier preview size on ties.
                if (aspectDistortion < minAspectDistortion) {
                    minAspectDistortion = aspectDistortion;
                    bestSize[0] = previewSize;
                    bestSize[1] = pictureSize;
                }
                // Only the first matching picture size in the supported list is considered for
                // each preview size.
                break;
            }
        }

        return bestSize;
    }

}
