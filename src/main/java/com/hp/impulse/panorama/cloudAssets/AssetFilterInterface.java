package com.hp.impulse.panorama.cloudAssets;

/**
 * Implemented by Asset and AssetCategory, so AssetCatalog.init can filter categories through
 * AssetFilterUtil. All values are raw strings.
 */
public interface AssetFilterInterface {
    /**
     * The following getters and setters are used by the AssetFilterUtil class to filter out Assets
     * which do not match transmitted properties.
     */
    String getLocaleList();

    void setLocaleList(String localeCodeList);

    String getRegionList();

    void setRegionList(String regionList);

    String getLanguageList();

    void setLanguageList(String languageList);

    String getDeviceTypeList();

    void setDeviceTypeList(String deviceTypeList);

    String getMinAppVersion();

    void setMinAppVersion(String minAppVersion);

    String getMaxAppVersion();

    void setMaxAppVersion(String maxAppVersion);
}
