/*
 * Builds one metrics event record from app and device state at construction time, then flattens it
 * into string key/value pairs on top of the parent's map. The constructor works out the action
 * label, photo source, hashed user identity, time zone, network type and content type once; toMap
 * later copies only the non-null values, and it looks up the recommendation rule when the map is
 * built rather than when the record is created. The static photo ID description is read during
 * construction, so it must be set before a photo ID record is created. Static helpers hash the
 * device ID and Wi-Fi SSID and return a last known location.
 */
package com.hp.impulse.panorama.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.User;
import com.hp.impulse.panorama.imagesource.cameraroll.CameraRoll;
import com.hp.impulse.panorama.model.metrics.SharedClientMetricsData;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.RecommendForPrintService;
import com.hp.impulse.panorama.util.ConversionUtil;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.util.SharedQueueUtil;

import java.util.Map;
import java.util.TimeZone;

public class ClientMetricsData extends SharedClientMetricsData {

    /**
     * Off-ramp labels. The print, add and delete labels get ACTION_PARTY appended while host or
     * guest mode is active; the share and save labels never do.
     */
    private final static String ACTION_PRINT_TILE = "PrintFromHWQueue-Tile";
    private final static String ACTION_PRINT_SINGLE = "PrintFromHWQueue-Single";
    private final static String ACTION_PRINT_MULTI = "PrintFromHWQueue-MultiSelect";
    private final static String ACTION_PRINT_COLLAGE = "PrintFromHWQueue-Collage";
    private final static String ACTION_PRINT_COPIES = "PrintFromHWQueue-Copies";
    private final static String ACTION_PRINT_REPRINT = "PrintFromHWQueue-Reprint";

    private final static String ACTION_SHARE_TILE = "Android Share-Tile";
    private final static String ACTION_SHARE_SINGLE = "Android Share-Single";
    private final static String ACTION_SHARE_MULTI = "Android Share-Multi";
    private final static String ACTION_SHARE_COLLAGE = "Android Share-Collage";

    private final static String ACTION_SAVE_TILE = "Android Save-Tile";
    private final static String ACTION_SAVE_SINGLE = "Android Save-Single";
    private final static String ACTION_SAVE_MULTI = "Android Save-Multi";
    private final static String ACTION_SAVE_COLLAGE = "Android Save-Collage";

    private final static String ACTION_PARTY = "-Party";

    private final static String ACTION_ADD_PRINT_TILE = "AddToAppQueue-Tile";
    private final static String ACTION_ADD_PRINT_SINGLE = "AddToAppQueue-Single";
    private final static String ACTION_ADD_PRINT_MULTI = "AddToAppQueue-MultiSelect";
    private final static String ACTION_ADD_PRINT_COLLAGE = "AddToAppQueue-Collage";
    private final static String ACTION_ADD_PRINT_COPIES = "AddToAppQueue-Copies";
    private final static String ACTION_ADD_PRINT_REPRINT = "AddToAppQueue-Reprint";

    private final static String ACTION_ADD_PRINT_TILE_HW = "AddToHWQueue-Tile";
    private final static String ACTION_ADD_PRINT_SINGLE_HW = "AddToHWQueue-Single";
    private final static String ACTION_ADD_PRINT_MULTI_HW = "AddToHWQueue-MultiSelect";
    private final static String ACTION_ADD_PRINT_COLLAGE_HW = "AddToHWQueue-Collage";
    private final static String ACTION_ADD_PRINT_COPIES_HW = "AddToHWQueue-Copies";
    private final static String ACTION_ADD_PRINT_REPRINT_HW = "AddToHWQueue-Reprint";

    private final static String ACTION_DELETE_TILE = "DeleteFromAppQueue-Tile";
    private final static String ACTION_DELETE_SINGLE = "DeleteFromAppQueue-Single";
    private final static String ACTION_DELETE_MULTI = "DeleteFromAppQueue-MultiSelect";
    private final static String ACTION_DELETE_COLLAGE = "DeleteFromAppQueue-Collage";
    private final static String ACTION_DELETE_COPIES = "DeleteFromAppQueue-Copies";
    private final static String ACTION_DELETE_REPRINT = "DeleteFromAppQueue-Reprint";

    private final static String ACTION_DELETE_TILE_HW = "DeleteFromHWQueue-Tile";
    private final static String ACTION_DELETE_SINGLE_HW = "DeleteFromHWQueue-Single";
    private final static String ACTION_DELETE_MULTI_HW = "DeleteFromHWQueue-MultiSelect";
    private final static String ACTION_DELETE_COLLAGE_HW = "DeleteFromHWQueue-Collage";
    private final static String ACTION_DELETE_COPIES_HW = "DeleteFromHWQueue-Copies";
    private final static String ACTION_DELETE_REPRINT_HW = "DeleteFromHWQueue-Reprint";

    public final static String OS_TYPE = "Android";
    public final static String CAMERA_SOURCE_CAMERA = "Camera";
    public final static String CAMERA_SOURCE_PHOTO_BOOTH = "Camera-Photobooth";
    public final static String CAMERA_SOURCE_PHOTO_ID = "PhotoID,";

    /**
     * Keys under which toMap writes this class's fields.
     */
    private final static String DEVICE_ID_LABEL = "device_id";
    private final static String OFF_RAMP_LABEL = "off_ramp";
    private final static String PRODUCT_NAME_LABEL = "product_name";
    private final static String PRODUCT_ID_LABEL = "product_id";
    private final static String CUSTOM_DATA = "custom_data";

    private final static String TIMEZONE_DESCRIPTION = "timezone_description";
    private final static String TIMEZONE_OFFSET_SECONDS = "timezone_offset_seconds";
    private final static String NETWORK_TYPE = "network_type";

    private final static String LOGIN_USER_ID = "user_id";
    private final static String LOGIN_USER_NAME = "user_name";

    private static final String CONTENT_TYPE = "content_type";

    /**
     * Values getMd5WifiSsid returns in place of an SSID hash.
     */
    private final static String HIDDEN_ACCESS_POINT = "HiddenAccessPoint";
    private final static String UNKNOWN_SSID = "<unknown ssid>";
    private final static String NO_WIFI = "NO-WIFI";

    private static final String PRODUCT_NAME = "HP Sprocket Panorama printer";
    private static final String GALLERY_RECOMMEND = "Gallery Recommend";
    private static final String PHOTO_SOURCE = "photo_source";
    private static final String PHOTO_RECOMMEND_RULE = "photo_recommend_rule";

    /**
     * Each string field stays null when the constructor does not resolve it, and toMap then leaves
     * its key out.
     */
    private String deviceId;
    private String offRamp;
    private String productName;
    private String productId;
    private String customData;
    private String md5LoginUserId;
    private String md5LoginUserName;
    private User user;
    private String photoSource;
    /**
     * Static, so every instance shares it. The constructor reads it only for a photo ID capture,
     * so changing it later does not affect records already built.
     */
    private static String photoIDDescription;
    private String timezoneDescription;
    private String timezoneOffsetSeconds;
    /**
     * Code from NetworkUtil; toMap skips it when it equals the ERROR code.
     */
    private int networkType;
    private String contentType;

    public ClientMetricsData(Context context,
                             MetricsManager.MetricsActionType actionType, int imageSourceId,
                             CameraSource cameraSource, String customPhotoSource, boolean showVideo,
                             boolean isCollage, int itemsInCollageNum, boolean isTag) {
        // With a null context the constructor returns right after the parent call, so every string
        // field here stays null and toMap adds none of them.
        super(context);
        if (context == null) {
            return;
        }
        productId = context.getPackageName();
        // Hashed app-specific ID, so the raw ANDROID_ID never reaches the map.
        deviceId = getMd5AppSpecificDeviceID(context);
        productName = PRODUCT_NAME;
        // May be an empty string for an unlisted action type. toMap still writes it, because it is
        // not null.
        offRamp = getActionTypeString(context, actionType);

        // For example, a collage of 4 pieces gives "pieces_in_collage:4". Non-collage records have
        // no custom_data key.
        if (isCollage) {
            customData = "pieces_in_collage:" + itemsInCollageNum;
        }
        // Shared queue items are labelled "Guest" and get no user fields, because the image source
        // is never looked up.
        if (imageSourceId == ImageSourceFactory.SHARED_QUEUE) {
            photoSource = "Guest";
        } else {
            ImageSource imageSource = ImageSourceFactory.getImageSource(context, imageSourceId);
            // Photo ID is checked before the image source, so it applies even when the source is
            // null. It ignores customPhotoSource and sets both user fields to the fixed "Camera"
            // label instead of hashes.
            if (cameraSource == CameraSource.PHOTO_ID) {
                String description = getPhotoIDDescription();
                photoSource = cameraSource.getMetricLabel() + description;
                md5LoginUserId = CAMERA_SOURCE_CAMERA;
                md5LoginUserName = CAMERA_SOURCE_CAMERA;
            } else if (imageSource != null) {
                // Matches on the runtime class name, so any class whose qualified name contains
                // "CameraRoll" counts as the camera roll.
                if (imageSource.getClass().getName().contains(CameraRoll.class.getSimpleName())) {
                    if (imageSourceId == ImageSourceFactory.PHOTO_RECOMMEND) {
                        photoSource = GALLERY_RECOMMEND;
                    } else if (cameraSource == CameraSource.PHOTO_BOOTH) {
                        photoSource = CAMERA_SOURCE_PHOTO_BOOTH;
                    } else {
                        photoSource = CAMERA_SOURCE_CAMERA;
                    }
                } else {
                    photoSource = imageSource.getName();
                    if (isTag) {
                        // For example, a source named "Instagram" with isTag becomes "Instagram
                        // Tag".
                        photoSource = photoSource + " Tag";
                    }
                }
                // A caller-supplied label replaces every label chosen above for non-null sources,
                // including the Tag suffix.
                if (customPhotoSource != null) {
                    photoSource = customPhotoSource;
                }
                user = imageSource.getUser();

                // User id and name are stored only as MD5 hashes. Without a user, the fixed
                // "Share" or "Gallery" labels are stored unhashed.
                if (user != null) {
                    md5LoginUserId = ConversionUtil.convertMd5(user.id);
                    md5LoginUserName = ConversionUtil.convertMd5(user.username);
                } else {
                    if (ImageSourceFactory.SHARE == imageSourceId) {
                        md5LoginUserId = "Share";
                        md5LoginUserName = "Share";
                    } else {
                        md5LoginUserId = "Gallery";
                        md5LoginUserName = "Gallery";
                    }

                }

            }
        }

        // Uses the device's default zone at construction time.
        timezoneDescription = TimeZone.getDefault().getDisplayName();
        // getRawOffset is in milliseconds and leaves out daylight saving. For example, -18000000 /
        // 1000 gives "-18000"; integer division drops any fractional second.
        timezoneOffsetSeconds = String.valueOf(TimeZone.getDefault().getRawOffset() / 1000);
        networkType = NetworkUtil.getNetworkTypeCode(context);

        // Only two content types exist: "video" when showVideo is set, otherwise "image".
        contentType = showVideo ? "video" : "image";

    }

    /**
     * Static accessors for the photo ID suffix that the constructor appends to the photo ID metric
     * label.
     */
    public static String getPhotoIDDescription() {
        return photoIDDescription;
    }

    public static void setPhotoIDDescription(String photoIDDescription) {
        ClientMetricsData.photoIDDescription = photoIDDescription;
    }

    @Override
    public Map<String, String> toMap() {
        // Starts from the parent's map and adds this record's keys. A key the parent already holds
        // is overwritten by a non-null value here.
        Map<String, String> result = super.toMap();
        if (null != deviceId) {
            result.put(DEVICE_ID_LABEL, deviceId);
        }
        if (null != offRamp) {
            result.put(OFF_RAMP_LABEL, offRamp);
        }
        if (null != productName) {
            result.put(PRODUCT_NAME_LABEL, productName);
        }
        if (null != photoSource) {
            result.put(PHOTO_SOURCE, photoSource);
        }
        // The rule comes from the service singleton when toMap runs, so it reflects the rule
        // selected then, not the rule selected at construction.
        if (photoSource != null && photoSource.equals(GALLERY_RECOMMEND)) {
            result.put(PHOTO_RECOMMEND_RULE,
                    RecommendForPrintService.getInstance().getSelectedRule());
        }
        if (null != customData) {
            result.put(CUSTOM_DATA, customData);
        }
        if (null != md5LoginUserId) {
            result.put(LOGIN_USER_ID, md5LoginUserId);
        }
        if (null != md5LoginUserName) {
            result.put(LOGIN_USER_NAME, md5LoginUserName);
        }
        if (null != productId) {
            result.put(PRODUCT_ID_LABEL, productId);
        }
        if (null != contentType) {
            result.put(CONTENT_TYPE, contentType);
        }
        if (null != timezoneDescription) {
            result.put(TIMEZONE_DESCRIPTION, timezoneDescription);
        }
        if (null != timezoneOffsetSeconds) {
            result.put(TIMEZONE_OFFSET_SECONDS, timezoneOffsetSeconds);
        }
        // The network type is written as its decimal string, for example "1", unless it is the
        // ERROR code.
        if (networkType != NetworkUtil.NetworkType.ERROR.getCode()) {
            result.put(NETWORK_TYPE, String.valueOf(networkType));
        }
        return result;
    }

    /**
     * Maps an action type to its off-ramp label. Host or guest mode is checked on every call, so
     * the same type can give "PrintFromHWQueue-Tile" or "PrintFromHWQueue-Tile-Party".
     */
    private String getActionTypeString(Context context, MetricsManager.MetricsActionType type) {
        String actionTypeString = "";

        String partyActionTypeSufix = "";
        if (SharedQueueUtil.isHostOrGuestModeActive(context)) {
            partyActionTypeSufix = ACTION_PARTY;
        }
        // Any type without a case here falls through and returns the empty string.
        switch (type) {
            case ACTION_TYPE_PRINT_TILE:
                actionTypeString = ACTION_PRINT_TILE + partyActionTypeSufix;
                break;
            case ACTION_TYPE_PRINT_SINGLE:
                actionTypeString = ACTION_PRINT_SINGLE + partyActionTypeSufix;
                break;
            case ACTION_TYPE_PRINT_MULTI:
                actionTypeString = ACTION_PRINT_MULTI + partyActionTypeSufix;
                break;
            case ACTION_TYPE_PRINT_COLLAGE:
                actionTypeString = ACTION_PRINT_COLLAGE + partyActionTypeSufix;
                break;
            case ACTION_TYPE_PRINT_COPIES:
                actionTypeString = ACTION_PRINT_COPIES + partyActionTypeSufix;
                break;
            case ACTION_TYPE_PRINT_REPRINT:
                actionTypeString = ACTION_PRINT_REPRINT+ partyActionTypeSufix;
                break;
            case ACTION_TYPE_ADD_PRINT_TILE:
                actionTypeString = ACTION_ADD_PRINT_TILE + partyActionTypeSufix;
                break;
            case ACTION_TYPE_ADD_PRINT_SINGLE:
                actionTypeString = ACTION_ADD_PRINT_SINGLE + partyActionTypeSufix;
                break;
            case ACTION_TYPE_ADD_PRINT_MULTI:
                actionTypeString = ACTION_ADD_PRINT_MULTI + partyActionTypeSufix;
                break;
            case ACTION_TYPE_ADD_PRINT_COLLAGE:
                actionTypeString = ACTION_ADD_PRINT_COLLAGE + partyActionTypeSufix;
                break;
            case ACTION_TYPE_ADD_PRINT_COPIES:
                actionTypeString = ACTION_ADD_PRINT_COPIES + partyActionTypeSufix;
                break;
            case ACTION_TYPE_ADD_PRINT_REPRINT:
                actionTypeString = ACTION_ADD_PRINT_REPRINT + partyActionTypeSufix;
                break;
            case ACTION_TYPE_ADD_PRINT_TILE_HW:
                actionTypeString = ACTION_ADD_PRINT_TILE_HW + partyActionTypeSufix;
                break;
            case ACTION_TYPE_ADD_PRINT_SINGLE_HW:
                actionTypeString = ACTION_ADD_PRINT_SINGLE_HW + partyActionTypeSufix;
                break;
            case ACTION_TYPE_ADD_PRINT_MULTI_HW:
                actionTypeString = ACTION_ADD_PRINT_MULTI_HW + partyActionTypeSufix;
                break;
            case ACTION_TYPE_ADD_PRINT_COLLAGE_HW:
                actionTypeString = ACTION_ADD_PRINT_COLLAGE_HW + partyActionTypeSufix;
                break;
            case ACTION_TYPE_ADD_PRINT_COPIES_HW:
                actionTypeString = ACTION_ADD_PRINT_COPIES_HW + partyActionTypeSufix;
                break;
            case ACTION_TYPE_ADD_PRINT_REPRINT_HW:
                actionTypeString = ACTION_ADD_PRINT_REPRINT_HW + partyActionTypeSufix;
                break;
            case ACTION_TYPE_SHARE_TILE:
                actionTypeString = ACTION_SHARE_TILE;
                break;
            case ACTION_TYPE_SHARE_SINGLE:
                actionTypeString = ACTION_SHARE_SINGLE;
                break;
            case ACTION_TYPE_SHARE_MULTI:
                actionTypeString = ACTION_SHARE_MULTI;
                break;
            case ACTION_TYPE_SHARE_COLLAGE:
                actionTypeString = ACTION_SHARE_COLLAGE;
                break;
            case ACTION_TYPE_SAVE_TILE:
                actionTypeString = ACTION_SAVE_TILE;
                break;
            case ACTION_TYPE_SAVE_SINGLE:
                actionTypeString = ACTION_SAVE_SINGLE;
                break;
            case ACTION_TYPE_SAVE_MULTI:
                actionTypeString = ACTION_SAVE_MULTI;
                break;
            case ACTION_TYPE_SAVE_COLLAGE:
                actionTypeString = ACTION_SAVE_COLLAGE;
                break;
            case ACTION_TYPE_DELETE_PRINT_TILE:
                actionTypeString = ACTION_DELETE_TILE + partyActionTypeSufix;
                break;
            case ACTION_TYPE_DELETE_PRINT_SINGLE:
                actionTypeString = ACTION_DELETE_SINGLE + partyActionTypeSufix;
                break;
            case ACTION_TYPE_DELETE_PRINT_MULTI:
                actionTypeString = ACTION_DELETE_MULTI + partyActionTypeSufix;
                break;
            case ACTION_TYPE_DELETE_PRINT_COLLAGE:
                actionTypeString = ACTION_DELETE_COLLAGE + partyActionTypeSufix;
                break;
            case ACTION_TYPE_DELETE_PRINT_COPIES:
                actionTypeString = ACTION_DELETE_COPIES + partyActionTypeSufix;
                break;
            case ACTION_TYPE_DELETE_PRINT_REPRINT:
                actionTypeString = ACTION_DELETE_REPRINT + partyActionTypeSufix;
                break;
            case ACTION_TYPE_DELETE_PRINT_TILE_HW:
                actionTypeString = ACTION_DELETE_TILE_HW + partyActionTypeSufix;
                break;
            case ACTION_TYPE_DELETE_PRINT_SINGLE_HW:
                actionTypeString = ACTION_DELETE_SINGLE_HW + partyActionTypeSufix;
                break;
            case ACTION_TYPE_DELETE_PRINT_MULTI_HW:
                actionTypeString = ACTION_DELETE_MULTI_HW + partyActionTypeSufix;
                break;
            case ACTION_TYPE_DELETE_PRINT_COLLAGE_HW:
                actionTypeString = ACTION_DELETE_COLLAGE_HW + partyActionTypeSufix;
                break;
            case ACTION_TYPE_DELETE_PRINT_COPIES_HW:
                actionTypeString = ACTION_DELETE_COPIES_HW + partyActionTypeSufix;
                break;
            case ACTION_TYPE_DELETE_PRINT_REPRINT_HW:
                actionTypeString = ACTION_DELETE_REPRINT_HW + partyActionTypeSufix;
                break;
        }
        return actionTypeString;
    }

    /**
     * Public alias that returns the same hash as getMd5AppSpecificDeviceID.
     */
    public static String getMd5DeviceId(Context context) {
        return getMd5AppSpecificDeviceID(context);
    }

    private static String secureGetDeviceId(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMd5AppSpecificDeviceID(Context context) {
        // The package name is prefixed to ANDROID_ID before hashing, so two packages on the same
        // device get different IDs.
        return ConversionUtil.convertMd5(context.getPackageName() + secureGetDeviceId(context));
    }

    /**
     * Returns a label or an MD5 hash, never the raw SSID.
     */
    public static String getMd5WifiSsid(Context ctx) {

        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // A hidden network returns a fixed label before the SSID is read.
        if (wifiInfo.getHiddenSSID()) {
            return HIDDEN_ACCESS_POINT;
        } else {
            // Android wraps known SSIDs in double quotes. Stripping them means "\"Home\"" is
            // hashed as Home; the unknown placeholder is unquoted and maps to NO-WIFI.
            String ssid = wifiInfo.getSSID().replace("\"", "");
            if (UNKNOWN_SSID.equals(ssid)) {
                return NO_WIFI;
            } else {
                return ConversionUtil.convertMd5(ssid);
            }
        }
    }

    /**
     * Prefers a GPS fix when fine location is granted. If that fix is null or the permission is
     * missing, it tries the network provider under coarse permission, and returns null when
     * neither yields a location.
     */
    public static Location getLastKnownLocation(Context context) {

        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {

            if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                Location bestLocation = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (bestLocation != null) {
                    return bestLocation;
                }
            }

            if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                Location bestLocation = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (bestLocation != null) {
                    return bestLocation;
                }
            }
        }
        return null;

    }


}
