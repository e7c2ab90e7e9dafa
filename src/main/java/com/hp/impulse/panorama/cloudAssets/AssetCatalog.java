/*
 * Top-level catalog parsed from JSON, holding sticker, frame and template category lists plus the
 * icon URL, version and publish epoch. init trims each list in place, in the order stickers,
 * frames, templates. A category stays, and gets its own init with the locale and device type, when
 * AssetFilterUtil.isAssetFiltered returns true, and is removed otherwise. Lists read before init
 * still hold every parsed category. getImageContent and getImageFilePaths cover only the catalog
 * icon; the categories report their own images.
 */
package com.hp.impulse.panorama.cloudAssets;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.hp.impulse.panorama.util.AssetFilterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AssetCatalog implements AssetImageContent {

    /**
     * keyId, iconPath, catalogState, updateLocale and updateVersion have no serialization
     * annotations and are set through their setters.
     */
    private Long keyId;
    private String iconPath;

    /**
     * Boxed, so it reads null until setCatalogState runs. The setter takes a primitive int, so it
     * cannot set the field back to null.
     */
    private Integer catalogState;
    private String updateLocale = null;
    private String updateVersion = null;

    @SerializedName("catalog_icon_url")
    @Expose
    private String iconUrl;

    /**
     * Stays null when the JSON lacks this key; init skips a null list and the getter swaps in an
     * empty one.
     */
    @SerializedName("sticker_categories")
    @Expose
    private List<StickerCategory> stickerCategories = null;

    @SerializedName("frame_categories")
    @Expose
    private List<FrameCategory> frameCategories = null;

    /**
     * The JSON key "serialization_categories" fills the template list; the key and field names
     * differ.
     */
    @SerializedName("serialization_categories")
    @Expose
    private List<TemplateCategory> templateCategories = null;

    @SerializedName("version")
    @Expose
    private Integer version;

    @SerializedName("publish_epoch_time_utc")
    @Expose
    private Long updateEpoch;

    /**
     * Iterator.remove lets entries be dropped during the walk; removing through the list inside a
     * for-each would throw ConcurrentModificationException. Lists that are null are skipped, not
     * created.
     */
    public void init(Context context, Locale currentLocale, String deviceType) {
        if (stickerCategories != null) {
            Iterator<StickerCategory> iterator = stickerCategories.iterator();
            while (iterator.hasNext()) {
                StickerCategory category = iterator.next();
                // A true result keeps and initialises the category, and a false result removes it.
                // For example, if two of five sticker categories return false, three remain.
                if (AssetFilterUtil.isAssetFiltered(category, currentLocale, deviceType)) {
                    category.init(currentLocale, deviceType);
                } else {
                    iterator.remove();
                }
            }
        }

        if (frameCategories != null) {
            Iterator<FrameCategory> iterator = frameCategories.iterator();
            while (iterator.hasNext()) {
                FrameCategory category = iterator.next();
                if (AssetFilterUtil.isAssetFiltered(category, currentLocale, deviceType)) {
                    // Only frame categories receive the Context in their init.
                    category.init(context, currentLocale, deviceType);
                } else {
                    iterator.remove();
                }
            }
        }

        if (templateCategories != null) {
            Iterator<TemplateCategory> iterator = templateCategories.iterator();
            while (iterator.hasNext()) {
                TemplateCategory category = iterator.next();
                if (AssetFilterUtil.isAssetFiltered(category, currentLocale, deviceType)) {
                    category.init(currentLocale, deviceType);
                } else {
                    iterator.remove();
                }
            }
        }
    }

    public Long getKeyId() {
        return keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Long getUpdateEpoch() {
        return updateEpoch;
    }

    public void setUpdateEpoch(Long updateEpoch) {
        this.updateEpoch = updateEpoch;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Never returns null. It returns the live list, so adding to or removing from it changes this
     * catalog.
     */
    public List<StickerCategory> getStickerCategories() {
        if (stickerCategories == null) {
            stickerCategories = new ArrayList<>();
        }
        return stickerCategories;
    }

    public void setStickerCategories(List<StickerCategory> stickerCategories) {
        this.stickerCategories = stickerCategories;
    }

    public List<FrameCategory> getFrameCategories() {
        if (frameCategories == null) {
            frameCategories = new ArrayList<>();
        }
        return frameCategories;
    }

    public void setFrameCategories(List<FrameCategory> frameCategories) {
        this.frameCategories = frameCategories;
    }

    public List<TemplateCategory> getTemplateCategories() {
        if (templateCategories == null) {
            templateCategories = new ArrayList<>();
        }
        return templateCategories;
    }

    public void setTemplateCategories(List<TemplateCategory> templateCategories) {
        this.templateCategories = templateCategories;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    @Override
    public List<ImageContent> getImageContent(final ImageContentOnSetPathCallback onSetPathCallback) {
        List<ImageContent> imageContentList = new ArrayList<>();

        // The icon is queued only while iconPath is null, so after the callback stores a path the
        // list comes back empty.
        if (getIconPath() == null) {
            imageContentList.add(new ImageContent(new ImageContentCallback() {
                @Override
                public void setPath(String path) {
                    setIconPath(path);
                }

                @Override
                public String getUrl() {
                    return getIconUrl();
                }
            }, onSetPathCallback));
        }

        return imageContentList;
    }

    @Override
    public String[] getImageFilePaths() {
        // A single slot, which is null until the icon has been stored.
        return new String[]{getIconPath()};
    }

    public String getUpdateLocale() {
        return updateLocale;
    }

    public void setUpdateLocale(String updateLocale) {
        this.updateLocale = updateLocale;
    }

    public Integer getCatalogState() {
        return catalogState;
    }

    /**
     * Takes an int and boxes it into the Integer field.
     */
    public void setCatalogState(int catalogState) {
        this.catalogState = catalogState;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }
}
