/*
 * Decides whether saved editor sessions can be printed on a given printer type. Each session's
 * frame, sticker layers and selected template are looked up by name in the cloud asset database.
 * An asset is rejected only when it has a non-empty comma-separated device list that lacks the
 * printer type's string from AssetFilterUtil. Assets missing from the database, or with an empty
 * list, count as supported.
 */
package com.hp.impulse.panorama.util;

import com.hp.impulse.panorama.cloudAssets.Asset;
import com.hp.impulse.panorama.cloudAssets.AssetType;
import com.hp.impulse.panorama.database.CloudAssetsDbHelper;
import com.hp.impulse.panorama.view.editor.TemplateConfig;
import com.hp.impulse.panorama.view.editor.TemplateSettings;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

public class EmbellishmentsUtil {

    /**
     * Null entries are skipped, an empty list returns true, and the check stops at the first
     * unsupported session.
     */
    public static boolean settingsContainSupportedAssets(ArrayList<SettingsList> settingsArray, SprocketDeviceType deviceType) {
        for(SettingsList settings : settingsArray) {
            //Check all saved settings for supported assets
            if (settings != null && !settingsContainSupportedAssets(settings, deviceType)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks the frame, then the layers, then the template. Each later check runs only while
     * everything so far is supported, so no database lookups happen after the first failure.
     */
    public static boolean settingsContainSupportedAssets(SettingsList settings, SprocketDeviceType deviceType) {
        boolean isSupportedConfig = true;
        //Check frame config for supported assets
        isSupportedConfig = isSupportedConfig & frameSupportsDevice(settings.getSettingsModel(FrameSettings.class), deviceType);

        //Check layer configs for supported assets
        if (isSupportedConfig) {
            isSupportedConfig = isSupportedConfig & layerListSupportsDevice(settings.getSettingsModel(LayerListSettings.class), deviceType);
        }

        //Check template config for supported assets
        if (isSupportedConfig) {
            isSupportedConfig = isSupportedConfig & templateSupportsDevice(settings.getSettingsModel(TemplateSettings.class), deviceType);
        }

        return isSupportedConfig;
    }

    private static boolean assetSupportsDevice (String assetName, AssetType assetType, SprocketDeviceType deviceType) {
        final CloudAssetsDbHelper assetsDb = CloudAssetsDbHelper.getInstance();
        final Asset asset = assetsDb.getAssetByName(assetName, assetType);
        if (asset != null) {
            String deviceTypeString = asset.getDeviceTypeList();
            if (deviceTypeString != null && !deviceTypeString.isEmpty()) {
                // The list is lowercased with Locale.ROOT and split on commas without trimming, so
                // "A,B" becomes ["a","b"]. A device type with no entry in the map looks up null,
                // which never matches, so the asset is rejected.
                final List<String> supportedDeviceTypes = Arrays.asList(deviceTypeString.toLowerCase(Locale.ROOT).split(","));
                return supportedDeviceTypes.contains(AssetFilterUtil.sprocketDeviceTypeStringMap.get(deviceType));
            }
        }
        return true;
    }

    private static boolean frameSupportsDevice (FrameSettings frameSettings, SprocketDeviceType deviceType) {
        return assetSupportsDevice(frameSettings.getFrameConfig().getId(), AssetType.FRAME, deviceType);
    }

    /**
     * Only image sticker layers are checked. Other layer kinds pass without any lookup.
     */
    private static boolean layerListSupportsDevice (LayerListSettings layerListSettings, SprocketDeviceType deviceType) {
        for (AbsLayerSettings layerSettings : layerListSettings.getLayerSettingsList()) {
            if (layerSettings instanceof ImageStickerLayerSettings) {
                if (!assetSupportsDevice(((ImageStickerLayerSettings)layerSettings).getStickerConfig().getId(), AssetType.STICKER, deviceType)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean templateSupportsDevice (TemplateSettings templateSettings, SprocketDeviceType deviceType) {
        TemplateConfig templateConfig = templateSettings.getSelectedTemplateConfig();
        // A session with no selected template passes this check.
        if (templateConfig != null) {
            return assetSupportsDevice(templateConfig.getName(), AssetType.TEMPLATE, deviceType);
        }
        return true;
    }

}
