/*
 * A template category read by Gson. init keeps only templates for which
 * AssetFilterUtil.isAssetFiltered returns true for the given locale and country, and initializes
 * the ones it keeps.
 */
package com.hp.impulse.panorama.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.hp.impulse.panorama.util.AssetFilterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TemplateCategory extends AssetCategory {
    @Expose
    @SerializedName("serialization_assets")
    private List<Template> templates = null;

    public List<Template> getTemplates() {
        // Stores an empty list when none was loaded, so callers never get null and later additions
        // go into the stored list.
        if (templates == null) {
            templates = new ArrayList<>();
        }
        return templates;
    }

    public void setTemplates(List<Template> templates) {
        this.templates = templates;
    }

    public void init(Locale locale, String countryCode) {
        setAssetType(AssetType.TEMPLATE);
        if (templates != null) {
            // Removes through the iterator so the list can shrink during the loop; a null list is
            // left as it is.
            Iterator<Template> iterator = templates.iterator();
            while (iterator.hasNext()) {
                Template template = iterator.next();
                if (AssetFilterUtil.isAssetFiltered(template, locale, countryCode)) {
                    template.init();
                } else {
                    iterator.remove();
                }
            }
        }
    }
}
