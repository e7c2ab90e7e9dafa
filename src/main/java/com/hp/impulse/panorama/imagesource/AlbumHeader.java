/*
 * Holds one album's display data and moves it between Android components through Parcelable. The
 * final fields (name, thumbnail as a string or as ImageData, id, finiteness) are fixed by a
 * constructor. The photo and video counts, folder path, folder name, picture tally and first
 * picture can change afterward. writeToParcel and the Parcel constructor form a pair that must
 * keep the same field order. nextPageToken is never written to a parcel, so it always comes back
 * null.
 */
package com.hp.impulse.panorama.imagesource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains the information about an album.
 */
public class AlbumHeader implements Parcelable {
    // Album Name
    private String FolderName;

    // Number of pics in the album
    private int numberOfPics;

    private String path;

    private String firstPic;

    /**
     * Android looks up this field by the name CREATOR when unparceling; it is declared with the
     * nested Creator type.
     */
    public static final Creator CREATOR = new Creator();

    public static class Creator implements Parcelable.Creator<AlbumHeader> {
        @Override
        public AlbumHeader createFromParcel(Parcel in) {
            return new AlbumHeader(in);
        }

        @Override
        public AlbumHeader[] newArray(int size) {
            return new AlbumHeader[size];
        }
    }

    /** The name of the album. */
    public final String name;

    /** The thumbnail for the album. */
    public final String thumbnail;

    /** The ID of the album. */
    public final String albumId;

    /** Whether the album has a finite number of photos. */
    public final boolean finite;

    /** The thumbnail data for the album. */
    public final ImageData thumbData;

    /** The token to fetch the next page during pagination. */
    public final String nextPageToken;

    /** Number of photos in the album */
    public int albumPhotoCount;

    /** Number of videos in the album */
    public int albumVideoCount;

    /**
     * Set only through setFilterAlbum or the parcel; every other constructor leaves it false.
     */
    private boolean isFilterAlbum;

    /**
     * Set only by the shareInfo constructor and by the parcel; it stays false everywhere else.
     */
    public boolean shareInfo;

    /**
     * finite defaults to true and both counts to 0, while every other final field is null.
     */
    public AlbumHeader() {
        name = null;
        thumbnail = null;
        albumId = null;
        finite = true;
        thumbData = null;
        nextPageToken = null;
    }

    /**
     * The thumbnail is given as a string, so thumbData stays null.
     */
    public AlbumHeader(String name, String thumbnail, String albumId, boolean finite, int pictCount, int videoCount) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.albumId = albumId;
        this.finite = finite;
        this.albumPhotoCount = pictCount;
        this.albumVideoCount = videoCount;
        this.thumbData = null;
        this.nextPageToken = null;
    }

    public boolean isFilterAlbum() {
        return isFilterAlbum;
    }

    public void setFilterAlbum(boolean filterAlbum) {
        isFilterAlbum = filterAlbum;
    }

    /**
     * The video count is fixed at 0, and this is the only non-parcel constructor that sets
     * shareInfo.
     */
    public AlbumHeader(String name, String thumbnail, String albumId, boolean finite, int pictCount, boolean shareInfo) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.albumId = albumId;
        this.finite = finite;
        this.albumPhotoCount = pictCount;
        this.albumVideoCount = 0;
        this.shareInfo = shareInfo;
        this.thumbData = null;
        this.nextPageToken = null;
    }

    /**
     * The thumbnail is given as ImageData, so the string thumbnail is null.
     */
    public AlbumHeader(String name, ImageData thumbData, String albumId, boolean finite, int pictCount, int videoCount) {
        this.name = name;
        this.thumbnail = null;
        this.albumId = albumId;
        this.finite = finite;
        this.albumPhotoCount = pictCount;
        this.albumVideoCount = videoCount;
        this.thumbData = thumbData;
        this.nextPageToken = null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with booleans stored as ints
     * where any nonzero value means true. Adding a field means changing both methods at the same
     * position; otherwise every later field is misread.
     */
    public AlbumHeader(Parcel in) {
        this.name = in.readString();
        this.thumbnail = in.readString();
        this.albumId = in.readString();
        this.finite = in.readInt() != 0;
        this.albumPhotoCount = in.readInt();
        this.albumVideoCount = in.readInt();
        this.thumbData = in.readParcelable(ImageData.class.getClassLoader());
        // Not part of the parcel, so a header rebuilt from a parcel has no page token.
        this.nextPageToken = null;
        this.shareInfo = in.readInt() != 0;
        this.isFilterAlbum = in.readInt() != 0;
        this.path = in.readString();
        this.FolderName = in.readString();
        this.numberOfPics = in.readInt();
        this.firstPic = in.readString();
    }

    /**
     * Same as the six-argument string-thumbnail constructor with a video count of 0.
     */
    public AlbumHeader(String name, String thumbnail, String albumId, boolean finite, int pictCount) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.albumId = albumId;
        this.finite = finite;
        this.albumPhotoCount = pictCount;
        this.albumVideoCount = 0;
        this.thumbData = null;
        this.nextPageToken = null;
    }

    /**
     * The counts stay mutable while the identifying fields are final, so they can be tallied after
     * construction.
     */
    public final void incAlbumVideoCount() {
        albumVideoCount++;
    }

    public final void setAlbumVideoCount(int nAlbumVideoCount) {
        albumVideoCount = nAlbumVideoCount;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.thumbnail);
        dest.writeString(this.albumId);
        dest.writeInt(this.finite ? 1 : 0);
        dest.writeInt(this.albumPhotoCount);
        dest.writeInt(this.albumVideoCount);
        // Writes thumbData, or a null marker, ignoring the flags passed to this method.
        dest.writeParcelable(this.thumbData, 0);
        dest.writeInt(this.shareInfo ? 1 : 0);
        dest.writeInt(this.isFilterAlbum ? 1 : 0);
        dest.writeString(this.path);
        dest.writeString(this.FolderName);
        dest.writeInt(this.numberOfPics);
        dest.writeString(this.firstPic);
    }

    /**
     * Overwrites the count rather than adding to it, and leaves numberOfPics untouched.
     */
    public void updatealbumPhotoCount(int albumPhotoCount) {
        this.albumPhotoCount = albumPhotoCount;

    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderName() {
        return FolderName;
    }

    public void setFolderName(String folderName) {
        FolderName = folderName;
    }

    public int getNumberOfPics() {
        return numberOfPics;
    }

    public void setNumberOfPics(int numberOfPics) {
        this.numberOfPics = numberOfPics;
    }

    /**
     * Changes only numberOfPics, a tally kept separate from albumPhotoCount.
     */
    public void addpics() {
        numberOfPics++;
    }

    public String getFirstPic() {
        return firstPic;
    }

    public void setFirstPic(String firstPic) {
        this.firstPic = firstPic;
    }

}
