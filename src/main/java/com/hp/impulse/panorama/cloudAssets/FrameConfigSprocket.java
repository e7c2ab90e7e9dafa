/*
 * Extends the editor library's FrameAsset with a loading flag. The public constructors pass
 * straight to the parent's constructors. The Builder instead writes a fixed value sequence into a
 * Parcel, rewinds it and reads it back through the private Parcel constructor. The parent consumes
 * its fields first and the trailing byte becomes loading.
 */
package com.hp.impulse.panorama.cloudAssets;

import android.os.Parcel;

import com.hp.impulse.panorama.util.FileUtil;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.frame.CustomPatchFrameAsset;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.config.FrameAsset;

public class FrameConfigSprocket extends FrameAsset {

    /**
     * Set by the constructors, the Parcel path and setLoading; false unless one of them says
     * otherwise.
     */
    private boolean loading = false;

    public FrameConfigSprocket(String name, int iconId, int patchId, int patchColor) {
        super(name, iconId, patchId, null, patchColor);
    }

    public FrameConfigSprocket(String name, CustomPatchFrameAsset customPatchFrameAsset, float scale, boolean loading) {
        super(name, customPatchFrameAsset, scale);
        this.loading = loading;
    }

    public FrameConfigSprocket(String name, int i, CropAspectAsset cropAspectAsset, int color, boolean loading) {
        super(name, i, cropAspectAsset, color);
        this.loading = loading;
    }

    /**
     * The parent reads its fields first, so loading is always the last byte and must be written
     * after them.
     */
    private FrameConfigSprocket(Parcel parcel) {
        super(parcel);
        loading = parcel.readByte() != 0;
    }

    public static FrameConfigSprocket createNonFrameConfig() {
        // Uses the patch-asset constructor with a null patch, scale 1 and loading false.
        return new FrameConfigSprocket("imgly_frame_none", null, 1, false);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public static class Builder {
        private String id;
        private String name;
        private ImageSource previewSource;
        private ImageSource stickerSource;
        private CropAspectAsset aspectConfig;
        private int groupId;
        private boolean loading;

        public Builder(String name, ImageSource previewSource, ImageSource stickerSource, CropAspectAsset aspectConfig, int groupId, boolean loading) {
            // The id is the given name with its file extension stripped.
            id = FileUtil.getFileNameWithoutExtension(name);
            this.name = name;
            this.previewSource = previewSource;
            this.stickerSource = stickerSource;
            this.aspectConfig = aspectConfig;
            this.groupId = groupId;
            this.loading = loading;
        }

        public FrameConfigSprocket build() {

            FrameConfigSprocket frameSticker;
            // The pooled Parcel is recycled in finally, so it goes back even if construction
            // throws.
            Parcel parcel = Parcel.obtain();
            try {
                // The order and types here must match exactly what the parent's Parcel constructor
                // reads, or the final byte will not be read back as loading.
                parcel.writeString(id);
                parcel.writeString(id);
                parcel.writeByte((byte) 0);
                parcel.writeByte((byte) 0);
                parcel.writeParcelable(stickerSource, 0);
                parcel.writeParcelable(null, 0);
                parcel.writeParcelable(aspectConfig, 0);
                parcel.writeParcelable(null, 0);
                parcel.writeInt(groupId);
                parcel.writeParcelable(null, 0);
                parcel.writeFloat(1);
                parcel.writeInt(0);
                parcel.writeParcelable(null, 0);
                // Last value written; the private constructor reads it after the parent's fields
                // as the loading flag.
                parcel.writeByte((byte) (loading ? 1 : 0));
                // Rewinds so the constructor reads from the first written value.
                parcel.setDataPosition(0);

                frameSticker = new FrameConfigSprocket(parcel);
                frameSticker.writeToParcel(parcel, 0);
            } finally {
                parcel.recycle();
            }
            return frameSticker;
        }
    }
}
