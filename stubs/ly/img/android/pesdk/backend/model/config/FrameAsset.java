// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a frame around the image.
package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.frame.CustomPatchFrameAsset;

/**
 * Parcel layout after the id: name, nine-patch flag, tintable flag, frame image, preview image,
 * aspect, nine-patch image, group id, custom patch frame, scale, color, mask image.
 */
public class FrameAsset extends AbstractAsset {
    private final String name;
    private final boolean ninePatch;
    private final boolean tintable;
    private final ImageSource frameSource;
    private final ImageSource previewSource;
    private final CropAspectAsset aspect;
    private final ImageSource patchSource;
    private final int groupId;
    private final CustomPatchFrameAsset customPatch;
    private final float scale;
    private final int color;
    private final ImageSource maskSource;

    /** A nine-patch frame: previewRes is its thumbnail, patchRes the stretched image, tinted with color. */
    public FrameAsset(String id, int previewRes, int patchRes, CropAspectAsset aspect, int color) {
        this(id, true, true, ImageSource.create(patchRes), ImageSource.create(previewRes), aspect, ImageSource.create(patchRes), 0, null, 1f, color);
    }

    /** A frame built from patches, scaled by scale. */
    public FrameAsset(String id, CustomPatchFrameAsset customPatch, float scale) {
        this(id, false, false, null, null, null, null, 0, customPatch, scale, 0);
    }

    /** A frame image made for one aspect, tinted with color. */
    public FrameAsset(String id, int frameRes, CropAspectAsset aspect, int color) {
        this(id, false, true, ImageSource.create(frameRes), null, aspect, null, 0, null, 1f, color);
    }

    private FrameAsset(String id, boolean ninePatch, boolean tintable, ImageSource frameSource, ImageSource previewSource,
                       CropAspectAsset aspect, ImageSource patchSource, int groupId, CustomPatchFrameAsset customPatch, float scale, int color) {
        super(id);
        this.name = id;
        this.ninePatch = ninePatch;
        this.tintable = tintable;
        this.frameSource = frameSource;
        this.previewSource = previewSource;
        this.aspect = aspect;
        this.patchSource = patchSource;
        this.groupId = groupId;
        this.customPatch = customPatch;
        this.scale = scale;
        this.color = color;
        this.maskSource = null;
    }

    protected FrameAsset(Parcel in) {
        super(in);
        name = in.readString();
        ninePatch = in.readByte() != 0;
        tintable = in.readByte() != 0;
        frameSource = in.readParcelable(ImageSource.class.getClassLoader());
        previewSource = in.readParcelable(ImageSource.class.getClassLoader());
        aspect = in.readParcelable(CropAspectAsset.class.getClassLoader());
        patchSource = in.readParcelable(ImageSource.class.getClassLoader());
        groupId = in.readInt();
        customPatch = in.readParcelable(CustomPatchFrameAsset.class.getClassLoader());
        scale = in.readFloat();
        color = in.readInt();
        maskSource = in.readParcelable(ImageSource.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeByte((byte) (ninePatch ? 1 : 0));
        dest.writeByte((byte) (tintable ? 1 : 0));
        dest.writeParcelable(frameSource, flags);
        dest.writeParcelable(previewSource, flags);
        dest.writeParcelable(aspect, flags);
        dest.writeParcelable(patchSource, flags);
        dest.writeInt(groupId);
        dest.writeParcelable(customPatch, flags);
        dest.writeFloat(scale);
        dest.writeInt(color);
        dest.writeParcelable(maskSource, flags);
    }

    /** The frame image. */
    public ImageSource getFrameSource() {
        return frameSource;
    }

    /** Frames of one design in different aspects share a group id. */
    public int getGroupId() {
        return groupId;
    }
}
