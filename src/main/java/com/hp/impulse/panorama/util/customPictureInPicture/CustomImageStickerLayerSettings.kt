/*
 * Image-sticker layer settings whose two constructors pass straight to the superclass. It only
 * overrides the parcel-exclusion flag to true and reports "CustomStickerOptionTool" as its tool
 * id.
 */
package com.hp.impulse.panorama.util.customPictureInPicture

import android.os.Parcel
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings

class CustomImageStickerLayerSettings : ImageStickerLayerSettings {

    constructor(stickerConfig: ImageStickerAsset) : super(stickerConfig)

    constructor(parcel: Parcel) : super(parcel)

    override fun excludeInParcel() = true

    override fun getLayerToolId(): String = "CustomStickerOptionTool"

}
