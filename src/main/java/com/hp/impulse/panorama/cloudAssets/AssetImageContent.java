/*
 * Lets an object queue its missing images and list its local image paths.
 */
package com.hp.impulse.panorama.cloudAssets;

import java.util.List;

public interface AssetImageContent {

    List<ImageContent> getImageContent(ImageContentOnSetPathCallback onSetPathCallback);

    String[] getImageFilePaths();
}
