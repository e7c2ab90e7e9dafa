/*
 * Represents one print job in the queue: the file URI of its image, copy count, status, type,
 * target device and metrics, and lets it cross Android Parcels. Items built from image bytes write
 * the image to a file first and start as ENQUEUED with the current time. Items built from explicit
 * values take their status and date as given. Items identified by a job ID carry no image. Status
 * changes through setItemStatusEnum, and the nested enums convert status and type to and from the
 * int codes written into the parcel, whose field order the two parcel methods must share.
 */
package com.hp.impulse.panorama.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.panorama.exception.StoreImageException;
import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.model.metrics.MetricsData;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketDeviceState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QueueItem implements Parcelable {
    public static final Creator<QueueItem> CREATOR = new Creator<QueueItem>() {
        @Override
        public QueueItem createFromParcel(Parcel in) {
            return new QueueItem(in);
        }

        @Override
        public QueueItem[] newArray(int size) {
            return new QueueItem[size];
        }
    };
    private static final String LOG_TAG = QueueItem.class.getSimpleName();
    /**
     * Stays -1 until a constructor or setPosition assigns it, and the parcel and toString carry it
     * as is.
     */
    private int position = -1;
    private String imageFileUri;
    private int copies;
    private EmbellishmentsMetricsData embellishmentsMetricsData;
    private CameraSource cameraSource;
    private List<MetricsData> metricsDataList;
    private ItemStatusEnum itemStatusEnum;
    private Date addedDate;
    private String shareImageSourceApp;
    private String queueItemId;
    private QueueItemType queueItemType;
    private int id;
    private boolean isVideo;
    private boolean isCollage;
    private int numberPhotosCollage;
    private int imageSourceId;
    private boolean isTagged;
    private String socialMediaMetrics;

    private boolean isRotated;
    private String deviceIdentifier;
    /**
     * jobId and color are boxed so null can mean unset. The parcel encodes the two nulls
     * differently: a presence byte for jobId and -1 for color.
     */
    private Integer jobId;
    private SprocketDeviceType deviceType;
    private Integer color;

    /**
     * Takes every field explicitly, including id, position, status and added date. isVideo and
     * isCollage are Boolean and are unboxed, so passing null throws NullPointerException. jobId,
     * color and socialMediaMetrics stay null, and isRotated stays false.
     */
    public QueueItem(int id, String imageFileUrl, int copies, EmbellishmentsMetricsData embellishmentsMetricsData,
                     CameraSource cameraSource, String queueItemId, QueueItemType queueItemType,
                     String shareImageSourceApp, List<MetricsData> metricsDataList, int position,
                     ItemStatusEnum itemStatusEnum, Date addedDate, Boolean isVideo, int imageSourceId,
                     String deviceIdentifier, SprocketDeviceType deviceType, Boolean isCollage,
                     int numberPhotosCollage, boolean isTagged) {
        super();
        this.id = id;
        this.imageFileUri = imageFileUrl;
        this.copies = copies;
        this.embellishmentsMetricsData = embellishmentsMetricsData;
        this.cameraSource = cameraSource;
        this.queueItemId = queueItemId;
        this.queueItemType = queueItemType;
        this.shareImageSourceApp = shareImageSourceApp;
        this.metricsDataList = metricsDataList;
        this.position = position;
        this.addedDate = new Date();
        this.itemStatusEnum = itemStatusEnum;
        // The added date is whatever the caller passes and may be null; then getFormattedAddedDate
        // returns null and the parcel writes -1 for it.
        this.addedDate = addedDate;
        this.isVideo = isVideo;
        this.imageSourceId = imageSourceId;
        this.deviceIdentifier = deviceIdentifier;
        this.deviceType = deviceType;
        this.isCollage = isCollage;
        this.numberPhotosCollage = numberPhotosCollage;
        this.isTagged = isTagged;

    }

    /**
     * Builds an item identified by job ID and color, with no image: imageFileUri stays null, id 0
     * and position -1, and cameraSource is forced to NONE. The int jobId is boxed into the Integer
     * field.
     */
    public QueueItem(int jobId, Integer color, int copies, String queueItemId,
                     QueueItemType queueItemType, Date addedDate,
                     ItemStatusEnum itemStatusEnum, String deviceIdentifier, SprocketDeviceType sprocketDeviceType) {
        this.jobId = jobId;
        this.color = color;
        this.copies = copies;
        this.cameraSource = CameraSource.NONE;
        this.queueItemId = queueItemId;
        this.queueItemType = queueItemType;
        this.addedDate = addedDate;
        this.itemStatusEnum = itemStatusEnum;
        this.deviceIdentifier = deviceIdentifier;
        this.deviceType = sprocketDeviceType;
    }

    /**
     * Create a queue item with the given byte array of the printed image, copy count,
     * and embellishment data.
     */
    public QueueItem(Context context, byte[] imageBytes, int copies, EmbellishmentsMetricsData embellishmentsMetricsData,
                     CameraSource cameraSource, String queueItemId, QueueItemType queueItemType,
                     String shareImageSourceApp, List<MetricsData> metricsDataList, Boolean isVideo,
                     int imageSourceId, Boolean isCollage, int numberPhotosCollage, boolean isTagged) {

        // The image is stored before any field is set. If storeQueueImage throws
        // StoreImageException, only an error is logged and every field keeps its default:
        // imageFileUri, status and cameraSource null, copies 0, position -1.
        try {
            File queueImage = ImageFileUtil.storeQueueImage(context, imageBytes);
            // Uri.fromFile gives a file-scheme URI string for the stored image. getImageFileUri
            // returns this string, and toString reports HAS_BITMAP TRUE when it is set.
            imageFileUri = Uri.fromFile(queueImage).toString();
            this.copies = copies;
            this.embellishmentsMetricsData = embellishmentsMetricsData;
            this.cameraSource = cameraSource;
            this.queueItemId = queueItemId;
            this.queueItemType = queueItemType;
            this.shareImageSourceApp = shareImageSourceApp;
            this.metricsDataList = metricsDataList;
            this.addedDate = new Date();
            // When storing succeeds, a new item always starts ENQUEUED with the current time and
            // deviceType NONE. The longer constructor below may then replace deviceType.
            this.itemStatusEnum = ItemStatusEnum.ENQUEUED;
            this.isVideo = isVideo;
            this.imageSourceId = imageSourceId;
            this.deviceType = SprocketDeviceType.NONE;
            this.isCollage = isCollage;
            this.numberPhotosCollage = numberPhotosCollage;
            this.isTagged = isTagged;
        } catch (StoreImageException e) {
            Log.e("SPROCKET_LOG", LOG_TAG + ":QueueItem:" + "92 Error creating a queue item");
        }
    }

    /**
     * Runs the image-storing constructor first, then sets rotation, device identifier, device type
     * and the social media metrics as JSON. These four assignments happen even when storing the
     * image failed. socialMediaMetrics must be non-null, because getJsonString is called on it.
     */
    public QueueItem(Context context, byte[] imageBytes, int copies, EmbellishmentsMetricsData embellishmentsMetricsData,
                     CameraSource cameraSource, String queueItemId, QueueItemType queueItemType,
                     String shareImageSourceApp, List<MetricsData> metricsDataList, Boolean isVideo,
                     int imageSourceId, boolean isRotated, String deviceIdentifier, SprocketDeviceType sprocketDeviceType,
                     Boolean isCollage, int numberPhotosCollage, boolean isTagged, SocialMediaMetrics socialMediaMetrics) {
        this(context, imageBytes, copies, embellishmentsMetricsData, cameraSource, queueItemId, queueItemType, shareImageSourceApp,
                metricsDataList, isVideo, imageSourceId, isCollage, numberPhotosCollage, isTagged);
        this.isRotated = isRotated;
        this.deviceIdentifier = deviceIdentifier;
        this.deviceType = sprocketDeviceType;
        this.socialMediaMetrics = socialMediaMetrics.getJsonString();
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field in one method but not the other shifts every later read. A -1 marks a null date or a
     * null enum code.
     */
    protected QueueItem(Parcel in) {
        id = in.readInt();
        imageFileUri = in.readString();
        copies = in.readInt();
        embellishmentsMetricsData = (EmbellishmentsMetricsData) in.readSerializable();
        shareImageSourceApp = in.readString();
        position = in.readInt();
        long tmpAddedDate = in.readLong();
        addedDate = tmpAddedDate == -1 ? null : new Date(tmpAddedDate);
        int tmpItemStatusEnum = in.readInt();
        // A status code of -1 gives null. Any other code goes through getById, which turns an
        // unknown code such as 8 into NONE rather than null.
        itemStatusEnum = tmpItemStatusEnum == -1 ? null : ItemStatusEnum.getById(tmpItemStatusEnum);
        queueItemId = in.readString();
        int tmpQueueItemType = in.readInt();
        // Besides -1, fromInt also yields null for a code that matches no QueueItemType.
        queueItemType = tmpQueueItemType == -1 ? null : QueueItemType.fromInt(tmpQueueItemType);
        int tmpCameraSource = in.readInt();
        cameraSource = tmpCameraSource == -1 ? null : CameraSource.getById(tmpCameraSource);
        // The list is created here because readTypedList fills an existing list instead of
        // returning one.
        metricsDataList = new ArrayList<>();
        in.readTypedList(metricsDataList, MetricsData.CREATOR);
        isVideo = in.readByte() != 0;
        imageSourceId = in.readInt();
        isRotated = in.readByte() != 0;
        // A presence byte comes before jobId, so any int value, including -1, round-trips. A 0
        // byte means no int follows.
        if (in.readByte() != 0) {
            jobId = in.readInt();
        } else {
            jobId = null;
        }
        deviceIdentifier = in.readString();
        int deviceTypeIndex = in.readInt();
        // Device type travels as its ordinal and is read back through values()[index]. Writer and
        // reader must therefore share the same constant order of SprocketDeviceType. -1 stands for
        // null.
        deviceType = deviceTypeIndex == -1 ? null : SprocketDeviceType.values()[deviceTypeIndex];
        int tmpColor = in.readInt();
        // color uses -1 as its null marker, not a presence byte.
        color = tmpColor != -1 ? tmpColor : null;
        isCollage = in.readByte() != 0;
        numberPhotosCollage = in.readInt();
        isTagged = in.readByte() != 0;
        socialMediaMetrics = in.readString();

    }

    public Date getAddedDate() {
        return addedDate;
    }

    /**
     * The pattern gives an abbreviated month, a two-digit day, a 12-hour clock hour, minutes and
     * an AM/PM marker in the device locale. A new formatter per call means no SimpleDateFormat
     * instance is shared between threads. Returns null when there is no added date.
     */
    public String getFormattedAddedDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, h:mm a", Locale.getDefault());
        String dateFormatted = null;
        if (getAddedDate() != null) {
            dateFormatted = sdf.format(getAddedDate());
        }
        return dateFormatted;
    }

    public String getQueueItemId() {
        return queueItemId;
    }

    public void setQueueItemType(QueueItemType queueItemType) {
        this.queueItemType = queueItemType;
    }

    public QueueItemType getQueueItemType() {
        return queueItemType;
    }

    public EmbellishmentsMetricsData getEmbellishmentsMetricsData() {
        return embellishmentsMetricsData;
    }

    public CameraSource getCameraSource() {
        return cameraSource;
    }

    public void setCameraSource(CameraSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    public String getShareImageSourceApp() {
        return shareImageSourceApp;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // HAS_BITMAP only tells whether imageFileUri is non-null. The file itself is not checked.
        return "ID: " + id + " COPIES: " + copies + " HAS_BITMAP " + (imageFileUri != null ? "TRUE" : "FALSE") + " POSITION: " + position;
    }

    public List<MetricsData> getMetricsDataList() {
        return metricsDataList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ItemStatusEnum getItemStatusEnum() {
        return itemStatusEnum;
    }

    public void setItemStatusEnum(ItemStatusEnum itemStatusEnum) {
        // jobId may be null here, for example for items built from image bytes, and the log then
        // prints "null".
        Log.d(LOG_TAG, "Setting Job ID:" + jobId + "  Status to: " + itemStatusEnum);
        this.itemStatusEnum = itemStatusEnum;
    }

    public String getImageFileUri() {
        return imageFileUri;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public boolean isCollage() {
        return isCollage;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setCollage(boolean collage) {
        isCollage = collage;
    }

    public int getImageSourceId() {
        return imageSourceId;
    }

    public int getNumberPhotosCollage() {
        return numberPhotosCollage;
    }

    public void setImageSourceId(int imageSourceId) {
        this.imageSourceId = imageSourceId;
    }

    public boolean getIsTagged() {
        return isTagged;
    }

    public String getSocialMediaMetrics() {
        return socialMediaMetrics;
    }

    public void setSocialMediaMetrics(String socialMediaMetrics) {
        this.socialMediaMetrics = socialMediaMetrics;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout that the Parcel constructor reads. Enums are
        // written as int codes (a device type as its ordinal) and null as -1, while
        // embellishmentsMetricsData goes through Java serialization.
        dest.writeInt(id);
        dest.writeString(imageFileUri);
        dest.writeInt(copies);
        dest.writeSerializable(embellishmentsMetricsData);
        dest.writeString(shareImageSourceApp);
        dest.writeInt(position);
        dest.writeLong(addedDate != null ? addedDate.getTime() : -1);
        dest.writeInt(itemStatusEnum == null ? -1 : itemStatusEnum.getValue());
        dest.writeString(queueItemId);
        dest.writeInt(queueItemType == null ? -1 : queueItemType.getValue());
        dest.writeInt(cameraSource == null ? -1 : cameraSource.getId());
        dest.writeTypedList(metricsDataList);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeInt(imageSourceId);
        dest.writeByte((byte) (isRotated ? 1 : 0));
        dest.writeByte((byte) (jobId != null ? 1 : 0));
        if (jobId != null) {
            dest.writeInt(jobId);
        }
        dest.writeString(deviceIdentifier);
        dest.writeInt(deviceType == null ? -1 : deviceType.ordinal());
        dest.writeInt(color == null ? -1 : color);
        dest.writeByte((byte) (isCollage ? 1 : 0));
        dest.writeInt(numberPhotosCollage);
        dest.writeByte((byte) (isTagged ? 1 : 0));
        dest.writeString(socialMediaMetrics);
    }

    public boolean isRotated() {
        return isRotated;
    }

    public void setRotated(boolean rotated) {
        isRotated = rotated;
    }

    public Integer getJobId() {
        return jobId;
    }

    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public SprocketDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(SprocketDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    /**
     * Status of a queue item.
     */
    public enum ItemStatusEnum {
        /**
         * Each status carries a fixed int code, and that code, not the ordinal, is what the parcel
         * stores and what the status arrays below hold. Changing a code changes how stored values
         * map back to statuses.
         */
        NONE(0), ENQUEUED(1), PRINTED(2), PRINTING(3), SENDING(4), SENT(5), PREPARING(6), CALIBRATING(7), DELETED(9), DISCONNECTED(10);
        private final int value;

        ItemStatusEnum(int val) {
            this.value = val;
        }

        /**
         * Scans every constant for a matching code. A code with no constant, such as 8, falls back
         * to NONE.
         */
        public static ItemStatusEnum getById(int val) {
            for (ItemStatusEnum e : values()) {
                if (e.value == val) {
                    return e;
                }
            }
            return NONE; // Default
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns codes, not constants, here {2, 0}. Each helper below builds a new array on each
         * call, so callers may modify the result.
         */
        public static int[] getUnfinishedPrintStatuses() {
            int[] statuses = {PRINTED.getValue(), NONE.getValue()};
            return statuses;
        }

        public static int[] getQueuedStatuses() {
            // Yields {3, 4, 5, 6, 7, 1}, listed in this order, not sorted.
            int[] statuses = {PRINTING.getValue(), SENDING.getValue(), SENT.getValue(), PREPARING.getValue(), CALIBRATING.getValue(), ENQUEUED.getValue()};
            return statuses;
        }

        /**
         * The PRINTING, COOLING and READY printer states all map to PRINTING, and any other state
         * maps to NONE. A null printerStatus makes the switch throw NullPointerException.
         */
        public static ItemStatusEnum getStatusFromPrintStatus(SprocketDeviceState.PrinterStatus printerStatus) {
            switch (printerStatus) {
                case PRINTING:
                case COOLING:
                case READY:
                    return PRINTING;
            }
            return NONE;
        }

        /**
         * Checks if the state of QueueItem is one of the Transmitted states
         *
         * @param queueItemStatus State of QueueItem
         * @return boolean if the state is a TransmittedState
         */
        public static boolean isTransmittedStatus(ItemStatusEnum queueItemStatus) {
            // Transmitted covers SENT, PREPARING, CALIBRATING, PRINTING, PRINTED and DISCONNECTED,
            // but not SENDING. isActiveStatus below includes SENDING and leaves out PRINTED and
            // DISCONNECTED. Both return false for null.
            return queueItemStatus == SENT || queueItemStatus == PREPARING || queueItemStatus == CALIBRATING
                    || queueItemStatus == PRINTING || queueItemStatus == PRINTED || queueItemStatus == DISCONNECTED;
        }


        /**
         * Yields {1, 0, 4}. The remote and local sets below are {3, 5} and {1, 4}.
         */
        public static int[] getUnsentStatuses() {
            int[] statuses = {ENQUEUED.getValue(), NONE.getValue(), SENDING.getValue()};
            return statuses;
        }

        public static int[] getRemoteStatuses() {
            int[] statuses = {PRINTING.getValue(), SENT.getValue()};
            return statuses;
        }

        public static int[] getLocalStatuses() {
            int[] statuses = {ENQUEUED.getValue(), SENDING.getValue()};
            return statuses;
        }

        public static boolean isActiveStatus(ItemStatusEnum itemStatusEnum) {
            return itemStatusEnum == SENT
                    || itemStatusEnum == PREPARING || itemStatusEnum
                    == CALIBRATING || itemStatusEnum == PRINTING
                    || itemStatusEnum == SENDING;
        }
    }

    public enum QueueItemType {
        SINGLE_SELECTION(0),
        MULTI_SELECTION(1),
        COPIES(2),
        TILE(3),
        SHARED_QUEUE_GUEST(4),
        REPRINT(5),
        REMOTE(6),
        COLLAGE(7);

        private int _value;

        QueueItemType(int value) {
            _value = value;
        }

        /**
         * Scans every constant for a matching code. Unlike ItemStatusEnum.getById, an unknown code
         * returns null, not a default.
         */
        public static QueueItemType fromInt(int value) {
            for (QueueItemType type : QueueItemType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return null;
        }

        public int getValue() {
            return _value;
        }

    }
}
