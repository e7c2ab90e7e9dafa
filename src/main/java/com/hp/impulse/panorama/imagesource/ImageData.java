/*
 * Holds the state of one picture or video picked from an image source: its content URIs, the
 * author, place and camera details, social counts, and editing state such as the canvas ratio,
 * orientation flags and a transformed bitmap file. An image URI can be swapped out while
 * originalUri keeps the first one, so resetImage() can restore it. For a video, imageUri stays
 * null until a frame image is set, and getIdUri(), isVideoDisplay() and isValid() choose between
 * the video and image URIs. Instances travel between Android components as a Parcelable. Equality
 * and hashing depend only on the current image URI.
 */
package com.hp.impulse.panorama.imagesource;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.panorama.model.SocialMediaMetrics;
import com.hp.impulse.panorama.util.Log;

import java.io.File;

public class ImageData implements Parcelable {
    /**
     * Marker for an item that is not in the current selection; the (String, int) constructor
     * starts selectionIndex with it.
     */
    public static final int NOT_SELECTED = -1;

    public double canvasRatio;
    public boolean isImagePortrait;
    public String thumbUri;
    /**
     * Private so that it only changes through setImageUri() and resetImage(); equals() and
     * hashCode() read it, so changing it changes the object's identity in hash-based collections.
     */
    private String imageUri;
    public String placeName;
    public String authorName;
    public String authorPicture;
    public String description;

    /**
     * Tells whether latitude and longitude hold a real location; when false they are just float
     * defaults.
     */
    public boolean hasPosition;
    /**
     * This is used to indicate that the placeName has been changed from the default
     */
    private boolean isPlaceNameEdited;
    public float exposureTime;
    public float latitude;
    public float longitude;
    public int iso;
    public int likes;
    public int comments;
    public int reactions;
    /**
     * Also used as the timestamp when getSocialMediaMetrics() first builds its cached metrics.
     */
    private long timeInMillis;
    public String loginUsername;
    public String loginUserId;

    /**
     * Built lazily on first access and then cached; it is not parceled or copied.
     */
    private SocialMediaMetrics socialMediaMetrics;

    /**
     * URI of video to be played
     */
    public boolean isVideo;
    public String videoUri;
    /**
     * -1 for still images built by the constructors, 0 for items made by createVideoImageData().
     */
    private long videoOffset;

    public String mimeType;

    public String id;

    /**
     * One of the ImageSourceFactory id constants, such as PHOTO or INSTAGRAM.
     */
    private int imageSourceId;
    public boolean isRotated;

    /**
     * File holding the edited output. It is not parceled, so it is lost when the object crosses a
     * Parcel.
     */
    private File transformedBitmap;

    /**
     * This is the uri of the original image. It is used to restore the image in {@link #resetImage()}.
     */
    public String originalUri;

    /**
     * This is the uri of the post the image belongs to.
     */
    public String postUri;

    /**
     * These are the height and width of the original image.
     */
    public int originalWidth;
    public int originalHeight;

    public String alternateSourceInfo;

    private boolean photoFixApplied;

    private boolean isTagged;

    private int selectionIndex;

    private int originalIndex;

    // video related
    private int videoFrame;
    private String caption;

    /**
     * Sets originalUri to the same value as imageUri, so a later setImageUri() can be undone by
     * resetImage(). Marks the item as a still image that is not selected.
     */
    public ImageData(String imageUri, int imageSourceId) {
        this.imageUri = imageUri;
        this.originalUri = imageUri;
        this.imageSourceId = imageSourceId;
        videoOffset = -1;
        videoFrame = 0;
        isVideo = false;
        reactions = 0;
        selectionIndex = NOT_SELECTED;
        caption = null;

    }

    /**
     * Unlike the (String, int) constructor, this one leaves imageSourceId and selectionIndex at 0.
     */
    public ImageData(String imageUri, String id) {
        this.imageUri = imageUri;
        this.originalUri = imageUri;
        this.id = id;
        videoOffset = -1;
        isVideo = false;
        reactions = 0;
        caption = null;
    }

    /**
     * Copies most fields one by one. Fields not assigned here, such as the canvas ratio,
     * orientation flags, selection and original indexes, video frame and transformed bitmap, keep
     * Java defaults in the copy, and the cached social metrics are rebuilt on demand.
     */
    public ImageData(ImageData imgData) {
        this.imageUri = imgData.imageUri;
        this.placeName = imgData.placeName;
        this.authorName = imgData.authorName;
        this.authorPicture = imgData.authorPicture;
        this.description = imgData.description;
        this.hasPosition = imgData.hasPosition;
        this.isPlaceNameEdited = imgData.isPlaceNameEdited;
        this.exposureTime = imgData.exposureTime;
        this.latitude = imgData.latitude;
        this.longitude = imgData.longitude;
        this.iso = imgData.iso;
        this.likes = imgData.likes;
        this.comments = imgData.comments;
        this.timeInMillis = imgData.timeInMillis;
        this.loginUsername = imgData.loginUsername;
        this.loginUserId = imgData.loginUserId;
        this.isVideo = imgData.isVideo;
        this.videoUri = imgData.videoUri;
        this.videoOffset = imgData.videoOffset;
        this.mimeType = imgData.mimeType;
        this.id = imgData.id;
        this.imageSourceId = imgData.imageSourceId;
        this.isRotated = imgData.isRotated;
        this.originalUri = imgData.originalUri;
        this.postUri = imgData.postUri;
        this.originalHeight = imgData.originalHeight;
        this.originalWidth = imgData.originalWidth;
        this.alternateSourceInfo = imgData.alternateSourceInfo;
        this.photoFixApplied = imgData.photoFixApplied;
        this.isTagged = imgData.isTagged;
        this.reactions = imgData.reactions;
        this.caption = imgData.getCaption();
    }

    /**
     * Starts with a null imageUri and originalUri, so isVideoDisplay() is true until a frame image
     * is set. The cast to String picks the (String, int) constructor.
     */
    public static ImageData createVideoImageData(String videoUri, int imageSourceId) {
        ImageData imageData = new ImageData((String) null, imageSourceId);
        imageData.videoUri = videoUri;
        imageData.videoOffset = 0;
        imageData.isVideo = true;
        return imageData;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public long getTimeInMillis() {
        return this.timeInMillis;
    }

    /**
     * Get the id (the unique key) of this data
     * <p/>
     * videoUri is used if video
     * imageUri used otherwise
     *
     * @return the id (the unique key) of this data
     */
    public String getIdUri() {
        // Video items are keyed by videoUri even after a frame image is set; still items are keyed
        // by the current (possibly edited) imageUri.
        return isVideo ? videoUri : imageUri;
    }

    /**
     * true if this is a video that has no image to show yet
     */
    public boolean isVideoDisplay() {
        // A video with a frame image set returns false and is handled like a still.
        return isVideo && imageUri == null;
    }

    public String getOriginalContentUri() {
        if (isVideo) {
            return videoUri;
        } else {
            // Falls back to imageUri when no original was recorded; for videos the video URI
            // always wins, even if it is null.
            return originalUri != null ? originalUri : imageUri;
        }
    }

    /**
     * an Image Data is valid if it has an imageUri, or a videoUri while it is displayed as a video
     */
    public boolean isValid() {
        // Example: a video with imageUri null and videoUri "v" is valid through the first branch;
        // with both null it is invalid. Any item with a non-null imageUri is valid.
        return (isVideoDisplay() && videoUri != null) || imageUri != null;
    }

    ////////////////        Parcelable Stuff     ///////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in ImageData(Parcel) exactly, because Parcel
     * values are positional. Booleans go out as single bytes (1 or 0). thumbUri,
     * socialMediaMetrics, transformedBitmap, selectionIndex, originalIndex and videoFrame are not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.canvasRatio);
        dest.writeByte(this.isImagePortrait ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCanvasPortrait ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageUri);
        dest.writeString(this.placeName);
        dest.writeString(this.authorName);
        dest.writeString(this.authorPicture);
        dest.writeString(this.description);
        dest.writeByte(this.hasPosition ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPlaceNameEdited ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.exposureTime);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeInt(this.iso);
        dest.writeInt(this.likes);
        dest.writeInt(this.comments);
        dest.writeLong(this.timeInMillis);
        dest.writeString(this.loginUsername);
        dest.writeString(this.loginUserId);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoUri);
        dest.writeLong(this.videoOffset);
        dest.writeString(this.mimeType);
        dest.writeString(this.id);
        dest.writeInt(this.imageSourceId);
        dest.writeString(this.originalUri);
        dest.writeString(this.postUri);
        dest.writeInt(this.originalHeight);
        dest.writeInt(this.originalWidth);
        dest.writeString(this.alternateSourceInfo);
        dest.writeByte(this.isRotated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.photoFixApplied ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTagged ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reactions);
        dest.writeString(this.caption);
    }

    /**
     * Reads fields in the same sequence writeToParcel() wrote them; any byte other than 0 reads
     * back as true. Fields that are not parceled keep Java defaults.
     */
    protected ImageData(Parcel in) {
        this.canvasRatio = in.readDouble();
        this.isImagePortrait = in.readByte() != 0;
        this.isCanvasPortrait = in.readByte() != 0;
        this.imageUri = in.readString();
        this.placeName = in.readString();
        this.authorName = in.readString();
        this.authorPicture = in.readString();
        this.description = in.readString();
        this.hasPosition = in.readByte() != 0;
        this.isPlaceNameEdited = in.readByte() != 0;
        this.exposureTime = in.readFloat();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        this.iso = in.readInt();
        this.likes = in.readInt();
        this.comments = in.readInt();
        this.timeInMillis = in.readLong();
        this.loginUsername = in.readString();
        this.loginUserId = in.readString();
        this.isVideo = in.readByte() != 0;
        this.videoUri = in.readString();
        this.videoOffset = in.readLong();
        this.mimeType = in.readString();
        this.id = in.readString();
        this.imageSourceId = in.readInt();
        this.originalUri = in.readString();
        this.postUri = in.readString();
        this.originalHeight = in.readInt();
        this.originalWidth = in.readInt();
        this.alternateSourceInfo = in.readString();
        this.isRotated = in.readByte() != 0;
        this.photoFixApplied = in.readByte() != 0;
        this.isTagged = in.readByte() != 0;
        this.reactions = in.readInt();
        this.caption = in.readString();
    }

    /**
     * Lets Android rebuild ImageData objects and arrays from a Parcel; Parcelable classes must
     * expose this as a static CREATOR field.
     */
    public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>() {
        public ImageData createFromParcel(Parcel source) {
            return new ImageData(source);
        }

        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public double getCanvasRatio() {
        return canvasRatio;
    }

    public void setCanvasRatio(double canvasRatio) {
        this.canvasRatio = canvasRatio;
    }

    /**
     * Written to and read from the parcel with the other orientation flags. Two setters change it:
     * setCanvasOrientation() and setCanvasPortrait().
     */
    public boolean isCanvasPortrait;

    /**
     * Takes a boxed Boolean, so passing null throws a NullPointerException when it is unboxed.
     */
    public void setCanvasOrientation(Boolean isPortrait) {
        this.isCanvasPortrait = isPortrait;
    }

    public boolean isImagePortrait() {
        return isImagePortrait;
    }

    public void setImagePortrait(boolean isImagePortrait) {
        this.isImagePortrait = isImagePortrait;
    }

    public boolean isCanvasPortrait() {
        return isCanvasPortrait;
    }

    public void setCanvasPortrait(boolean isCanvasPortrait) {
        this.isCanvasPortrait = isCanvasPortrait;
    }

    /**
     * Same defaults as the (String, String) constructor, plus the canvas ratio and both
     * orientation flags.
     */
    public ImageData(String imageUri, String id, double canvasRatio, boolean isCanvasPortrait, boolean isImagePortrait) {
        this.imageUri = imageUri;
        this.originalUri = imageUri;
        this.id = id;
        this.videoOffset = -1;
        this.isVideo = false;
        this.reactions = 0;
        this.caption = null;
        this.canvasRatio = canvasRatio;
        this.isImagePortrait = isImagePortrait;
        this.isCanvasPortrait = isCanvasPortrait;
    }

    public File getTransformedBitmap() {
        // Logs the file path, or NULL, every time the bitmap is read.
        Log.d("SPROCKET_LOG", "ImageData:getTransformedBitmap:" + (transformedBitmap == null ? "NULL" : transformedBitmap.toString()));
        return transformedBitmap;
    }

    public void setTransformedBitmap(File transformedBitmap) {
        Log.d("SPROCKET_LOG", "ImageData:setTransformedBitmap:" + (transformedBitmap == null ? "NULL" : transformedBitmap.toString()));
        this.transformedBitmap = transformedBitmap;
    }

    /**
     * Two items are equal when their current image URIs are equal or both null; id, video URI and
     * source are ignored. For example, two video items with no frame image yet compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageData imageData = (ImageData) o;

        if (getImageUri() == null ? imageData.getImageUri() != null : !getImageUri().equals(imageData.getImageUri())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals(), so it hashes only the image URI. An item should not
        // have its image URI changed while it is a set element or a map key.
        return getImageUri() != null ? getImageUri().hashCode() : 0;
    }

    /**
     * The values are captured on the first call; later changes to likes, comments or reactions do
     * not reach the cached object.
     */
    public SocialMediaMetrics getSocialMediaMetrics() {
        if (socialMediaMetrics == null) {
            socialMediaMetrics = new SocialMediaMetrics(timeInMillis, reactions, likes, comments);
        }
        return socialMediaMetrics;
    }

    public boolean isPhotoFixApplied() {
        return photoFixApplied;
    }

    public void setPhotofixApplied(boolean photoFixApplied) {
        this.photoFixApplied = photoFixApplied;
    }

    /**
     * Restores the original image, or clears the image of a video, and drops the transformed bitmap.
     */
    public void resetImage() {
        // Example: originalUri "a" and imageUri "b" turns into imageUri "a". A video whose
        // originalUri is null or equal to imageUri gets imageUri null, so it shows as a video
        // again. A still with a null original keeps its imageUri. The transformed bitmap is always
        // cleared.
        if (null != originalUri && !originalUri.equals(imageUri)) {
            imageUri = originalUri;

        } else if (isVideo) {
            imageUri = null;
        }
        setTransformedBitmap(null);
    }

    public int getSelectionIndex() {
        return selectionIndex;
    }

    public void setSelectionIndex(int selectionIndex) {
        // Logs each selection change, including resets to NOT_SELECTED.
        Log.d("SPROCKET_LOG", "ImageData:setSelectionIndex:294 " + selectionIndex);
        this.selectionIndex = selectionIndex;
    }

    public int getOriginalIndex() {
        return originalIndex;
    }

    public void setOriginalIndex(int originalIndex) {
        this.originalIndex = originalIndex;
    }


    public long getVideoOffset() {
        return videoOffset;
    }

    public void setVideoOffset(long videoOffset) {
        this.videoOffset = videoOffset;
    }

    public int getVideoFrame() {
        return videoFrame;
    }

    public void setVideoFrame(int videoFrame) {
        this.videoFrame = videoFrame;
    }

    public boolean getIsTagged() {
        return isTagged;
    }

    public void setIsTagged(boolean s) {
        isTagged = s;
    }

    public void setImageSourceId(int id) {
        imageSourceId = id;
    }

    public int getImageSourceId() {
        return imageSourceId;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String s) {
        this.caption = s;
    }
}
