/*
 * Models a shared album event, built empty, from a parsed Album, or from a Parcel. Its state is an
 * album id and folder name, a share token, a creation and expiration Date, a JoinType and a media
 * count. The expiration is usually derived by setDuration from the creation date, and isActive,
 * getTimeLeft and getDurationDateUnixTime compare those dates in whole Unix seconds. The join type
 * drives the isInvited, hasJoined and hasLeft checks. The object can pass between Android
 * components through Parcelable, with writeToParcel and the Parcel constructor agreeing on field
 * order.
 */
package com.hp.impulse.panorama.model.gsf;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.hp.impulse.panorama.imagesource.AlbumHeader;

import java.util.Calendar;
import java.util.Date;

/**
 * This class represents a shared event between 2 or more users. This class contains the invitation
 * paramaters, and other tidbits like album id.
 */
public class InternalEvent implements Parcelable {
    /**
     * Boxed, but writeToParcel unboxes it with writeLong, so it must be set before the object is
     * parcelled.
     */
    private Long internalEventId;
    private String folderName;
    /**
     * Both dates start null in the public constructors and must be set before writeToParcel or any
     * unix-time getter is called.
     */
    private Date creationDate;
    private Date expirationDate;
    private String shareToken;
    private String albumId;

    private JoinType joinType;

    private int totalMediaItems;

    /**
     * Bounds in seconds used only by isValidDuration: 900 and 7200.
     */
    private final static Integer MIN_DURATION = 15 * 60; // 15 minutes in seconds
    private final static Integer MAX_DURATION = 2 * 60 * 60; // 2 hours in seconds


    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<InternalEvent> CREATOR = new Creator<InternalEvent>() {
        @Override
        public InternalEvent createFromParcel(Parcel in) {
            return new InternalEvent(in);
        }

        @Override
        public InternalEvent[] newArray(int size) {
            return new InternalEvent[size];
        }
    };

    public InternalEvent() {
        joinType = JoinType.INVITED_NOT_JOINED;
    }

    /**
     * Calls getShareToken on the album's shareInfo, so the album must carry share info. The id and
     * dates stay null here.
     */
    public InternalEvent(Album album) {
        this.albumId = album.getId();
        this.folderName = album.getTitle();
        this.totalMediaItems = album.getTotalMediaItems();
        this.shareToken = album.getShareInfo().getShareToken();
        joinType = JoinType.INVITED_NOT_JOINED;
    }

    /**
     * Reads must follow writeToParcel's exact order and types. Dates come back from epoch
     * milliseconds, and an unknown join type int yields a null joinType.
     */
    protected InternalEvent(Parcel in) {
        this.internalEventId = in.readLong();
        this.folderName = in.readString();
        this.creationDate = new Date(in.readLong());
        this.expirationDate = new Date(in.readLong());
        this.shareToken = in.readString();
        this.albumId = in.readString();
        this.joinType = JoinType.fromValue(in.readInt());
        this.totalMediaItems = in.readInt();
    }

    public Long getInternalEventId() {
        return internalEventId;
    }

    public void setInternalEventId(Long internalEventId) {
        this.internalEventId = internalEventId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Integer division drops the milliseconds, so 1500 ms becomes 1 s.
     */
    public long getCreationDateUnixTime() {
        return getCreationDate().getTime() / 1000;
    }

    /**
     * Converts seconds to milliseconds; for example, 60 becomes a Date at 60000 ms.
     */
    public void setCreationDateUnixTime(long unixTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(unixTime*1000);
        setCreationDate(c.getTime());
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public long getExpirationDateUnixTime() {
        return getExpirationDate().getTime() / 1000;
    }

    public void setExpirationDateUnixTime(long unixTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(unixTime*1000);
        setExpirationDate(c.getTime());
    }

    public String getShareToken() {
        return shareToken;
    }

    public void setShareToken(String shareToken) {
        this.shareToken = shareToken;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setJoinType(JoinType joinType) {
        this.joinType = joinType;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    /**
     * A null joinType makes this check and the two below all false. Otherwise each of the five
     * types satisfies exactly one of them.
     */
    public boolean isInvited() {
        return this.joinType == JoinType.INVITED_NOT_JOINED;
    }

    public boolean hasJoined() {
        return this.joinType == JoinType.INVITED_JOINED || this.joinType == JoinType.OWNER_CREATE;
    }

    public boolean hasLeft() {
        return this.joinType == JoinType.INVITED_EXITED || this.joinType == JoinType.OWNER_STOPPED_SHARING;
    }

    /**
     * The share token field doubles as an error marker. Calling equals on the literal keeps this
     * check false rather than throwing when the token is null.
     */
    public boolean hasError() {
        return "gsf_invite_share_error".equals(shareToken);
    }

    /**
     * Converts this invite to an album header, which is used in the gallery and
     * image sources
     */
    public AlbumHeader getAlbumHeader() {
        // Builds a new header on each call from the current folder name, album id and media count.
        return new AlbumHeader(folderName, null, albumId, true, totalMediaItems);
    }

    public void setTotalMediaItems(int totalMediaItems) {
        this.totalMediaItems = totalMediaItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here defines the Parcel layout. The id and both dates must be non-null, and so
     * must joinType, since its getValue is called.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.internalEventId);
        dest.writeString(this.folderName);
        dest.writeLong(this.creationDate.getTime());
        dest.writeLong(this.expirationDate.getTime());
        dest.writeString(this.shareToken);
        dest.writeString(this.albumId);
        dest.writeInt(this.joinType.getValue());
        dest.writeInt(this.totalMediaItems);
    }

    /**
     * Helper method to set the expiration date.
     */
    public void setDuration(DurationOffset offset, int duration) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getCreationDate());
        calendar.add(offset.getValue(), duration);
        setExpirationDate(calendar.getTime());
    }

    /**
     * A Quick and dirty helper to determine if this internal event is currently active or not.
     */
    public boolean isActive() {
        // The window includes the creation second and excludes the expiration second: with
        // creation 100 and expiration 200, it is active from 100 through 199.
        long unixTimeCurrent = System.currentTimeMillis() / 1000;
        return getCreationDateUnixTime() <= unixTimeCurrent && getExpirationDateUnixTime() > unixTimeCurrent;
    }

    /**
     * In seconds; after setDuration with MINUTES and 15, this returns 900.
     */
    public long getDurationDateUnixTime() {
        return (getExpirationDateUnixTime() - getCreationDateUnixTime());
    }

    /**
     * Goes negative once the expiration has passed.
     */
    public long getTimeLeft() {
        long unixTimeCurrent = System.currentTimeMillis() / 1000;
        return (getExpirationDateUnixTime() - unixTimeCurrent);
    }

    /**
     * Static helper to validate a duration
     */
    public static boolean isValidDuration(Integer durationSeconds) {
        // Both bounds are inclusive and null is rejected: 900 and 7200 pass, 899 and 7201 fail.
        return (durationSeconds != null && durationSeconds >= MIN_DURATION && durationSeconds <= MAX_DURATION);
    }

    /**
     * These are the valid join types for an internal
     */
    public enum JoinType {
        /**
         * These ints are what the Parcel stores and what fromValue looks up. They must stay
         * unique, because a duplicate would overwrite an earlier entry in the lookup table.
         */
        INVITED_NOT_JOINED(0),    // I was invited, but have not joined
        INVITED_JOINED(1),        // I was invited, and I have joined
        INVITED_EXITED(2),        // I have exited the invotation
        OWNER_CREATE(3),          // Owner create the invitation
        OWNER_STOPPED_SHARING(4); // Owner stopped sharing this event.

        private final int value;
        /**
         * Filled by the static block below, which runs after every constant exists.
         */
        private final static SparseArray<JoinType> values = new SparseArray<>();

        JoinType(int value) {
            this.value = value;
        }

        // Populate our lookup table from the value
        static {
            for (JoinType joinType : JoinType.values()) {
                values.put(joinType.value, joinType);
            }
        }

        public int getValue() {
            return value;
        }

        /**
         * Creates a JoinType from a given int value
         */
        public static JoinType fromValue(int i) {
            // Returns null for an int with no matching constant.
            return values.get(i);
        }
    }

    /**
     * These are the valid duration offsets
     */
    public enum DurationOffset {
        /**
         * Each value is a Calendar field constant that setDuration passes to Calendar.add as the
         * unit of the amount.
         */
        DAYS(Calendar.DAY_OF_MONTH),
        HOURS(Calendar.HOUR),
        MINUTES(Calendar.MINUTE),
        SECONDS(Calendar.SECOND);

        private final int value;

        DurationOffset(int value) {
            this.value = value;
        }

        public int getValue() { return  value; }
    }
}
