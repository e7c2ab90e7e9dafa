/*
 * Builds the sticker categories for the image editor from three sources: user-made stickers read
 * from a local folder, cloud categories read from the cloud-asset database, and fixed built-in
 * sets made from app string and drawable resources. Each category getter first adds its sticker
 * assets to the caller's ConfigMap, then wraps the same assets into a CustomStickerCategory whose
 * items come from fromAssetToItem. Cloud categories must pass locale, app-version and device
 * filters, and they may come back as loading placeholders when their files are not on disk yet.
 * The static builders set the sticker mode (ink or no options) and the default, user-generated or
 * loading flags that the editor items carry. An instance holds only a Context, used for strings,
 * the locale, the app version and the custom sticker folder.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.cloudAssets.Sticker;
import com.hp.impulse.panorama.cloudAssets.StickerCategory;
import com.hp.impulse.panorama.database.CloudAssetsDbHelper;
import com.hp.impulse.panorama.exception.CreateDirectoryException;
import com.hp.impulse.panorama.exception.UGSNotFoundException;
import com.hp.impulse.panorama.view.editor.AddCustomStickerItem;
import com.hp.impulse.panorama.view.editor.CustomSticker;
import com.hp.impulse.panorama.view.editor.CustomStickerCategory;
import com.hp.impulse.panorama.view.editor.CustomStickerItem;
import com.hp.impulselib.device.SprocketDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.linker.ConfigMap;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;

/**
 * Instances are created per Context. The static builders below can also be called without an
 * instance.
 */
public class StickersUtil {
    /**
     * Lowest integer percentage of a cloud category's listed stickers that must have their files
     * on disk for the full category to be shown. Loading placeholders count in the total but not
     * as available.
     */
    private static final int MINIMUM_AVAILABLE_STICKERS_PERCENTAGE = 50; // Means 50%
    private static final String PNG_EXTENSION = ".png";
    /**
     * Source of localized strings, resources, the OS locale, the adjusted app version and the
     * custom sticker directory, for every method of this instance.
     */
    private final Context context;

    /**
     * Package-private, so only classes in this package create instances.
     */
    StickersUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns user-generated stickers
     *
     * @return CustomStickerCategory with user-generated stickers
     */
    CustomStickerCategory getUserGeneratedStickers(ConfigMap<ImageStickerAsset> config)
            throws UGSNotFoundException {
        // Only CreateDirectoryException from the directory lookup is caught and converted. The
        // UGSNotFoundException thrown inside this block passes straight out to the caller.
        try {
            File ugc = ImageFileUtil.getCustomStickersDirectory(context);
            // A null directory and a directory that does not exist are both reported as
            // UGSNotFoundException rather than as an empty category.
            if (ugc != null && ugc.exists()) {
                List<CustomSticker> ugsList = new ArrayList<>();
                // The filter drops thumbnails, whose base name ends in _TN, and any file for which
                // FileUtil returns no base name. Every file left is a candidate sticker image.
                File[] paths = ugc.listFiles(
                        pathname -> {
                            String fileNameWithoutExtension =
                                    FileUtil.getFileNameWithoutExtension(pathname.getName());
                            return fileNameWithoutExtension != null
                                    && !fileNameWithoutExtension.endsWith("_TN");
                        });

                // Transform paths array to List so we could sort files by name in descending order.
                List<File> pathList = Arrays.asList(paths);
                // Arrays.asList gives a view backed by paths, so this sort reorders paths itself.
                // paths[0], used below as the category icon, is therefore the greatest pathname.
                // File compares pathname strings, so b.png is placed before a.png.
                Collections.sort(pathList, Collections.reverseOrder());

                // Emptiness is judged on candidate files, not on image/thumbnail pairs. If files
                // exist but none has a thumbnail, an empty category is still returned.
                if (pathList.size() > 0) {
                    for (File path : pathList) {
                        String fileNameWithoutExtension = FileUtil.getFileNameWithoutExtension(path.getName());
                        // The thumbnail sits in the same folder under the base name plus _TN and
                        // .png. If FileUtil yields img1 for img1.png, the file looked for is
                        // img1_TN.png.
                        File thumbnail = new File(path.getParent(), fileNameWithoutExtension + "_TN" + PNG_EXTENSION);

                        // A sticker is listed only when both the image and its thumbnail exist.
                        // The image is checked again here, apart from the earlier listing.
                        if (thumbnail.exists() && path.exists()) {
                            // The base name becomes the sticker name and the full image file is
                            // its source. The builder marks it as user-generated and as an ink
                            // sticker.
                            ugsList.add(buildUserGeneratedInkSticker(fileNameWithoutExtension, ImageSource.create(path)));
                        }
                    }
                    // Every collected sticker is registered in the editor config before its list
                    // item is built. This includes stickers that fromAssetToItem later drops
                    // because their thumbnail bitmap cannot be loaded.
                    config.add(ugsList.toArray(new ImageStickerAsset[]{}));

                    // The localized title and its string resource id are both passed. The icon
                    // comes from the sorted candidate array, and the items are converted from the
                    // same list registered above.
                    CustomStickerCategory customStickerCategory = new CustomStickerCategory(
                            context.getString(R.string.imgly_custom_sticker),
                            R.string.imgly_custom_sticker,
                            ImageSource.create(paths[0]),
                            fromAssetToItem(new ArrayList<ImageStickerAsset>(ugsList))
                    );
                    // Flags the category as custom. The built-in categories below instead set
                    // setDefaultContent.
                    customStickerCategory.setCustomCategory(true);
                    return customStickerCategory;
                } else {
                    throw new UGSNotFoundException("There is no user generated stickers!");
                }
            } else {
                throw new UGSNotFoundException("There is no user generated stickers folder!");
            }
        } catch (CreateDirectoryException e) {
            // The message is logged and carried into the new exception. Callers therefore catch
            // one exception type for a directory failure as well as for a missing or empty folder.
            Log.w("SPROCKET_LOG", e.getMessage());
            throw new UGSNotFoundException(e.getMessage());
        }
    }

    /**
     * Converts cloud categories into editor categories in one of three ways. A category is shown
     * in full when its icon file exists and at least MINIMUM_AVAILABLE_STICKERS_PERCENTAGE of its
     * listed stickers are downloaded. It is shown as a loading spinner when it has listed stickers
     * but no icon path. Otherwise it is dropped. Only the stickers of fully shown categories are
     * added to config.
     */
    private ArrayList<StickerCategoryItem> getStickerFromCloudAssets(List<StickerCategory> categories, ConfigMap<ImageStickerAsset> config, SprocketDevice connectedDevice){
        ArrayList<StickerCategoryItem> newCategories = new ArrayList<>();
        // Locale and version are computed once per call and shared by every category and sticker
        // filter check below.
        Locale locale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String appVersion = VersionUtil.getAdjustedAppVersion(context);

        for (int i = 0; i < categories.size(); i++) {
            // A true result keeps the category for conversion. The same check is then applied to
            // each of its stickers, so a kept category can still end up with no stickers.
            if(AssetFilterUtil.isAssetFiltered(categories.get(i),locale, appVersion,connectedDevice)) {
                // Collects downloaded stickers and loading placeholders together. The count below
                // tracks only the downloaded ones, and the two give the ratio checked later.
                ArrayList<CustomSticker> stickers = new ArrayList<>();
                int availableStickersCount = 0;
                for (Sticker sticker : categories.get(i).getStickers()) {
                    if(AssetFilterUtil.isAssetFiltered(sticker,locale, appVersion, connectedDevice)) {
                        String thumbnailFilePath = sticker.getThumbPath();
                        String stickerFilePath = sticker.getAssetPath();
                        String assetImageFileName = sticker.getAssetImageFileName();
                        // Base name of the asset image file. It is used both for the special-case
                        // name check and as the sticker's name, whether the sticker is downloaded
                        // or a placeholder.
                        String stickerName = FileUtil.getFileNameWithoutExtension(assetImageFileName);

                        // Null paths mean the files are not local yet, which leads to the
                        // placeholder branch. Non-null paths whose files are absent lead to
                        // neither branch, so that sticker is left out and does not count toward
                        // the ratio.
                        if (thumbnailFilePath != null && stickerFilePath != null) {
                            File thumbnailFile = new File(thumbnailFilePath);
                            File stickerImage = new File(stickerFilePath);
                            if (thumbnailFile.exists() && stickerImage.exists()) {
                                CustomSticker customSticker;
                                // This one named sticker is built with no options instead of as an
                                // ink sticker. All other downloaded cloud stickers use
                                // buildCustomInkSticker.
                                if ("cloud_hp_logo_outline".equals(stickerName)) {
                                    customSticker = buildSticker(stickerName, ImageSource.create(stickerImage));
                                } else {
                                    customSticker = buildCustomInkSticker(stickerName, ImageSource.create(stickerImage));
                                }
                                stickers.add(customSticker);
                                // Counts only stickers whose thumbnail and image both exist, never
                                // placeholders.
                                availableStickersCount++;
                            }
                        } else {
                            // A placeholder needs a non-empty name and a successful build.
                            // buildSpinnerSticker returns null when construction throws, and such
                            // stickers are silently skipped.
                            if (!AppUtil.isStringEmpty(stickerName) && buildSpinnerSticker(stickerName) != null) {
                                // Sticker files are not downloaded yet, so a loading placeholder is shown instead
                                stickers.add(buildSpinnerSticker(stickerName));
                            }
                        }
                    }
                }

                // Check if this category has some downloaded values and at least MINIMUM_AVAILABLE_STICKERS_PERCENTAGE are available
                if (stickers.size() > 0) {
                    // With no icon path the category becomes a spinner, however many of its
                    // stickers are already downloaded. In that case none of them are registered in
                    // config.
                    if (categories.get(i).getIconPath() != null) {
                        File categoryIcon = new File(categories.get(i).getIconPath());

                        // Integer division decides the threshold. With 3 downloaded stickers and 4
                        // placeholders, 300 / 7 = 42, below 50, so the category is dropped. With 4
                        // and 3, 400 / 7 = 57 and it is shown. An icon path whose file is missing
                        // drops the category with no spinner.
                        if (!stickers.isEmpty()
                                && categoryIcon.exists()
                                && (availableStickersCount * 100 / stickers.size() >= MINIMUM_AVAILABLE_STICKERS_PERCENTAGE)) {
                            // Placeholders are registered along with the downloaded stickers, so
                            // the config holds loading entries too.
                            config.add(stickers.toArray(new ImageStickerAsset[]{}));

                            // The cloud title fills both the display name and the second argument,
                            // where the built-in categories pass a string resource id instead.
                            newCategories.add(new CustomStickerCategory(
                                    categories.get(i).getTitle(),
                                    categories.get(i).getTitle(),
                                    ImageSource.create(categoryIcon),
                                    fromAssetToItem(new ArrayList<ImageStickerAsset>(stickers))));
                        }
                    } else {
                        // Spinner category named after the cloud title, with no icon and no
                        // stickers.
                        newCategories.add(buildSpinnerCategory(categories.get(i).getTitle()));
                    }
                }
            }
        }

        // Follows the order of the input list. A skipped category leaves no entry, so the result
        // may be empty but is never null.
        return newCategories;
    }

    /**
     * Converts the categories the database reports as incomplete. The database singleton is
     * queried again on every call.
     */
    ArrayList<StickerCategoryItem> getStickerFromIncompleteCloudAssets(ConfigMap<ImageStickerAsset> config, SprocketDevice connectedDevice) {
        List<StickerCategory> categories = CloudAssetsDbHelper.getInstance().getIncompleteStickerCategories();

        return getStickerFromCloudAssets(categories, config, connectedDevice);
    }

    /**
     * Same conversion for the categories the database reports as current. The caller chooses which
     * set, or both, to merge into the editor.
     */
    ArrayList<StickerCategoryItem> getStickerFromCurrentCloudAssets(ConfigMap<ImageStickerAsset> config, SprocketDevice connectedDevice) {
        List<StickerCategory> categories = CloudAssetsDbHelper.getInstance().getCurrentStickerCategories();

        return getStickerFromCloudAssets(categories, config, connectedDevice);
    }

    /**
     * List item for adding a custom sticker, labelled by a string resource and using the add-icon
     * drawable. Nothing is registered in config for it.
     */
    AddCustomStickerItem getAddCustomCategoryButton() {
        return new AddCustomStickerItem(context.getString(R.string.imgly_sticker_category_add_sticker), R.string.imgly_sticker_category_add_sticker, ImageSource.create(R.drawable.imgly_icon_add));
    }

    /**
     * Placeholder category with a null icon and an empty item list, flagged as loading. It is
     * never registered in config.
     */
    private static CustomStickerCategory buildSpinnerCategory(String name) {
        CustomStickerCategory category = new CustomStickerCategory(name, name, null, new ArrayList<ImageStickerItem>());
        category.setLoading(true);
        return category;
    }

    /**
     * Returns null, not an exception, when construction fails, so every caller must null-check the
     * result.
     */
    private static CustomSticker buildSpinnerSticker(String name) {
        CustomSticker sticker = null;

        try {
            String withoutExtension = FileUtil.getFileNameWithoutExtension(name);
            // No image source is given, because the files are not on disk. The loading flag
            // carries over to the item built in fromAssetToItem.
            sticker = new CustomSticker(withoutExtension, null, ImageStickerAsset.OPTION_MODE.NO_OPTIONS);

            sticker.setLoading(true);
        } catch (Exception e) {
            // placeholder sticker could not be created
        }

        return sticker;
    }

    /**
     * Built-in category: each entry pairs a name string with a drawable and is built as a default
     * ink sticker. All of them are added to config, then wrapped in a category marked as default
     * content. Array order is the order shown in the editor.
     */
    StickerCategoryItem getNatureCategoryStickers(ConfigMap<ImageStickerAsset> config) {
        ImageStickerAsset[] stickers = {
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_hibiscus, R.drawable.hibiscus),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_plum_blossom, R.drawable.plum_blossom),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_rosebud, R.drawable.rosebud),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_palm_tree_2, R.drawable.palm_tree_2),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_rainbow_2, R.drawable.rainbow_2),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_sun, R.drawable.sun),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_flowers, R.drawable.flowers),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_heart_bouquet, R.drawable.heart_bouquet),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_star_yellow, R.drawable.star_yellow),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_mushrooms_b, R.drawable.mushrooms_b),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_flowers_2_thumb, R.drawable.flowers_2),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_leaves, R.drawable.leaves),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_banner, R.drawable.banner),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_banner_2, R.drawable.banner_2),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_bouquet, R.drawable.bouquet),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_feather_2, R.drawable.feather_2),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_floating_flowers, R.drawable.floating_flowers),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_flower, R.drawable.flower),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_flowers_daisies, R.drawable.flowers_daisies),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_flowers_left, R.drawable.flowers_left),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_flowers_right, R.drawable.flowers_right),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_rose, R.drawable.rose),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_feather, R.drawable.feather),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_sun_face, R.drawable.sun_face),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_palmtree, R.drawable.palmtree),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_wave, R.drawable.wave),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_star, R.drawable.star),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_stars, R.drawable.stars),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_moon, R.drawable.moon),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_feather2, R.drawable.feather2),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_flower_leaves_element, R.drawable.flower_leaves_element),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_lilly, R.drawable.lilly),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_three_daisies, R.drawable.three_daisies),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_three_flower_bunch, R.drawable.three_flower_bunch)
        };

        // Registration comes before item conversion, so a sticker whose thumbnail fails to load
        // stays in config but is missing from the category list.
        config.add(stickers);

        // Localized title plus its resource id. The icon is a separate sun_thumb drawable rather
        // than one of the sticker drawables.
        CustomStickerCategory customStickerCategory = new CustomStickerCategory(
                context.getString(R.string.imgly_sticker_category_nature),
                R.string.imgly_sticker_category_nature,
                ImageSource.create(R.drawable.sun_thumb),
                fromAssetToItem(new ArrayList<>(Arrays.asList(stickers)))
        );
        // Marks the category as built-in, as opposed to the custom flag on the user-generated
        // category.
        customStickerCategory.setDefaultContent(true);

        return customStickerCategory;
    }

    /**
     * Same pattern as the nature category, using sports drawables. The icon reuses the football
     * sticker drawable.
     */
    StickerCategoryItem getSportsCategoryStickers(ConfigMap<ImageStickerAsset> config) {
        ImageStickerAsset[] stickers = {
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_football, R.drawable.football),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_foam_finger_px, R.drawable.foam_finger_px),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_flag_px, R.drawable.flag_px),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_glasses_px, R.drawable.glasses_px),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_jersey, R.drawable.jersey),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_spirit_week_1, R.drawable.spirit_week_1),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_spirit_week_2, R.drawable.spirit_week_2),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_glasses_2_px, R.drawable.glasses_2_px),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_game_day, R.drawable.game_day),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_go_team_banner_homecoming, R.drawable.go_team_banner_homecoming),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_were_no1_homecoming, R.drawable.were_no1_homecoming),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_football_character_homecoming, R.drawable.football_character_homecoming),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_football_flames_px, R.drawable.football_flames_px),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_football_helmet_homecoming, R.drawable.football_helmet_homecoming),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_helmet_px, R.drawable.helmet_px),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_heart_footbal_px, R.drawable.heart_football_px),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_stars_n_balls_px, R.drawable.stars_n_balls_px),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_skateboard_px, R.drawable.skateboard_px),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_heart_football3_px, R.drawable.heart_football3_px),
                buildDefaultInkSticker(context, R.string.imgly_sticker_name_i_heart_football_2_px, R.drawable.i_heart_football_2_px)
        };

        config.add(stickers);

        CustomStickerCategory customStickerCategory = new CustomStickerCategory(
                context.getString(R.string.imgly_sticker_category_sports),
                R.string.imgly_sticker_category_sports,
                ImageSource.create(R.drawable.football),
                fromAssetToItem(new ArrayList<>(Arrays.asList(stickers)))
        );
        // Default-content flag, set the same way as on every built-in category.
        customStickerCategory.setDefaultContent(true);

        return customStickerCategory;
    }

    /**
     * Same pattern. The category title and its label id reuse the first sticker's name string, and
     * the first sticker's drawable is the icon.
     */
    StickerCategoryItem getMothersDayCategoryStickers(ConfigMap<ImageStickerAsset> config) {
        ImageStickerAsset[] stickers = {
                buildDefaultInkSticker(context, R.string.mothers_day_1, R.drawable.mother_day_1),
                buildDefaultInkSticker(context, R.string.mothers_day_2, R.drawable.mother_day_2),
                buildDefaultInkSticker(context, R.string.mothers_day_3, R.drawable.mother_day_3),
                buildDefaultInkSticker(context, R.string.mothers_day_4, R.drawable.mother_day_4),
                buildDefaultInkSticker(context, R.string.mothers_day_5, R.drawable.mother_day_5),
                buildDefaultInkSticker(context, R.string.mothers_day_6, R.drawable.mother_day_6),
                buildDefaultInkSticker(context, R.string.mothers_day_7, R.drawable.mother_day_7),
                buildDefaultInkSticker(context, R.string.mothers_day_8, R.drawable.mother_day_8),
                buildDefaultInkSticker(context, R.string.mothers_day_9, R.drawable.mother_day_9),
                buildDefaultInkSticker(context, R.string.mothers_day_10, R.drawable.mother_day_10),
                buildDefaultInkSticker(context, R.string.mothers_day_11, R.drawable.mother_day_11),
                buildDefaultInkSticker(context, R.string.mothers_day_12, R.drawable.mother_day_12),
                buildDefaultInkSticker(context, R.string.mothers_day_13, R.drawable.mother_day_13),
                buildDefaultInkSticker(context, R.string.mothers_day_14, R.drawable.mother_day_14),
                buildDefaultInkSticker(context, R.string.mothers_day_15, R.drawable.mother_day_15),
                buildDefaultInkSticker(context, R.string.mothers_day_16, R.drawable.mother_day_16),
                buildDefaultInkSticker(context, R.string.mothers_day_17, R.drawable.mother_day_17),
                buildDefaultInkSticker(context, R.string.mothers_day_18, R.drawable.mother_day_18),
                buildDefaultInkSticker(context, R.string.mothers_day_19, R.drawable.mother_day_19),
                buildDefaultInkSticker(context, R.string.mothers_day_20, R.drawable.mother_day_20),
                buildDefaultInkSticker(context, R.string.mothers_day_21, R.drawable.mother_day_21),
                buildDefaultInkSticker(context, R.string.mothers_day_22, R.drawable.mother_day_22),
                buildDefaultInkSticker(context, R.string.mothers_day_23, R.drawable.mother_day_23),
                buildDefaultInkSticker(context, R.string.mothers_day_24, R.drawable.mother_day_24),
                buildDefaultInkSticker(context, R.string.mothers_day_25, R.drawable.mother_day_25),
                buildDefaultInkSticker(context, R.string.mothers_day_26, R.drawable.mother_day_26),
                buildDefaultInkSticker(context, R.string.mothers_day_27, R.drawable.mother_day_27),
                buildDefaultInkSticker(context, R.string.mothers_day_28, R.drawable.mother_day_28),
                buildDefaultInkSticker(context, R.string.mothers_day_29, R.drawable.mother_day_29),
                buildDefaultInkSticker(context, R.string.mothers_day_30, R.drawable.mother_day_30)
        };

        config.add(stickers);

        CustomStickerCategory customStickerCategory = new CustomStickerCategory(
                context.getString(R.string.mothers_day_1),
                R.string.mothers_day_1,
                ImageSource.create(R.drawable.mother_day_1),
                fromAssetToItem(new ArrayList<>(Arrays.asList(stickers))));
        customStickerCategory.setDefaultContent(true);

        return customStickerCategory;
    }

    /**
     * Same pattern. The icon is the kleenex thumbnail, which is also the second sticker's image.
     */
    StickerCategoryItem getGetWellSoonCategoryStickers(ConfigMap<ImageStickerAsset> config) {
        ImageStickerAsset[] stickers = {
                buildDefaultInkSticker(context, R.string.get_well_1, R.drawable.band_aid),
                buildDefaultInkSticker(context, R.string.get_well_2, R.drawable.kleenex_thumb),
                buildDefaultInkSticker(context, R.string.get_well_3, R.drawable.measles_thumb),
                buildDefaultInkSticker(context, R.string.get_well_4, R.drawable.medicine_thumb),
                buildDefaultInkSticker(context, R.string.get_well_5, R.drawable.germs_thumb),
                buildDefaultInkSticker(context, R.string.get_well_6, R.drawable.nauseous_emoji_thumb),
                buildDefaultInkSticker(context, R.string.get_well_7, R.drawable.sick_mask_emoji_thumb),
                buildDefaultInkSticker(context, R.string.get_well_8, R.drawable.soup_bowl_thumb),
                buildDefaultInkSticker(context, R.string.get_well_9, R.drawable.tea_honey_thumb),
                buildDefaultInkSticker(context, R.string.get_well_10, R.drawable.thermometer_fire_thumb),
                buildDefaultInkSticker(context, R.string.get_well_11, R.drawable.tissue_box_thumb),
                buildDefaultInkSticker(context, R.string.get_well_12, R.drawable.love_monster_thumb),
                buildDefaultInkSticker(context, R.string.get_well_13, R.drawable.letter_thumb)
        };

        config.add(stickers);

        CustomStickerCategory customStickerCategory = new CustomStickerCategory(
                context.getString(R.string.imgly_sticker_category_get_well),
                R.string.imgly_sticker_category_get_well,
                ImageSource.create(R.drawable.kleenex_thumb),
                fromAssetToItem(new ArrayList<>(Arrays.asList(stickers))));
        customStickerCategory.setDefaultContent(true);

        return customStickerCategory;
    }

    /**
     * Same pattern with the shape drawables. Its icon comes from a separate imgly_shapes drawable.
     */
    StickerCategoryItem getShapesCategoryStickers(ConfigMap<ImageStickerAsset> config) {
        ImageStickerAsset[] stickers = {
                buildDefaultInkSticker(context, R.string.shape1, R.drawable.shape1),
                buildDefaultInkSticker(context, R.string.shape2, R.drawable.shape2),
                buildDefaultInkSticker(context,R.string.shape3,R.drawable.shape3),
                buildDefaultInkSticker(context,R.string.shape4,R.drawable.shape4),
                buildDefaultInkSticker(context,R.string.shape5,R.drawable.shape5),
                buildDefaultInkSticker(context,R.string.shape6,R.drawable.shape6),
                buildDefaultInkSticker(context,R.string.shape7,R.drawable.shape7),
                buildDefaultInkSticker(context,R.string.shape8,R.drawable.shape8),
                buildDefaultInkSticker(context,R.string.shape9,R.drawable.shape9),
                buildDefaultInkSticker(context,R.string.shape10,R.drawable.shape10),
                buildDefaultInkSticker(context,R.string.shape11,R.drawable.shape11),
                buildDefaultInkSticker(context,R.string.shape12,R.drawable.shape12),
                buildDefaultInkSticker(context,R.string.shape13,R.drawable.shape13),
                buildDefaultInkSticker(context,R.string.shape14,R.drawable.shape14),
                buildDefaultInkSticker(context,R.string.shape15,R.drawable.shape15),
                buildDefaultInkSticker(context,R.string.shape16,R.drawable.shape16),
                buildDefaultInkSticker(context,R.string.shape17,R.drawable.shape17),
                buildDefaultInkSticker(context,R.string.shape18,R.drawable.shape18),
                buildDefaultInkSticker(context,R.string.shape19,R.drawable.shape19),
                buildDefaultInkSticker(context,R.string.shape20,R.drawable.shape20),
                buildDefaultInkSticker(context,R.string.shape21,R.drawable.shape21),
                buildDefaultInkSticker(context,R.string.shape22,R.drawable.shape22),
                buildDefaultInkSticker(context,R.string.shape23,R.drawable.shape23),
                buildDefaultInkSticker(context,R.string.shape24,R.drawable.shape24),
                buildDefaultInkSticker(context,R.string.shape25,R.drawable.shape25),
                buildDefaultInkSticker(context,R.string.shape26,R.drawable.shape26),
                buildDefaultInkSticker(context,R.string.shape27,R.drawable.shape27),
                buildDefaultInkSticker(context,R.string.shape28,R.drawable.shape28),
                buildDefaultInkSticker(context,R.string.shape29,R.drawable.shape29),
                buildDefaultInkSticker(context,R.string.shape30,R.drawable.shape30),
                buildDefaultInkSticker(context,R.string.shape31,R.drawable.shape31),
                buildDefaultInkSticker(context,R.string.shape32,R.drawable.shape32),
                buildDefaultInkSticker(context,R.string.shape33,R.drawable.shape33),
                buildDefaultInkSticker(context,R.string.shape34,R.drawable.shape34),
                buildDefaultInkSticker(context,R.string.shape35,R.drawable.shape35),
                buildDefaultInkSticker(context,R.string.shape36,R.drawable.shape36),
                buildDefaultInkSticker(context,R.string.shape37,R.drawable.shape37),
                buildDefaultInkSticker(context,R.string.shape38,R.drawable.shape38),
                buildDefaultInkSticker(context,R.string.shape39,R.drawable.shape39),
                buildDefaultInkSticker(context,R.string.shape40,R.drawable.shape40),
                buildDefaultInkSticker(context,R.string.shape41,R.drawable.shape41),
                buildDefaultInkSticker(context,R.string.shape42,R.drawable.shape42),
                buildDefaultInkSticker(context,R.string.shape43,R.drawable.shape43),
                buildDefaultInkSticker(context,R.string.shape44,R.drawable.shape44),
                buildDefaultInkSticker(context,R.string.shape45,R.drawable.shape45),
                buildDefaultInkSticker(context,R.string.shape46,R.drawable.shape46),
                buildDefaultInkSticker(context,R.string.shape47,R.drawable.shape47),
                buildDefaultInkSticker(context,R.string.shape48,R.drawable.shape48),
                buildDefaultInkSticker(context,R.string.shape49,R.drawable.shape49),
                buildDefaultInkSticker(context,R.string.shape50,R.drawable.shape50),
                buildDefaultInkSticker(context,R.string.shape51,R.drawable.shape51),
                buildDefaultInkSticker(context,R.string.shape52,R.drawable.shape52),
                buildDefaultInkSticker(context,R.string.shape53,R.drawable.shape53),
                buildDefaultInkSticker(context,R.string.shape54,R.drawable.shape54),
                buildDefaultInkSticker(context,R.string.shape55,R.drawable.shape55),
                buildDefaultInkSticker(context,R.string.shape56,R.drawable.shape56),
                buildDefaultInkSticker(context,R.string.shape57,R.drawable.shape57),
                buildDefaultInkSticker(context,R.string.shape58,R.drawable.shape58),
                buildDefaultInkSticker(context,R.string.shape59,R.drawable.shape59),
                buildDefaultInkSticker(context,R.string.shape60,R.drawable.shape60),
                buildDefaultInkSticker(context,R.string.shape61,R.drawable.shape61),
                buildDefaultInkSticker(context,R.string.shape62,R.drawable.shape62),
                buildDefaultInkSticker(context,R.string.shape63,R.drawable.shape63),
                buildDefaultInkSticker(context,R.string.shape64,R.drawable.shape64)

        };

        config.add(stickers);

        CustomStickerCategory customStickerCategory = new CustomStickerCategory(
                context.getString(R.string.imgly_sticker_category_name_shapes),
                R.string.imgly_sticker_category_name_shapes,
                ImageSource.create(R.drawable.imgly_shapes),
                fromAssetToItem(new ArrayList<>(Arrays.asList(stickers))));
        customStickerCategory.setDefaultContent(true);

        return customStickerCategory;
    }

    /**
     * Same pattern for the thanks set. String names and drawables are paired by position in the
     * array, and the icon reuses the first drawable, tanks1.
     */
    StickerCategoryItem getthanksgivingStickers(ConfigMap<ImageStickerAsset> config) {
        ImageStickerAsset[] stickers = {
                buildDefaultInkSticker(context, R.string.thanks1, R.drawable.tanks1),
                buildDefaultInkSticker(context,R.string.thanks2,R.drawable.tanks2),
                buildDefaultInkSticker(context,R.string.thanks3,R.drawable.tanks3),
                buildDefaultInkSticker(context,R.string.thanks4,R.drawable.tanks4),
                buildDefaultInkSticker(context,R.string.thank5,R.drawable.tanks5),
                buildDefaultInkSticker(context,R.string.thanks6,R.drawable.tanks6),
                buildDefaultInkSticker(context,R.string.thanks7,R.drawable.tanks7),
                buildDefaultInkSticker(context,R.string.thanks8,R.drawable.tanks8),
                buildDefaultInkSticker(context,R.string.thanks9,R.drawable.tanks9),
                buildDefaultInkSticker(context,R.string.thanks10,R.drawable.tanks10),
                buildDefaultInkSticker(context,R.string.thanks11,R.drawable.tanks11),
                buildDefaultInkSticker(context,R.string.thanks12,R.drawable.tanks12),
                buildDefaultInkSticker(context,R.string.thanks13,R.drawable.tanks13),
                buildDefaultInkSticker(context,R.string.thanks14,R.drawable.tanks14),
                buildDefaultInkSticker(context,R.string.thanks15,R.drawable.tanks15),
                buildDefaultInkSticker(context,R.string.thanks16,R.drawable.tanks16),
                buildDefaultInkSticker(context,R.string.thanks17,R.drawable.tanks17),
                buildDefaultInkSticker(context,R.string.thanks18,R.drawable.tanks18),
                buildDefaultInkSticker(context,R.string.thanks19,R.drawable.tanks19),
                buildDefaultInkSticker(context,R.string.thanks20,R.drawable.tanks20),
                buildDefaultInkSticker(context,R.string.thanks21,R.drawable.tanks21),
                buildDefaultInkSticker(context,R.string.thanks22,R.drawable.tanks22),
                buildDefaultInkSticker(context,R.string.thanks23,R.drawable.tanks23),
                buildDefaultInkSticker(context,R.string.thanks24,R.drawable.tanks24),
                buildDefaultInkSticker(context,R.string.thanks25,R.drawable.tanks25),
                buildDefaultInkSticker(context,R.string.thanks26,R.drawable.tanks26),
                buildDefaultInkSticker(context,R.string.thanks27,R.drawable.tanks27),
                buildDefaultInkSticker(context,R.string.thanks28,R.drawable.tanks28),
                buildDefaultInkSticker(context,R.string.thanks29,R.drawable.tanks29),
                buildDefaultInkSticker(context,R.string.thanks30,R.drawable.tanks30),
                buildDefaultInkSticker(context,R.string.thanks36,R.drawable.tanks36),
                buildDefaultInkSticker(context,R.string.thanks37,R.drawable.tanks37),
                buildDefaultInkSticker(context,R.string.thanks38,R.drawable.tanks38),
                buildDefaultInkSticker(context,R.string.thanks39,R.drawable.tanks39),
                buildDefaultInkSticker(context,R.string.thanks40,R.drawable.tanks40),
                buildDefaultInkSticker(context,R.string.thanks41,R.drawable.tanks41),
                buildDefaultInkSticker(context,R.string.thanks42,R.drawable.tanks42),
                buildDefaultInkSticker(context,R.string.thanks43,R.drawable.tanks43),
                buildDefaultInkSticker(context,R.string.thanks44,R.drawable.tanks44),
                buildDefaultInkSticker(context,R.string.thanks45,R.drawable.tanks45),
                buildDefaultInkSticker(context,R.string.thanks46,R.drawable.tanks46),
                buildDefaultInkSticker(context,R.string.thanks47,R.drawable.tanks47),
                buildDefaultInkSticker(context,R.string.thanks48,R.drawable.tanks48),
                buildDefaultInkSticker(context,R.string.thanks49,R.drawable.tanks49),
                buildDefaultInkSticker(context,R.string.thanks50,R.drawable.tanks50),
                buildDefaultInkSticker(context,R.string.thanks51,R.drawable.tanks51),
                buildDefaultInkSticker(context,R.string.thanks52,R.drawable.tanks52),
                buildDefaultInkSticker(context,R.string.thanks53,R.drawable.tanks53),
                buildDefaultInkSticker(context,R.string.thanks54,R.drawable.tanks54),
                buildDefaultInkSticker(context,R.string.thanks55,R.drawable.tanks55),
                buildDefaultInkSticker(context,R.string.thanks56,R.drawable.tanks56),
                buildDefaultInkSticker(context,R.string.thanks57,R.drawable.tanks57),
                buildDefaultInkSticker(context,R.string.thanks58,R.drawable.tanks58),
                buildDefaultInkSticker(context,R.string.thanks59,R.drawable.tanks59),
                buildDefaultInkSticker(context,R.string.thanks60,R.drawable.tanks60)

        };

        // Stickers are registered before the category is built, in the same order as the other
        // built-in getters.
        config.add(stickers);
        CustomStickerCategory customStickerCategory  = new CustomStickerCategory(
                context.getString(R.string.imgly_sticker_category_name_thanks),
                R.string.imgly_sticker_category_name_thanks,
                ImageSource.create(R.drawable.tanks1),
                fromAssetToItem(new ArrayList<>(Arrays.asList(stickers))));

        customStickerCategory.setDefaultContent(true);

        return customStickerCategory;

    }

    /**
     * Called only for the special-cased cloud sticker. It sets no-options mode and no flags.
     */
    private static CustomSticker buildSticker(String name, ImageSource imageSource){
        return new CustomSticker(name, imageSource, ImageStickerAsset.OPTION_MODE.NO_OPTIONS);
    }

    /**
     * The name is resolved to a string at build time, so it follows the locale in effect then. The
     * image is passed as a drawable resource id rather than an ImageSource.
     */
    private static CustomSticker buildDefaultInkSticker(Context context, int name, int imageSourceInt) {
        // Ink mode, like the user-made and downloaded cloud stickers.
        CustomSticker customSticker = new CustomSticker(context.getString(name), imageSourceInt, ImageStickerAsset.OPTION_MODE.INK_STICKER);
        customSticker.setDefaultContent(true);
        return customSticker;
    }

    /**
     * Public builder that also sets the user-generated flag. This is what tells these stickers
     * apart from cloud ink stickers made by buildCustomInkSticker, which sets no flag.
     */
    public static CustomSticker buildUserGeneratedInkSticker(String name, ImageSource imageSourceInt) {
        CustomSticker customSticker = new CustomSticker(name, imageSourceInt, ImageStickerAsset.OPTION_MODE.INK_STICKER);
        customSticker.setUserGenerated(true);
        return customSticker;
    }


    /**
     * Public builder for plain ink stickers with no extra flags, used here for downloaded cloud
     * stickers.
     */
    public static CustomSticker buildCustomInkSticker(String name, ImageSource imageSourceInt) {
        return new CustomSticker(name, imageSourceInt, ImageStickerAsset.OPTION_MODE.INK_STICKER);
    }

    /**
     * Turns assets into list items in the same order. A CustomSticker asset keeps its loading
     * flag, while any other asset type is treated as not loading.
     */
    private static ArrayList<ImageStickerItem> fromAssetToItem(ArrayList<ImageStickerAsset> assets) {
        ArrayList<ImageStickerItem> items = new ArrayList<>(assets.size());
        for (ImageStickerAsset asset : assets) {
            ImageStickerItem item;
            if (asset instanceof CustomSticker) {
                CustomSticker sticker = (CustomSticker) asset;
                // The sticker id fills both of the first two constructor arguments, and the source
                // is null for placeholders.
                item = new CustomStickerItem(sticker.getId(), sticker.getId(), sticker.getStickerSource(), sticker.isLoading());
            } else {
                item = new CustomStickerItem(asset.getId(), asset.getId(), asset.getStickerSource(), false);
            }
            try {
                //It is necessary to prevent missing the asset thumbnail from crashing the app.
                if (item.getThumbnailBitmap() != null)
                {
                    items.add(item);
                }
            } catch (Exception e) {
                // A thumbnail load that throws only prints the stack trace. The item is skipped
                // and the loop continues with the next asset.
                e.printStackTrace();
            }
        }
        // May be shorter than the input, or even empty, when thumbnails are missing, but it is
        // never null.
        return items;
    }
}
