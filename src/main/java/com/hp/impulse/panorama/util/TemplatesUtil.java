/*
 * Builds the list of photo templates shown in the editor, either from image files in a local
 * template directory or from the cloud asset categories in the database. A feature check picks the
 * source on each call. Cloud templates must pass locale, app version and device filters and must
 * have both their thumbnail and image files on disk. addClearTemplateItem can then put a no-frame
 * entry at the front of the result.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.cloudAssets.Template;
import com.hp.impulse.panorama.cloudAssets.TemplateCategory;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.database.CloudAssetsDbHelper;
import com.hp.impulse.panorama.view.editor.TemplateAsset;
import com.hp.impulselib.device.SprocketDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class TemplatesUtil {
    private Context context;

    public TemplatesUtil(Context context) {
        this.context = context;
    }

    public ArrayList<TemplateAsset> getTemplatesFromCurrentCloudAssets(SprocketDevice device) {
        ArrayList<TemplateAsset> templatesList = null;
        if (FeaturesController.get().isLocalTemplateEnabled(context)) {
            // Locally sourced templates have no thumbnail source, only the image path, while cloud
            // ones carry both.
            templatesList = getTemplates(context);
        } else {
            List<TemplateCategory> templateCategories = CloudAssetsDbHelper.getInstance().getCurrentTemplateCategories();
            templatesList = getTemplatesFromCloudAssets(templateCategories, device);
        }

        return templatesList;
    }

    /**
     * Inserts at index 0, shifting the existing entries, and returns the same mutated list;
     * calling it twice adds two clear items.
     */
    public ArrayList<TemplateAsset> addClearTemplateItem(ArrayList<TemplateAsset> templatesList) {
        //Add clear template element at the beginning of list
        templatesList.add(0, buildTemplateConfig("ClearTemplateItem", ImageSource.create(R.drawable.thumb_0_no_frame), null));

        return templatesList;
    }

    private ArrayList<TemplateAsset> getTemplates(Context context) {
        ArrayList<TemplateAsset> templateArrayList = null;

        templateArrayList = new ArrayList<>();

        File templateDir = FileUtil.getTemplateDirectory(context);

        if (templateDir.exists()) {
            File[] fileArray = templateDir.listFiles();

            // Ids count from 1 in listFiles order, so the third file returned gets id 3. That
            // order is not guaranteed by the file system.
            for (int i = 0; i < fileArray.length; i++) {
                TemplateAsset templateAsset = buildTemplateConfig(String.valueOf(i + 1), null, fileArray[i].toString());

                templateArrayList.add(templateAsset);
            }
        }

        return templateArrayList;
    }

    private ArrayList<TemplateAsset> getTemplatesFromCloudAssets(List<TemplateCategory> templateCategories, SprocketDevice device) {
        ArrayList<TemplateAsset> templatesArrayList = new ArrayList<>();
        Locale locale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String version = VersionUtil.getAdjustedAppVersion(context);

        for (TemplateCategory category : templateCategories) {
            // A template is kept only if both its category and the template itself pass the filter
            // for the current locale, adjusted app version and device.
            if (AssetFilterUtil.isAssetFiltered(category, locale, version, device)) {
                for (Template template : category.getTemplates()) {
                    if (AssetFilterUtil.isAssetFiltered(template, locale, version, device)) {
                        String templateThumbPath = template.getThumbPath();
                        String templateAssetPath = template.getAssetPath();
                        String templateAssetName = FileUtil.getFileNameWithoutExtension(template.getAssetImageFileName());

                        if (templateThumbPath != null && templateAssetPath != null) {
                            File thumbFile = new File(templateThumbPath);
                            File templateFile = new File(templateAssetPath);

                            // Entries whose thumbnail or image file is not yet on disk are skipped
                            // silently, so a template appears only after both files are present.
                            if (thumbFile.exists() && templateFile.exists()) {
                                ImageSource thumbImageSource = ImageSource.create(thumbFile);

                                TemplateAsset templateItem = buildTemplateConfig(templateAssetName, thumbImageSource, templateAssetPath);
                                templatesArrayList.add(templateItem);
                            }
                        }
                    }
                }
            }
        }

        return templatesArrayList;
    }

    private TemplateAsset buildTemplateConfig(String itemId, ImageSource thumb, String templatePath) {
        return new TemplateAsset(itemId, thumb, templatePath);
    }
}
