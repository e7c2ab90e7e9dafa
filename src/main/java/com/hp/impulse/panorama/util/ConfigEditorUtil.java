/*
 * Sets up the photo editor SDK's tools (adjustments, brush colours, crop aspects, filters, fonts,
 * templates, stickers and frames) by filling asset maps and the matching UI item lists in a
 * SettingsList or AssetConfig. The configEditor* builders start by clearing an asset map or
 * replacing a UI list, then rebuild it from bundled resources, helper utilities and cloud assets
 * for the connected device. The from*ToItem converters then turn the same asset arrays into UI
 * items, so ids stay in step between the two. The two synchronized merge methods run after an
 * initial build. They fold assets from incomplete cloud downloads into the existing sticker and
 * frame lists without rebuilding them. Because they are static synchronized, they lock the class
 * and never run at the same time as each other.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.graphics.Color;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.cloudAssets.FrameConfigSprocket;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.exception.UGSNotFoundException;
import com.hp.impulse.panorama.view.editor.AddCustomStickerItem;
import com.hp.impulse.panorama.view.editor.CustomSticker;
import com.hp.impulse.panorama.view.editor.CustomStickerCategory;
import com.hp.impulse.panorama.view.editor.SprocketFrameItem;
import com.hp.impulse.panorama.view.editor.TemplateAsset;
import com.hp.impulse.panorama.view.editor.TemplateConfig;
import com.hp.impulse.panorama.view.editor.TemplateSettings;
import com.hp.impulselib.device.SprocketDevice;

import java.util.ArrayList;
import java.util.Iterator;

import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetAD1920;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetBlues;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetBreeze;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetCottonCandy;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetCreamy;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetEighties;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetKDynamic;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetLomo;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetOrchid;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetPale;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetPro400;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetQuozi;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSepiahigh;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSteel;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSunset;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetTwilight;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.backend.model.config.ColorAsset;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.linker.ConfigMap;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.AdjustOption;
import ly.img.android.pesdk.ui.panels.item.ColorItem;
import ly.img.android.pesdk.ui.panels.item.CropAspectItem;
import ly.img.android.pesdk.ui.panels.item.FilterItem;
import ly.img.android.pesdk.ui.panels.item.FontItem;
import ly.img.android.pesdk.ui.panels.item.FrameItem;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.ui.panels.item.ToolItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.utils.DataSourceArrayList;

public class ConfigEditorUtil {
    private static final String TAG = "ConfigEditorUtil";

    /**
     * String layout keys for cloud frames; type3x2 is the one passed to the 3x2 cloud frame
     * lookups in this class.
     */
    public final static String type3x2 = "hori_3x2";
    public final static String type3x4 = "3x4";
    public final static String type3x4_h = "hori_3x4";


    /**
     * The method that builds the adjustments sub-tools.
     */
    public static void configAdjustments(SettingsList settingsList) {
        // Replaces the whole adjustment option list with three options, in the order they appear
        // in the editor; the leading integers are passed to AdjustOption unchanged.
        settingsList.getSettingsModel(UiConfigAdjustment.class).setOptionList(
                // brightness
                new AdjustOption(7,
                        R.string.imgly_tool_name_adjust_brightness,
                        ImageSource.create(R.drawable.imgly_icon_option_brightness)),

                // contrast
                new AdjustOption(5,
                        R.string.imgly_tool_name_adjust_contrast,
                        ImageSource.create(R.drawable.imgly_icon_option_contrast)),

                // saturation
                new AdjustOption(6,
                        R.string.imgly_tool_name_adjust_saturation,
                        ImageSource.create(R.drawable.imgly_icon_option_saturation))
        );
    }

    public static void configEditorBrush(SettingsList settingsList) {
        // The palette order is the order the items are added: eighteen colours, all labelled with
        // the same text-colour string resource, mixing Color constants, parsed hex strings and
        // packed int values.
        DataSourceArrayList<ColorItem> brushItems = new DataSourceArrayList<ColorItem>();
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(Color.WHITE)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-8487298)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(Color.BLACK)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(Color.parseColor("#d3150c"))));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(Color.parseColor("#0c7711"))));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-13572633)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-9992961)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-7642881)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-2006529)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-39730)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-39288)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-1618359)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-756659)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-12958)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-3604641)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-8454304)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-12583036)));
        brushItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(-12386340)));
        // Replaces any earlier brush palette rather than appending to it.
        settingsList.getSettingsModel(UiConfigBrush.class).setBrushColorList(brushItems);
    }


    /**
     * Builds the crop aspect assets (portrait and landscape) and the aspect list.
     */
    public static void configEditorAspectRatio(Context c, SettingsList settingsList) {

        // The asset map and the UI aspect list are both built from the same two-element array, so
        // each CropAspectItem id matches a registered CropAspectAsset.
        ConfigMap<CropAspectAsset> cropAspectAssets = settingsList.getConfig().getAssetMap(CropAspectAsset.class);

        // Clearing first drops any earlier aspects, so after this call the only aspects are the
        // portrait asset (first) and the landscape asset.
        cropAspectAssets.clear();
        CropAspectAsset[] cropAssets = new CropAspectAsset[]{
                getVerticalAspectConfig(c),
                getHorizontalAspectConfig(c)
        };
        cropAspectAssets.add(cropAssets);
        settingsList.getSettingsModel(UiConfigAspect.class).setAspectList(fromCropAspectAssetToItem(cropAssets));
    }


    public static void configEditorFilters(SettingsList settingsList) {
        // Seventeen filters with FilterAsset.NONE_FILER first, so the first UI entry removes
        // filtering; only the UI filter list is set here, and no filter asset map is cleared or
        // filled.
        FilterAsset[] filterAssets = new FilterAsset[]{
                FilterAsset.NONE_FILER,

                new ColorFilterAssetAD1920(),

                new ColorFilterAssetCottonCandy(),

                new ColorFilterAssetLomo(),

                new ColorFilterAssetQuozi(),

                new ColorFilterAssetSepiahigh(),

                new ColorFilterAssetSunset(),

                new ColorFilterAssetTwilight(),

                new ColorFilterAssetBreeze(),

                new ColorFilterAssetBlues(),

                new ColorFilterAssetKDynamic(),

                new ColorFilterAssetOrchid(),

                new ColorFilterAssetPale(),

                new ColorFilterAssetEighties(),

                new ColorFilterAssetPro400(),

                new ColorFilterAssetSteel(),

                new ColorFilterAssetCreamy()
        };

        settingsList.getSettingsModel(UiConfigFilter.class).setFilterList(fromFilterAssetToItem(filterAssets));
    }


    public static void configEditorStickers(Context c, AssetConfig assetConfig, SprocketDevice connectedDevice) {
        // The sticker asset map is emptied before any category is built, and each StickersUtil
        // getter below receives the emptied map.
        ConfigMap<ImageStickerAsset> stickerAssets = assetConfig.getAssetMap(ImageStickerAsset.class);

        stickerAssets.clear();

        StickersUtil stickersUtil = new StickersUtil(c);

        // Builds the category list in display order: add-custom button, user-generated, cloud,
        // nature, sports (English only), get-well-soon; shapes is inserted later at index 1.
        ArrayList<AbstractIdItem> stickercategoryItems = new ArrayList<AbstractIdItem>();
        // --------------------------- Custom Sticker Category Buttons (Add custom category)
        stickercategoryItems.add(stickersUtil.getAddCustomCategoryButton());

        // --------------------------- Custom Sticker Categories (UserGenerated Stickers)
        try {
            // When no user-generated stickers exist, UGSNotFoundException is only logged and that
            // category is left out of the list.
            StickerCategoryItem ugc_category = stickersUtil.getUserGeneratedStickers(stickerAssets);
            stickercategoryItems.add(ugc_category);
        } catch (UGSNotFoundException e) {
            Log.d("SPROCKET_LOG", e.getMessage());
        }

        // --------------------------- Custom Sticker Categories (CloudAssets)
        ArrayList<StickerCategoryItem> cloud_assets = stickersUtil.getStickerFromCurrentCloudAssets(stickerAssets, connectedDevice);
        // Cloud categories keep the order returned by getStickerFromCurrentCloudAssets and come
        // after the user-generated category.
        for (StickerCategoryItem item : cloud_assets) {
            stickercategoryItems.add(item);
        }

        // --------------------------- Custom Sticker Categories (DefaultContent)
        StickerCategoryItem defaullt_category = stickersUtil.getNatureCategoryStickers(stickerAssets);
        stickercategoryItems.add(defaullt_category);

        // --------------------------- Sticker Categories (Sports, English only)
        if (LanguageUtils.isAppUsingEnglishLanguage(c.getResources())) {
            defaullt_category = stickersUtil.getSportsCategoryStickers(stickerAssets);
            stickercategoryItems.add(defaullt_category);
        }

        // --------------------------- Sticker Categories (Special Category)
        try {
            // Any exception here is printed and the get-well-soon category is skipped; the
            // remaining categories are still set.
            defaullt_category = stickersUtil.getGetWellSoonCategoryStickers(stickerAssets);
            stickercategoryItems.add(defaullt_category);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // --------------------------- Sticker Categories (DefaultContent Shapes) added in 2nd position
        defaullt_category = stickersUtil.getShapesCategoryStickers(stickerAssets);
        // Shapes goes in at index 1, just after the add-custom button that is always at index 0.
        // Example: [add, ugc, cloudA, nature] becomes [add, shapes, ugc, cloudA, nature].
        stickercategoryItems.add(1, defaullt_category);

        // --------------------------- Finally set the stickers to be used in the editor
        UiConfigSticker uiConfigSticker = assetConfig.getSettingsModel(UiConfigSticker.class);
        // Replaces the editor's sticker category list in one call, after every category has been
        // collected.
        uiConfigSticker.setStickerLists(stickercategoryItems);

        Log.d("SPROCKET_LOG", "ConfigEditorUtil:configEditorStickers:" + stickercategoryItems.size());
    }


    /**
     * Tries the incomplete cloud assets first; when that yields an empty list it asks for the
     * current cloud assets instead, passing the same asset map and device.
     */
    private static ArrayList<StickerCategoryItem> getStickersFromCloudAssets(StickersUtil stickersUtil, ConfigMap<ImageStickerAsset> stickerAssets, SprocketDevice connectedDevice) {

        //Retrieve incomplete Cloud Assets, falling back to the current ones
        ArrayList<StickerCategoryItem> cloud_assets = stickersUtil.getStickerFromIncompleteCloudAssets(stickerAssets, connectedDevice);

        if (cloud_assets.size() == 0)
            cloud_assets = stickersUtil.getStickerFromCurrentCloudAssets(stickerAssets, connectedDevice);

        return cloud_assets;
    }


    /**
     * Updates the sticker categories already shown, rather than rebuilding them, using categories
     * from incomplete cloud assets. It keeps user-generated and default-content sticker assets,
     * clears the asset map, merges each incoming category into the current list and re-adds the
     * kept assets at the end.
     */
    public static synchronized void configEditorMergeStickers(Context c, AssetConfig assetConfig, SprocketDevice connectedDevice) {

        ConfigMap<ImageStickerAsset> stickerAssets = assetConfig.getAssetMap(ImageStickerAsset.class);

        //keep the user generated and default content stickers
        ArrayList<ImageStickerAsset> preservedStickerAssets = new ArrayList<>();
        // Only CustomSticker instances flagged as user-generated or default content survive the
        // clear below; every other sticker asset is dropped.
        for (ImageStickerAsset sticker : stickerAssets) {
            if (sticker instanceof CustomSticker) {
                CustomSticker customSticker = (CustomSticker) sticker;
                if (customSticker.isUserGenerated() || customSticker.isDefaultContent()) {
                    preservedStickerAssets.add(sticker);
                }
            }
        }

        //clean all the current categories to insert the new ones
        stickerAssets.clear();

        StickersUtil stickersUtil = new StickersUtil(c);
        UiConfigSticker uiConfigSticker = assetConfig.getSettingsModel(UiConfigSticker.class);
        // The current UI list is copied into a plain ArrayList so categories can be inserted and
        // replaced by index before the list is set back.
        DataSourceIdItemList<AbstractIdItem> currentStickerList = uiConfigSticker.getStickerLists();
        //transform the current stickers to ArrayList to be used
        ArrayList<AbstractIdItem> currentCategories = new ArrayList<>();
        for (AbstractIdItem item : currentStickerList) {
            currentCategories.add(item);
        }

        //retrieve the categories from the incomplete cloud assets
        ArrayList<StickerCategoryItem> nonCloudItems = stickersUtil.getStickerFromIncompleteCloudAssets(stickerAssets, connectedDevice);

        Log.d("SPROCKET_LOG", "ConfigEditorUtil:configEditorMergeStickers:" + currentCategories.size() + ":" + nonCloudItems.size());

        StickerCategoryItem currentCategoryItem;
        for (StickerCategoryItem itemCategory : nonCloudItems) {
            // A null incoming category still takes up a slot: addPlaceholder may insert null into
            // the current list, and the name lookups skip null entries.
            if (itemCategory == null) {
                //no category: insert a placeholder
                addPlaceholder(currentCategories, nonCloudItems, null);
                continue;
            }

            // Looks up an existing category whose id equals the incoming category's name; a null
            // result sends the category to addPlaceholder instead.
            currentCategoryItem = getStickerCategoryConfigByName(currentCategories, itemCategory.getName());
            if (currentCategoryItem != null) { //category found
                ArrayList<ImageStickerItem> currentCategoryItemStickerList = currentCategoryItem.getStickerList();
                // Stickers are merged by id: one with a matching id replaces the old sticker in
                // place, keeping its position, and an unknown id is appended at the end.
                for (ImageStickerItem itemSticker : itemCategory.getStickerList()) {
                    int index = getStickerConfigIndexById(currentCategoryItemStickerList, itemSticker.getId());
                    if (index >= 0) {
                        currentCategoryItemStickerList.set(index, itemSticker);
                    } else {
                        currentCategoryItemStickerList.add(itemSticker);
                    }
                }
                if (currentCategoryItemStickerList.size() > 0) {
                    // If the existing entry is a CustomStickerCategory still marked as loading and
                    // now has stickers, the incoming category object replaces it in the list,
                    // found again by name.
                    if (currentCategoryItem instanceof CustomStickerCategory && ((CustomStickerCategory) currentCategoryItem).isLoading()) {
                        int index = getStickerCategoryConfigIndexByName(currentCategories, itemCategory.getName());
                        currentCategories.set(index, itemCategory);
                    }
                }
            } else { // category not found
                //insert the category in the placeholder position
                addPlaceholder(currentCategories, nonCloudItems, itemCategory);
            }
        }


        // The kept user-generated and default-content stickers are added back after the cloud
        // categories, so they sit alongside whatever those lookups put into the map.
        stickerAssets.add(preservedStickerAssets.toArray(new ImageStickerAsset[0]));
        uiConfigSticker.setStickerLists(currentCategories);

        Log.d("SPROCKET_LOG", "ConfigEditorUtil:configEditorMergeStickers:" + currentCategories.size());
    }

    // Add placeholder or the real category instance.
    private static void addPlaceholder(ArrayList<AbstractIdItem> currentStickerList, ArrayList<StickerCategoryItem> nonCloudItems, StickerCategoryItem itemCategory) {
        int customCategories = getCustomCategoriesCount(currentStickerList);
        int defaultCategories = getDefaultCategoriesCount(currentStickerList);

        // Example: five items (add button, a custom category, two others, one default) with three
        // incoming give 5 < 3 + 2 + 1, so the item is inserted at index 5 - 1 = 4, before the
        // default category.
        if (currentStickerList.size() < nonCloudItems.size() + customCategories + defaultCategories) {
            // Computing the index as size minus default count assumes default-content categories
            // sit at the end of the list.
            int customCategoriesPlaceholder_index = currentStickerList.size() - defaultCategories;
            Log.d("SPROCKET_LOG", "ConfigEditorUtil:addPlaceholder:" + customCategoriesPlaceholder_index + ":" + (itemCategory != null ? itemCategory.getName() : null));
            currentStickerList.add(customCategoriesPlaceholder_index, itemCategory);
        }
    }

    /**
     * Counts CustomStickerCategory entries flagged as default content; any other item type,
     * including null, is ignored.
     */
    private static int getDefaultCategoriesCount(ArrayList<AbstractIdItem> currentStickerList) {
        int defaultCategories = 0;
        for (AbstractIdItem item : currentStickerList) {
            if (item instanceof CustomStickerCategory) {
                if (((CustomStickerCategory) item).isDefaultContent()) {
                    defaultCategories++;
                }
            }
        }
        return defaultCategories;
    }

    /**
     * Counts the add-custom button plus CustomStickerCategory entries flagged as custom
     * categories; these take slots that the incoming cloud count does not cover.
     */
    private static int getCustomCategoriesCount(ArrayList<AbstractIdItem> currentStickerList) {
        int customCategories = 0;
        for (AbstractIdItem item : currentStickerList) {
            if (item instanceof AddCustomStickerItem || (item instanceof CustomStickerCategory && ((CustomStickerCategory) item).isCustomCategory())) {
                customCategories++;
            }
        }
        return customCategories;
    }

    /**
     * Returns the first position whose sticker id equals identifier, or -1 when the id or list is
     * null or nothing matches; the merge uses -1 to mean append.
     */
    private static int getStickerConfigIndexById(ArrayList<ImageStickerItem> currentStickerList, String identifier) {
        if (identifier != null && currentStickerList != null)
            for (int i = 0; i < currentStickerList.size(); i++) {
                if (identifier.equals(currentStickerList.get(i).getId())) {
                    return i;
                }
            }
        return -1;
    }


    /**
     * Matches on getName, not getId, returns the first match and skips null placeholder entries;
     * returns -1 when nothing matches or an argument is null.
     */
    private static int getStickerCategoryConfigIndexByName(ArrayList<AbstractIdItem> currentStickerList, String catName) {
        if (catName != null && currentStickerList != null)
            for (int i = 0; i < currentStickerList.size(); i++) {
                if (currentStickerList.get(i) != null && catName.equals(currentStickerList.get(i).getName())) {
                    return i;
                }
            }
        return -1;
    }

    /**
     * Get the sticker category config whose id matches the given value
     */
    private static StickerCategoryItem getStickerCategoryConfigByName(ArrayList<AbstractIdItem> currentStickerList, String identifier) {
        // Stops at the first non-null entry whose id equals the value. If that entry isn't a
        // StickerCategoryItem (for example the add-custom button), it returns null without
        // checking later entries.
        if (identifier != null && currentStickerList != null)
            for (int i = 0; i < currentStickerList.size(); i++) {
                if (currentStickerList.get(i) != null && identifier.equals(currentStickerList.get(i).getId())) {
                    AbstractIdItem item = currentStickerList.get(i);
                    if (item instanceof StickerCategoryItem) {
                        return (StickerCategoryItem) item;
                    } else {
                        return null;
                    }
                }
            }
        return null;
    }


    /**
     * Builds the frame assets and the frame list.
     */
    public static void configEditorFrames(Context c, AssetConfig assetConfig, SprocketDevice connectedDevice) {

        // Clears the frame asset map, fills a fresh list through the overload below, then builds
        // the UI frame list from that same list so item ids match the assets.
        ConfigMap<FrameAsset> frameAssets = assetConfig.getAssetMap(FrameAsset.class);
        frameAssets.clear();

        ArrayList<FrameAsset> frameAssetsArray = new ArrayList<>();
        configEditorFrames(c, frameAssets, frameAssetsArray, connectedDevice);
        UiConfigFrame uiConfigFrame = assetConfig.getSettingsModel(UiConfigFrame.class);
        uiConfigFrame.setFrameList(fromFrameAssetToItem(frameAssetsArray.toArray(new FrameAsset[0])));
    }

    /**
     * Fills frameAssetsArray and registers it in frameAssets. The results of the two cloud calls
     * are not kept here; they run on the same FramesUtil that buildDefaultFrames then uses, and
     * they run first.
     */
    public static void configEditorFrames(Context c, ConfigMap<FrameAsset> frameAssets, ArrayList<FrameAsset> frameAssetsArray, SprocketDevice connectedDevice) {
        FramesUtil framesUtil = new FramesUtil(c);
        int groupid = 0;

        framesUtil.getFramesFromCurrentCloudAssets(connectedDevice);
        // Requests 3x2 cloud frames using group id 0 and the type3x2 key.
        framesUtil.getFramesFromCurrentCloudAssets3by2(groupid, connectedDevice, type3x2);

        buildDefaultFrames(frameAssetsArray, framesUtil, getVerticalAspectConfig(c), getHorizontalAspectConfig(c));

        frameAssets.add(frameAssetsArray.toArray(new FrameAsset[0]));
    }

    /**
     * Makes sure there is exactly one no-frame entry, then lets FramesUtil add the default frames
     * from index 0, passing the portrait and landscape aspects; it returns what addDefaultFrames
     * returns.
     */
    private static int buildDefaultFrames(ArrayList<FrameAsset> frameAssetsArray, FramesUtil framesUtil, CropAspectAsset portraitAsset, CropAspectAsset landscapeAsset) {
        FrameConfigSprocket nonframe = FrameConfigSprocket.createNonFrameConfig();
        //keep a single no-frame entry, first if it is new
        int index = frameAssetsArray.indexOf(nonframe);
        if (index != -1) {
            frameAssetsArray.set(index, nonframe);
        } else
            frameAssetsArray.add(0, nonframe);

        return framesUtil.addDefaultFrames(frameAssetsArray, 0, portraitAsset, landscapeAsset);
    }

    /**
     * Copies the remaining iterator elements, in order, into a new list; an exhausted iterator
     * gives an empty list.
     */
    private static ArrayList<FrameAsset> fromIteratorToList(Iterator<FrameAsset> itConfig) {
        ArrayList<FrameAsset> arrayListFromConfig = new ArrayList<>();
        while (itConfig.hasNext()) {
            arrayListFromConfig.add(itConfig.next());
        }
        return arrayListFromConfig;
    }

    /**
     * Merges frames from incomplete and current 3x2 cloud assets into the frames the editor
     * already shows. Any exception is printed and the method returns; a failure before the final
     * clear leaves both the asset map and the UI list as they were.
     */
    public static synchronized void configEditorMergeFrames(Context c, AssetConfig assetConfig, SprocketDevice connectedDevice) {
        try {
            FramesUtil framesUtil = new FramesUtil(c);
            ConfigMap<FrameAsset> frameAssets = assetConfig.getAssetMap(FrameAsset.class);
            UiConfigFrame uiConfigFrame = assetConfig.getSettingsModel(UiConfigFrame.class);

            //transform to ArrayList
            ArrayList<FrameAsset> currentConfigFrames = fromIteratorToList(frameAssets.iterator());

            //get the current frames list
            DataSourceIdItemList<FrameItem> currentFramesItem = uiConfigFrame.getFrameList();
            //reduce all current frames to frame assets
            ArrayList<FrameAsset> currentFramesArray = new ArrayList<FrameAsset>();
            // Rebuilds the asset list in UI order by matching each FrameItem id against the
            // registered assets. UI items without a registered asset are dropped, and when ids
            // repeat the first asset found is used.
            for (FrameItem itemFrame : currentFramesItem) {
                for (FrameAsset asset : currentConfigFrames) {
                    if (asset.getId().equals(itemFrame.getId())) {
                        currentFramesArray.add(asset);
                        break;
                    }
                }
            }

            ArrayList<FrameAsset> nonCloudItems = new ArrayList<FrameAsset>();

            // Puts entries of nonCloudItems into assets at the same position when a
            // non-FrameConfigSprocket frame with that id exists and the position is inside the
            // list.
            replaceOccurrencesOfFrameConfig(currentFramesArray, nonCloudItems);

            // Cloud lookups get the highest group id among the registered frames, or 0 when there
            // are none.
            int groupId = getLastGroupId(frameAssets);
            FramesUtil.FramesFromCloudAssets itemFrameCloud = framesUtil.getFramesFromIncompleteCloudAssets(groupId, connectedDevice);
            FramesUtil.FramesFromCloudAssets itemFrameCloud3x2 = framesUtil.getFramesFromCurrentCloudAssets3by2(groupId, connectedDevice, type3x2);
            ArrayList<FrameConfigSprocket> arrayCloudAssets = itemFrameCloud.getFrames();
            // The 3x2 frames are appended to the list returned for the incomplete assets, so one
            // loop merges both sets.
            arrayCloudAssets.addAll(itemFrameCloud3x2.getFrames());
            for (FrameAsset asset : arrayCloudAssets) {

                int index = FramesUtil.getFrameConfigIndexById(currentFramesArray, asset.getId());
                if (index >= 0) {
                    // A known id is replaced only by a FrameConfigSprocket that has finished
                    // loading, so a still-loading entry never overwrites the frame already shown;
                    // unknown ids are appended at the end.
                    if (asset instanceof FrameConfigSprocket && !((FrameConfigSprocket) asset).isLoading()) {
                        currentFramesArray.set(index, asset);
                    }
                } else {
                    currentFramesArray.add(asset);
                }
            }

            // With cloud frames present, nonCloudItems only gets the single no-frame entry;
            // otherwise it gets the full default frame set through buildDefaultFrames.
            if (arrayCloudAssets.size() > 0) {
                FrameConfigSprocket nonframe = FrameConfigSprocket.createNonFrameConfig();
                //keep a single no-frame entry, first if it is new
                int index = nonCloudItems.indexOf(nonframe);
                if (index != -1) {
                    nonCloudItems.set(index, nonframe);
                } else
                    nonCloudItems.add(0, nonframe);
            } else {
                buildDefaultFrames(nonCloudItems, framesUtil, getVerticalAspectConfig(c), getHorizontalAspectConfig(c));
            }

            // The merged list is turned into an array once and used for both the asset map and the
            // UI list, which keeps their contents and order the same.
            FrameAsset[] assetFrames = currentFramesArray.toArray(new FrameAsset[0]);
            frameAssets.clear();
            frameAssets.add(assetFrames);
            uiConfigFrame.setFrameList(fromFrameAssetToItem(assetFrames));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks nonCloudItems by position and casts each entry to FrameConfigSprocket, so every entry
     * must be one; the j < assets.size() check keeps set inside the list.
     */
    private static void replaceOccurrencesOfFrameConfig(ArrayList<FrameAsset> assets, ArrayList<FrameAsset> nonCloudItems) {
        FrameConfigSprocket frameAsset;
        FrameAsset frame;
        for (int j = 0; j < nonCloudItems.size(); j++) {
            frameAsset = (FrameConfigSprocket) nonCloudItems.get(j);
            frame = FramesUtil.findFrameFromId(frameAsset.getId(), assets);
            if (frame != null && !(frame instanceof FrameConfigSprocket) && j < assets.size()) {
                assets.set(j, frameAsset);
            }
        }
    }

    /**
     * Returns the largest group id in the map. It starts at 0, so an empty map or only negative
     * ids give 0.
     */
    private static int getLastGroupId(ConfigMap<FrameAsset> frameAssets) {
        int groupId = 0;
        for (FrameAsset asset : frameAssets) {
            int aux = asset.getGroupId();
            if (aux > groupId) {
                groupId = aux;
            }
        }
        return groupId;
    }

    public static final int groupId = 0;

    public static void configEditorFonts(Context c, SettingsList settingsList) {
        // The font map is cleared and refilled from one array, which also builds the UI font list,
        // so font ids stay in step between the two.
        ConfigMap<FontAsset> fontAssets = settingsList.getConfig().getAssetMap(FontAsset.class);
        fontAssets.clear();

        // Twenty fonts in display order. Each id comes from a string resource and each path points
        // at a font file under editorfonts in the assets.
        FontAsset[] assets = new FontAsset[]{
                new FontAsset(getString(c, R.string.imgly_font_id_andika), "editorfonts/Andika-R.ttf"),
                new FontAsset(getString(c, R.string.imgly_font_id_aleo_bold), "editorfonts/imgly_font_aleo_bold.otf"),
                new FontAsset(getString(c, R.string.imgly_font_id_summer_light), "editorfonts/imgly_font_summer_light.otf"),
                new FontAsset(getString(c, R.string.imgly_font_id_lobster_regular), "editorfonts/imgly_font_lobster.otf"),
                new FontAsset(getString(c, R.string.imgly_font_id_panton_black_italic_caps), "editorfonts/imgly_font_panton_blackitalic_caps.otf"),
                new FontAsset(getString(c, R.string.imgly_font_id_bernier), "editorfonts/imgly_font_bernier_regular.otf"),
                new FontAsset(getString(c, R.string.imgly_font_id_poppins_bold), "editorfonts/imgly_font_poppins.ttf"),
                new FontAsset(getString(c, R.string.imgly_font_id_gagalin), "editorfonts/imgly_font_gagalin_regular.otf"),
                new FontAsset(getString(c, R.string.imgly_font_id_fira_sans_book), "editorfonts/imgly_font_fira_sans_regular.ttf"),
                new FontAsset(getString(c, R.string.imgly_font_id_ostrich_sans_bold), "editorfonts/imgly_font_ostrich_sans_bold.otf"),
                new FontAsset(getString(c, R.string.imgly_font_id_cheque_regular), "editorfonts/imgly_font_cheque_regular.otf"),
                new FontAsset(getString(c, R.string.imgly_font_id_marckScript_regular), "editorfonts/MarckScript-Regular.ttf"),
                new FontAsset(getString(c, R.string.imgly_font_id_pattaya_regular), "editorfonts/Pattaya-Regular.ttf"),
                new FontAsset(getString(c, R.string.imgly_font_id_badscript_regular), "editorfonts/BadScript-Regular.ttf"),
                new FontAsset(getString(c, R.string.imgly_font_id_comfortaa_bold), "editorfonts/Comfortaa-Bold.ttf"),
                new FontAsset(getString(c, R.string.imgly_font_id_neucha), "editorfonts/Neucha.ttf"),
                new FontAsset(getString(c, R.string.imgly_font_id_robotoslab_bold), "editorfonts/RobotoSlab-Bold.ttf"),
                new FontAsset(getString(c, R.string.imgly_font_id_russoone_regular), "editorfonts/RussoOne-Regular.ttf"),
                new FontAsset(getString(c, R.string.imgly_font_id_opensans_condbold), "editorfonts/OpenSans-CondBold.ttf"),
                new FontAsset(getString(c, R.string.imgly_font_id_poiretone_regular), "editorfonts/PoiretOne-Regular.ttf")
        };
        fontAssets.add(assets);
        // Each FontItem uses the font id as both its id and its displayed name.
        settingsList.getSettingsModel(UiConfigText.class).setFontList(fromFontAssetToItem(assets));
    }

    private static String getString(Context c, int resId) {
        // Resolves the string through the context's resources, so the value follows the app's
        // current configuration.
        return c.getResources().getString(resId);
    }

    public static ToolItem stickerEditorTool;
    public static void configEditorTemplates(Context c, SettingsList settingsList, SprocketDevice connectedDevice) {
        // Clears the template map, takes templates from the current cloud assets, adds the
        // clear-template item through TemplatesUtil, then registers the list and builds
        // TemplateConfigs from the same array.
        TemplateSettings templateSettings = settingsList.getSettingsModel(TemplateSettings.class);
        ConfigMap<TemplateAsset> templateAssets = settingsList.getConfig().getAssetMap(TemplateAsset.class);

        templateAssets.clear();

        TemplatesUtil templatesUtil = new TemplatesUtil(c);

        ArrayList<TemplateAsset> templateassets = templatesUtil.getTemplatesFromCurrentCloudAssets(connectedDevice);
        templatesUtil.addClearTemplateItem(templateassets);

        templateAssets.add(templateassets.toArray(new TemplateAsset[0]));
        templateSettings.setTemplateConfigs(fromTemplateAssetToItem(c, templateassets.toArray(new TemplateAsset[0])));
    }

    /**
     * Passes the canvas dimensions in the opposite order from getVerticalAspectConfig, so the two
     * aspects are the same canvas ratio turned a quarter turn; both pass true as the last
     * argument.
     */
    private static CropAspectAsset getHorizontalAspectConfig(Context c) {
        return new CropAspectAsset(getString(c, R.string.imgly_crop_name_3_2),
                ApplicationController.canvas_height, ApplicationController.canvas_width, true);
    }

    private static CropAspectAsset getVerticalAspectConfig(Context c) {
        // Named by the 2:3 string resource and built from canvas_width then canvas_height;
        // configEditorAspectRatio lists it first.
        return new CropAspectAsset(getString(c, R.string.imgly_crop_name_2_3), ApplicationController.canvas_width, ApplicationController.canvas_height, true);
    }


    /**
     * Presizes the list to the array length and uses each asset id as both the item id and its
     * name; the filter, aspect and template converters follow the same pattern.
     */
    private static DataSourceIdItemList<FontItem> fromFontAssetToItem(FontAsset[] assets) {
        DataSourceIdItemList<FontItem> items = new DataSourceIdItemList<>(assets.length);

        for (FontAsset asset : assets) {
            items.add(new FontItem(asset.getId(), asset.getId()));
        }

        return items;
    }

    /**
     * Filter items are typed as AbstractIdItem so the list fits UiConfigFilter.setFilterList;
     * FilterAsset.NONE_FILER is converted like any other filter.
     */
    private static DataSourceIdItemList<AbstractIdItem> fromFilterAssetToItem(FilterAsset[] assets) {
        DataSourceIdItemList<AbstractIdItem> items = new DataSourceIdItemList<>(assets.length);

        for (FilterAsset asset : assets) {
            items.add(new FilterItem(asset.getId(), asset.getId()));
        }

        return items;
    }

    private static DataSourceIdItemList<CropAspectItem> fromCropAspectAssetToItem(CropAspectAsset[] assets) {
        DataSourceIdItemList<CropAspectItem> items = new DataSourceIdItemList<>(assets.length);

        for (CropAspectAsset asset : assets) {
            items.add(new CropAspectItem(asset.getId(), asset.getId()));
        }

        return items;
    }

    private static DataSourceIdItemList<TemplateConfig> fromTemplateAssetToItem(Context c, TemplateAsset[] assets) {
        DataSourceIdItemList<TemplateConfig> items = new DataSourceIdItemList<>(assets.length);

        // The local-template flag is read once and given to every TemplateConfig, so all templates
        // built in one call share the same setting.
        boolean isLocalTemplateEnabled = FeaturesController.get().isLocalTemplateEnabled(c);

        for (TemplateAsset asset : assets) {
            // Carries each template's thumbnail and JSON path into the UI item, with the id also
            // used as its name.
            TemplateConfig templ = new TemplateConfig(asset.getId(), asset.getId(), asset.getThumb(), asset.getJsonPath(), isLocalTemplateEnabled);
            items.add(templ);
        }

        return items;
    }

    public static DataSourceIdItemList<FrameItem> fromFrameAssetToItem(FrameAsset[] assets) {
        DataSourceIdItemList<FrameItem> items = new DataSourceIdItemList<>(assets.length);

        for (FrameAsset asset : assets) {

            FrameItem item = null;
            // The id "imgly_frame_none" gets a fixed item with an empty name and the no-frame
            // thumbnail, whatever type the asset is.
            if ("imgly_frame_none".equals(asset.getId())) {
                item = new FrameItem("imgly_frame_none", R.string.empty, ImageSource.create(R.drawable.thumb_0_no_frame));
            } else {
                // FrameConfigSprocket assets pass on their loading flag, so the UI can show frames
                // that are still loading; other FrameAsset types are always built as not loading.
                if (asset instanceof FrameConfigSprocket) {
                    FrameConfigSprocket frameAsset = (FrameConfigSprocket) asset;
                    item = new SprocketFrameItem(frameAsset.getId(), frameAsset.getId(), frameAsset.getFrameSource(), frameAsset.isLoading());
                } else {
                    item = new SprocketFrameItem(asset.getId(), asset.getId(), asset.getFrameSource(), false);
                }
            }
            items.add(item);
        }

        return items;
    }

}
