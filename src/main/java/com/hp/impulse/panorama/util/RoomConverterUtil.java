/*
 * Supplies Room with paired type converters so that entity fields holding dates, enums, metric
 * lists, colors and flags can be stored as column primitives and read back. Each write converter
 * has a read counterpart that must stay its exact inverse. Most enums go through their own numeric
 * ids, but the device type goes through its enum position. Metric lists and embellishment data go
 * through text encoded as bytes, and booleans go through 1 and 0.
 */
package com.hp.impulse.panorama.util;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.model.EmbellishmentsMetricsData;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.model.metrics.MetricsData;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.Date;
import java.util.List;

public class RoomConverterUtil {
    /**
     * Date columns hold milliseconds since the epoch, and a null on either side maps to null on
     * the other.
     */
    @TypeConverter
    public Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public QueueItem.QueueItemType fromQueueItemTypeValue(int value) {
        return QueueItem.QueueItemType.fromInt(value);
    }

    @TypeConverter
    public int queueTypeEnumToInt(QueueItem.QueueItemType queueItemType) {
        return queueItemType.getValue();
    }

    @TypeConverter
    public QueueItem.ItemStatusEnum fromItemStatusValue (int status){
      return QueueItem.ItemStatusEnum.getById(status);
    }

    @TypeConverter
    public int itemStatusEnumToInt(QueueItem.ItemStatusEnum statusEnum){
        return statusEnum.getValue();
    }

    /**
     * The bytes are decoded with the platform default charset, the same one getBytes uses in
     * metricsDataListToByteArray, so the pair round-trips on one device.
     */
    @TypeConverter
    public List<MetricsData> fromMetricsDataByteArray(byte[] value) {
        if(value == null){
            return null;
        }
        return MetricsData.deserialize(new String(value));
    }

    @TypeConverter
    public byte[] metricsDataListToByteArray(List<MetricsData> metricsDataList) {
        if(metricsDataList == null){
            return null;
        }
        return MetricsData.serialize(metricsDataList).getBytes();
    }

    @TypeConverter
    public byte[] embellishmentsMetricsDataToByteArray(EmbellishmentsMetricsData embellishmentsMetricsData) {
        if(embellishmentsMetricsData == null){
            return null;
        }
        // If Gson yields the literal text null, the column is left null instead of holding that
        // text.
        Gson gson = new Gson();
        String json = gson.toJson(embellishmentsMetricsData);

        if((json == null) || ("null".equals(json))){
            return null;
        }
        return json.getBytes();
    }

    @TypeConverter
    public EmbellishmentsMetricsData fromEmbellishmentsMetricsDataByteArray(byte[] value) {
        if(value == null){
            return null;
        }
        EmbellishmentsMetricsData data = null;
        // Malformed JSON is swallowed, so a corrupt column reads back as null instead of failing
        // the query.
        try{
            Gson gson = new Gson();
            data = gson.fromJson(new String(value), EmbellishmentsMetricsData.class);
        }
        catch (JsonSyntaxException e)
        {
        }
        return data;
    }

    @TypeConverter
    public CameraSource fromCameraSourceValue(int type) {
        return CameraSource.getById(type);
    }

    @TypeConverter
    public int cameraSourceEnumToInt(CameraSource cameraSource) {
        return cameraSource.getId();
    }

    @TypeConverter
    public int booleanToInt(Boolean value){
        return (value) ? 1 : 0;
    }

    /**
     * Device types are stored by enum position, so inserting or reordering SprocketDeviceType
     * constants changes which type existing rows map to. A stored index past the last constant
     * makes the values() lookup throw.
     */
    @TypeConverter
    public int fromDeviceTypeEnumToInt(SprocketDeviceType deviceType) {
        return deviceType.ordinal();
    }

    @TypeConverter
    public SprocketDeviceType fromIntToDeviceTypeEnum(int deviceType) {
        return SprocketDeviceType.values()[deviceType];
    }

    @TypeConverter
    public Integer fromRgbColorToInt(RgbColor rgbColor) {
      return (rgbColor != null) ? rgbColor.toInt() : null;
    }

    @TypeConverter
    public RgbColor fromIntToRgbColor(Integer colorInt) {
        return (colorInt != null) ? RgbColor.fromInt(colorInt) : null;
    }

    /**
     * Only exactly 1 reads as true; 0, 2 or any other value reads as false.
     */
    @TypeConverter
    public boolean fromInt(int value) {
        return value == 1;
    }
}
