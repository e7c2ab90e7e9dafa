/*
 * Abstract base for one downloadable catalog item, such as a sticker, frame or template. Gson maps
 * the annotated fields from the JSON keys named in @SerializedName: the filter lists, the
 * app-version bounds, the ids, the position and the image metadata. The unannotated fields hold
 * the local key, the URLs, the stored file paths, the parent keys and the asset type. The filter
 * getters serve AssetFilterInterface. getImageContent and getImageFilePaths serve image download:
 * a null thumbPath or assetPath marks that image as not yet stored, and the callbacks built here
 * write the stored path back into this object.
 */
package com.hp.impulse.panorama.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public abstract class Asset implements AssetFilterInterface, AssetImageContent {

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Kept as the raw strings received; nothing in this class splits or parses these lists or the
     * version bounds.
     */
    @Expose
    @SerializedName("locale_code_list")
    private String localeList;

    @Expose
    @SerializedName("region_code_list")
    private String regionList;

    @Expose
    @SerializedName("language_code_list")
    private String languageList;

    @Expose
    @SerializedName("device_type_list")
    private String deviceTypeList;

    @Expose
    @SerializedName("min_android_app_version")
    private String minAppVersion;

    @Expose
    @SerializedName("max_android_app_version")
    private String maxAppVersion;

    /**
     * Id from the JSON "id" key, separate from keyId, which has no JSON mapping.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("position")
    private Integer position;

    @Expose
    @SerializedName("version_num")
    private Integer versionNum;

    @Expose
    @SerializedName("asset_image_file_name")
    private String assetImageFileName;

    @Expose
    @SerializedName("asset_image_content_type")
    private String assetImageContentType;

    @Expose
    @SerializedName("asset_image_updated_at")
    private String assetImageUpdatedAt;

    /**
     * The fields from here on have no serialization annotations and are filled through setters.
     * For thumbPath and assetPath that includes the callbacks made in getImageContent.
     */
    private Long keyId;
    private String assetUrl;
    private String assetPath;
    private String thumbUrl;
    private String thumbPath;
    private Long categoryKeyId;
    private Long catalogKeyId;
    private AssetType assetType;
    private String aurasmaId;
    private Float aurasmaPreviewScale;

    public Long getKeyId() {
        return this.keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(Integer versionNum) {
        this.versionNum = versionNum;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getAssetImageFileName() {
        return assetImageFileName;
    }

    public void setAssetImageFileName(String assetImageFileName) {
        this.assetImageFileName = assetImageFileName;
    }

    public String getAssetImageContentType() {
        return assetImageContentType;
    }

    public void setAssetImageContentType(String assetImageContentType) {
        this.assetImageContentType = assetImageContentType;
    }

    public String getAssetImageUpdatedAt() {
        return assetImageUpdatedAt;
    }

    public void setAssetImageUpdatedAt(String assetImageUpdatedAt) {
        this.assetImageUpdatedAt = assetImageUpdatedAt;
    }

    public String getLocaleList() {
        return localeList;
    }

    public void setLocaleList(String localeList) {
        this.localeList = localeList;
    }

    public String getRegionList() {
        return regionList;
    }

    public void setRegionList(String regionList) {
        this.regionList = regionList;
    }

    public String getLanguageList() {
        return languageList;
    }

    public void setLanguageList(String languageList) {
        this.languageList = languageList;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Long getCategoryKeyId() {
        return categoryKeyId;
    }

    public void setCategoryKeyId(Long categoryKeyId) {
        this.categoryKeyId = categoryKeyId;
    }

    public Long getCatalogKeyId() {
        return catalogKeyId;
    }

    public void setCatalogKeyId(Long catalogKeyId) {
        this.catalogKeyId = catalogKeyId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setAssetPath(String path) {
        this.assetPath = path;
    }

    public String getAssetPath() {
        return assetPath;
    }

    /**
     * Builds one download request for each image that still lacks a local path, thumbnail first
     * and then the main asset image. Each ImageContent gets its own callback for this object plus
     * the shared onSetPathCallback.
     */
    @Override
    public List<ImageContent> getImageContent(final ImageContentOnSetPathCallback onSetPathCallback) {

        List<ImageContent> imageContentList = new ArrayList<>();
        // Example: thumbPath already set and assetPath null gives a one-entry list for the asset
        // URL. With both set the list is empty, so a second call after both images are stored
        // queues nothing.
        if (getThumbPath() == null) {
            imageContentList.add(new ImageContent(new ImageContentCallback() {
                @Override
                public void setPath(String path) {
                    // Calls the outer setter, so the path lands on the Asset that built this
                    // request.
                    setThumbPath(path);
                }

                @Override
                public String getUrl() {
                    // The URL is read when the callback is called, not when it is built, so a URL
                    // changed later is the one used.
                    return getThumbUrl();
                }
            }, onSetPathCallback));
        }

        if (getAssetPath() == null) {
            imageContentList.add(new ImageContent(new ImageContentCallback() {
                @Override
                public void setPath(String path) {
                    setAssetPath(path);
                }

                @Override
                public String getUrl() {
                    return getAssetUrl();
                }
            }, onSetPathCallback));
        }

        return imageContentList;
    }

    @Override
    public String[] getImageFilePaths() {
        // Always two slots in fixed order, thumbnail then asset; either entry is null while that
        // image has no local path.
        return new String[]{getThumbPath(), getAssetPath()};
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }

    /**
     * Needs both values: an id without a preview scale, or a scale without an id, gives false.
     */
    public boolean hasAurasmaMetadata() {
        return aurasmaId != null && aurasmaPreviewScale != null;
    }

    public String getAurasmaId() {
        return aurasmaId;
    }

    public void setAurasmaId(String aurasmaId) {
        this.aurasmaId = aurasmaId;
    }

    public Float getAurasmaPreviewScale() {
        return aurasmaPreviewScale;
    }

    public void setAurasmaPreviewScale(Float aurasmaPreviewScale) {
        this.aurasmaPreviewScale = aurasmaPreviewScale;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public void setMinAppVersion(String minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

    public String getMaxAppVersion() {
        return maxAppVersion;
    }

    public void setMaxAppVersion(String maxAppVersion) {
        this.maxAppVersion = maxAppVersion;
    }

    public String getDeviceTypeList() {
        return deviceTypeList;
    }

    public void setDeviceTypeList(String deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }
}
