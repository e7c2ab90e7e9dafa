/*
 * Abstract base for a category of assets parsed from JSON. Gson fills the filter lists,
 * app-version bounds, id, title, position, analytics id and icon metadata from the keys named in
 * @SerializedName. keyId, catalogKeyId, iconPath and assetType carry no annotations and are set
 * through setters. Through AssetFilterInterface, AssetCatalog.init checks each category with
 * AssetFilterUtil. Through AssetImageContent, its one icon can be queued: getImageContent makes a
 * request only while iconPath is null, and that request's callback reads iconUrl and stores the
 * downloaded path back with setIconPath.
 */
package com.hp.impulse.panorama.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public abstract class AssetCategory implements AssetFilterInterface, AssetImageContent {
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("analytics_id")
    private String analyticsId;

    /**
     * The filter and version fields use the same JSON keys as Asset's and are kept as raw strings;
     * this class does not parse them.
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
     * Id from the JSON "id" key, separate from the unannotated keyId.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("position")
    private Integer position;

    /**
     * Only stored; the download request built here uses iconUrl, not this file name.
     */
    @Expose
    @SerializedName("icon_file_name")
    private String iconFileName;

    @Expose
    @SerializedName("icon_url")
    private String iconUrl;

    private Long keyId;
    private Long catalogKeyId;
    /**
     * Null means the icon is not stored locally yet; it is what getImageContent checks.
     */
    private String iconPath;
    private AssetType assetType;

    public Long getKeyId() {
        return keyId;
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

    public String getAnalyticsId() {
        return analyticsId;
    }

    public void setAnalyticsId(String analyticsId) {
        this.analyticsId = analyticsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * Returns at most one request, for the icon. It passes the caller's onSetPathCallback along
     * with a callback bound to this category.
     */
    @Override
    public List<ImageContent> getImageContent(final ImageContentOnSetPathCallback onSetPathCallback) {
        List<ImageContent> imageContentList = new ArrayList<>();

        // Example: a freshly parsed category with a null iconPath gives a one-entry list; after
        // setIconPath has run, the result is an empty list.
        if (getIconPath() == null) {
            imageContentList.add(new ImageContent(new ImageContentCallback() {
                @Override
                public void setPath(String path) {
                    // Writes to this category's own field through the outer setter.
                    setIconPath(path);
                }

                @Override
                public String getUrl() {
                    // The URL is read when the callback is called, so an iconUrl changed after
                    // this method returns is still used.
                    return getIconUrl();
                }
            }, onSetPathCallback));
        }

        return imageContentList;
    }

    @Override
    public String[] getImageFilePaths() {
        // Single slot, which is null while the icon has no local path.
        return new String[]{getIconPath()};
    }

    public Long getCatalogKeyId() {
        return catalogKeyId;
    }

    public void setCatalogKeyId(Long catalogKeyId) {
        this.catalogKeyId = catalogKeyId;
    }

    /**
     * Not filled from JSON here; it stays null until setAssetType is called.
     */
    public AssetType getAssetType() {
        return this.assetType;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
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
