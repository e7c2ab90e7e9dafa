/*
 * Records which photo-editor adjustments were applied, reading them from a SettingsList of editor
 * state models, and turns them into one analytics string. The constructor or
 * addMoreEmbellishmentsData copies color, filter, frame, layer, crop, brush, photo-fix and
 * template state into fields. setRotated, setResized and setReset record preview edits separately.
 * toMap builds a ComponentModel list from each field that holds a non-default value, copies
 * sources over from template components, orders the entries by Category and writes them as text.
 * Frame and sticker entries get a version looked up in CloudAssetsDbHelper, while isEmpty and
 * getEmbellishmentsCount read the same fields to decide what was used.
 */
package com.hp.impulse.panorama.model;

import android.text.TextUtils;

import com.hp.impulse.panorama.cloudAssets.Frame;
import com.hp.impulse.panorama.cloudAssets.Sticker;
import com.hp.impulse.panorama.database.CloudAssetsDbHelper;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.view.editor.ComponentModel;
import com.hp.impulse.panorama.view.editor.PhotoFixSettings;
import com.hp.impulse.panorama.view.editor.TemplateConfig;
import com.hp.impulse.panorama.view.editor.TemplateSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

public class EmbellishmentsMetricsData implements Serializable {

    /**
     * Key written before a frame or sticker version in the output, as in ", cas_version:3".
     */
    private static final String CAS_VERSION = "cas_version";
    private static final String NAME_LABEL = "name";
    private static final String CATEGORY_LABEL = "category";
    private static final String SOURCE_LABEL = "source";
    private static final String SPROCKET_EMBELLISHMENTS_LABEL = "sprocket_embellishments";
    private static final String UNKNOWN_FONT_STRING = "UNKNOWN_FONT";
    private static final String PHOTOFIX_LABEL = "Auto-fix";
    /**
     * Crop ratio treated as the default, so setUsedTransforms ignores it and no Crop entry is
     * reported for it.
     */
    private static final String RATIO_2_3 = "2:3";
    private static final String ROTATE_LABEL = "Rotate";
    private static final String RESIZE_LABEL = "Resize";
    private static final String RESET_LABEL = "Reset";

    /**
     * A zero in any numeric field means unused: isEmpty, getEmbellishmentsCount and
     * getEmbellishmentsString all skip fields equal to 0.
     */
    private float mBrightness = 0;
    private float mContrast = 0;
    private float mSaturation = 0;
    private int mBrushColor = 0;
    private float mBrushSize = 0;
    private float mBrushHardness = 0;
    /**
     * Empty strings mean no filter, frame or crop was recorded; the setters only overwrite them
     * with a non-empty, non-default id.
     */
    private String filter = "";
    private String frameId = "";
    /**
     * Sets, so the same sticker or font used on several layers is counted and reported once.
     */
    private HashSet<String> stickersId = new HashSet<>();
    private HashSet<String> fontsId = new HashSet<>();
    private String mAspectConfig = "";
    private boolean usedPhotoFix = false;
    private boolean mRotated;
    private boolean mResized;
    private boolean mReset;

    /**
     * Stays null until a selected template is seen; null is what isEmpty and
     * getEmbellishmentsCount treat as no template.
     */
    private String usedTemplateConfigName;
    /**
     * Components from the template settings; convertToString copies their sources onto matching
     * output entries.
     */
    private ArrayList<ComponentModel> templateConfigComponents;

    public EmbellishmentsMetricsData() {

    }

    public EmbellishmentsMetricsData(SettingsList settingsList) {
        this();
        setEmbellishmentsData(settingsList);
    }

    /**
     * Merges every settings model into the fields, and repeated calls through
     * addMoreEmbellishmentsData follow mixed rules. Sticker and font ids accumulate. Filter, frame
     * and crop keep their old value unless a new non-default id arrives. Color adjustments, photo
     * fix and template components are overwritten every time. Brush values change only when a
     * color other than -1 is set, and the template name changes only when a template is selected.
     */
    private void setEmbellishmentsData(SettingsList settingsList) {
        ColorAdjustmentSettings coloradjustment = settingsList.getSettingsModel(ColorAdjustmentSettings.class);
        FilterSettings filterSettings = settingsList.getSettingsModel(FilterSettings.class);
        FrameSettings frameSettings = settingsList.getSettingsModel(FrameSettings.class);
        LayerListSettings layerListSettings = settingsList.getSettingsModel(LayerListSettings.class);
        TransformSettings transformSettings = settingsList.getSettingsModel(TransformSettings.class);
        BrushSettings brushSettings = settingsList.getSettingsModel(BrushSettings.class);
        // Local copy that shadows the field; it reaches the field through setUsedPhotoFix below.
        boolean usedPhotoFix = settingsList.getSettingsModel(PhotoFixSettings.class).getEnabled();
        TemplateConfig templateConfig = settingsList.getSettingsModel(TemplateSettings.class).getSelectedTemplateConfig();
        ArrayList<ComponentModel> componentModels = settingsList.getSettingsModel(TemplateSettings.class).getTemplateConfigComponents();

        setUsedColorAdjustments(coloradjustment);
        setUsedFilters(filterSettings);
        setUsedFrames(frameSettings);
        setUsedStickersAndFonts(layerListSettings);
        setUsedTransforms(transformSettings);
        setUsedBrush(brushSettings);
        setUsedPhotoFix(usedPhotoFix);
        // With no selected template, an earlier template name stays in place.
        if (templateConfig != null) {
            setUsedTemplateConfigName(templateConfig.getName());
        }
        // Replaced even when null or empty; convertToString skips source copying in that case.
        setTemplateConfigComponents(componentModels);

    }

    private void setUsedBrush(BrushSettings brushSettings) {
        // A brush color of -1 is taken as no brush, so all three brush fields keep their previous
        // values (0 on a fresh object).
        if (brushSettings.getBrushColor() != -1) {
            mBrushColor = brushSettings.getBrushColor();
            mBrushSize = brushSettings.getBrushSize();
            mBrushHardness = brushSettings.getBrushHardness();
        }
    }

    /**
     * Copied without checks, so a later call with zero values clears what an earlier call stored.
     */
    private void setUsedColorAdjustments(ColorAdjustmentSettings coloradjustment) {
        mBrightness = coloradjustment.getBrightness();
        mContrast = coloradjustment.getContrast();
        mSaturation = coloradjustment.getSaturation();
    }

    private void setUsedFilters(FilterSettings filterSettings) {
        String filterId = filterSettings.getFilter().getId();

        // The "imgly_filter_none" id is the no-filter choice and is skipped just like an empty id.
        if (!TextUtils.isEmpty(filterId) && !"imgly_filter_none".equals(filterId))
            filter = filterId;
    }


    private void setUsedFrames(FrameSettings frameSettings) {
        String frameConfigId = frameSettings.getFrameConfig().getId();

        // The "imgly_frame_none" id means no frame and is skipped like an empty id.
        if (!TextUtils.isEmpty(frameConfigId) && !"imgly_frame_none".equals(frameConfigId))
            frameId = frameConfigId;
    }

    private void setUsedTemplateConfigName(String configName) {

        usedTemplateConfigName = configName;
    }

    private void setTemplateConfigComponents(ArrayList<ComponentModel> configComponents) {

        templateConfigComponents = configComponents;
    }


    /**
     * Walks every layer. Text layers add their font id, or UNKNOWN_FONT_STRING when the text has
     * no font, and image sticker layers add their sticker id. Other layer types are ignored.
     */
    private void setUsedStickersAndFonts(LayerListSettings layerListSettings) {

        for (AbsLayerSettings layerSettings : layerListSettings.getLayerSettingsList()) {
            if (layerSettings instanceof TextLayerSettings) {
                FontAsset font = ((TextLayerSettings) layerSettings).getStickerConfig().getFont();
                if (font != null) {
                    fontsId.add(font.getId());
                } else {
                    fontsId.add(UNKNOWN_FONT_STRING);
                }
            } else if (layerSettings instanceof ImageStickerLayerSettings) {
                ImageStickerAsset sticker = ((ImageStickerLayerSettings) layerSettings).getStickerConfig();
                stickersId.add(sticker.getId());
            }
        }
    }

    private void setUsedTransforms(TransformSettings transformSettings) {
        String aspectConfigId = transformSettings.getAspectConfig().getId();
        if (!TextUtils.isEmpty(aspectConfigId) && !aspectConfigId.equals(RATIO_2_3))
            mAspectConfig = aspectConfigId;
    }

    /**
     * True only when every field still holds its unused value; toMap returns an empty map in that
     * case.
     */
    public boolean isEmpty() {

        return mBrightness == 0 && mContrast == 0 && mSaturation == 0 &&
                TextUtils.isEmpty(frameId) && TextUtils.isEmpty(filter) &&
                stickersId.isEmpty() && fontsId.isEmpty() &&
                TextUtils.isEmpty(mAspectConfig) &&
                mBrushColor == 0 && mBrushSize == 0 && mBrushHardness == 0 &&
                usedTemplateConfigName == null &&
                !usedPhotoFix && !mRotated && !mResized && !mReset;
    }

    /**
     * Merges another editor state into this object; see setEmbellishmentsData for which fields
     * accumulate and which are overwritten.
     */
    public void addMoreEmbellishmentsData(SettingsList settingsList) {

        setEmbellishmentsData(settingsList);
    }

    /**
     * map method for listing all the relevant Embellishments Data
     * @return map holding the embellishments string, empty if nothing was used
     */
    public Map<String, String> toMap() {

        Map<String, String> map = new HashMap<>();

        if(!isEmpty()){

            // The map holds at most this single key, whose value is the joined component string.
            map.put(SPROCKET_EMBELLISHMENTS_LABEL, getEmbellishmentsString());
        }
        return map;
    }

    private String convertToString(ArrayList<ComponentModel> componentModelList) {

        // A null or empty list yields an empty string before any source copying or formatting.
        if (componentModelList == null || componentModelList.size() == 0) {
            return "";
        }
        /*
         * replacing the source value for the component with source value from template if both the name and category
         * of a source from template matching with the component
         */
        if(templateConfigComponents != null && templateConfigComponents.size() > 0){
            // Each template component updates only the first entry with the same category and a
            // case-insensitively equal name; the ComponentModel objects in the passed list are
            // changed in place, and unmatched entries keep their source.
            for(ComponentModel tComponent : templateConfigComponents){
                for(ComponentModel componentModel : componentModelList){
                    if(componentModel.getCategory() == tComponent.getCategory()
                            && componentModel.getName().equalsIgnoreCase(tComponent.getName())){
                        componentModel.setSource(tComponent.getSource());
                        break;
                    }
                }
            }
        }
        StringBuilder componentBuilder = new StringBuilder();

        //populate in the order of the Categories defined in Category Enum.
        for (Category category : Category.values()) {
            // Output follows Category declaration order, not insertion order: brush Color is added
            // before Size but is written after Hardness.
            for (ComponentModel componentModel : componentModelList) {
                // Category labels are all distinct even ignoring case, so each entry matches
                // exactly one category and is written once.
                if (category.label.equalsIgnoreCase(componentModel.getCategory().label)) {
                    // Entries are joined with ";" and fields within an entry with ", ", for
                    // example "name:0.25, category:Brightness, source:User;name:Auto-fix,
                    // category:Edit, source:User".
                    componentBuilder.append((componentBuilder.length() > 0) ? ";" : "");
                    componentBuilder.append(NAME_LABEL).append(":").append(componentModel.getName());
                    componentBuilder.append(", ").append(CATEGORY_LABEL).append(":");
                    // Frame and sticker entries append a version from the local cloud-asset
                    // database, looked up by the entry's name, which is the frame or sticker id.
                    if (componentModel.getCategory() == Category.FRAME_CATEGORY) {
                        componentBuilder.append(componentModel.getCategory().label)
                                .append(getFrameVersion(componentModel.getName()));
                    } else if (componentModel.getCategory() == Category.STICKER_CATEGORY) {
                        componentBuilder.append(componentModel.getCategory().label)
                                .append(getStickerVersion(componentModel.getName()));
                    } else {
                        componentBuilder.append(componentModel.getCategory().label);
                    }
                    componentBuilder.append(", ").append(SOURCE_LABEL).append(":").append(componentModel.getSource().getLabel());
                }
            }
        }


        String componentsStr = componentBuilder.toString();
        Log.d("SPROCKET_LOG", "EmbellishmentsMetricsData:convertToString:NEW " + componentsStr);
        return componentsStr;
    }

    /**
     *
     * @return total Embellishments Count
     */
    public int getEmbellishmentsCount(){

        int count = 0 ;
        if(mBrightness != 0){
            count ++;
        }
        if(mContrast != 0){
            count ++;
        }
        if(mSaturation != 0){
            count ++;
        }
        if(mBrushColor != 0){
            count ++;
        }
        if(mBrushSize != 0){
            count ++;
        }
        if(mBrushHardness != 0){
            count ++;
        }
        if(!TextUtils.isEmpty(frameId)){
            count ++;
        }
        if(!TextUtils.isEmpty(filter)){
            count ++;
        }
        if(!stickersId.isEmpty()){
            // The loops add the set sizes one by one.
            for(String sticker : stickersId){
                count ++;
            }
        }
        if(!fontsId.isEmpty()){
            for(String font : fontsId){
                count ++;
            }
        }
        if(!TextUtils.isEmpty(mAspectConfig)){
            count ++;
        }
        if(usedPhotoFix){
            count ++;
        }
        if(usedTemplateConfigName != null){
            count ++;
        }
        if(mRotated){
            count ++;
        }
        if(mResized){
            count ++;
        }
        if(mReset){
            count++;
        }
        return count;
    }

    /**
     * Builds one ComponentModel per used field, with the value as its name: numbers go through
     * Float.toString or Integer.toString, so a brightness of 0.25 becomes "0.25". The template
     * entry gets Source.NULL and all others Source.USER, until convertToString copies sources from
     * matching template components.
     */
    private String getEmbellishmentsString() {

        ArrayList<ComponentModel> components = new ArrayList<>();
        if (mBrightness != 0) {
            components.add(new ComponentModel(Category.COLOR_ADJUSTMENTS_BRIGHTNESS_CATEGORY,
                    Float.toString(mBrightness), Source.USER));
        }
        if (mContrast != 0) {
            components.add(new ComponentModel(Category.COLOR_ADJUSTMENTS_CONTRAST_CATEGORY,
                    Float.toString(mContrast), Source.USER));
        }
        if (mSaturation != 0)
            components.add(new ComponentModel(Category.COLOR_ADJUSTMENTS_SATURATION_CATEGORY,
                    Float.toString(mSaturation), Source.USER));
        if (mBrushColor != 0)
            components.add(new ComponentModel(Category.BRUSH_COLOR_CATEGORY,
                    Integer.toString(mBrushColor), Source.USER));
        if (mBrushSize != 0)
            components.add(new ComponentModel(Category.BRUSH_SIZE_CATEGORY,
                    Float.toString(mBrushSize), Source.USER));
        if (mBrushHardness != 0)
            components.add(new ComponentModel(Category.BRUSH_HARDNESS_CATEGORY,
                    Float.toString(mBrushHardness), Source.USER));
        if (!TextUtils.isEmpty(frameId)) {
            components.add(new ComponentModel(Category.FRAME_CATEGORY, frameId, Source.USER));
        }
        if (!TextUtils.isEmpty(filter)) {
            components.add(new ComponentModel(Category.FILTER_CATEGORY, filter, Source.USER));
        }
        for (String s : stickersId) {
            components.add(new ComponentModel(Category.STICKER_CATEGORY, s, Source.USER));
        }
        for (String f : fontsId) {
            components.add(new ComponentModel(Category.FONT_CATEGORY, f, Source.USER));
        }

        if (!TextUtils.isEmpty(mAspectConfig)) {
            components.add(new ComponentModel(Category.TRANSFORM_CROP_CATEGORY, mAspectConfig, Source.USER));
        }
        if (usedPhotoFix) {
            components.add(new ComponentModel(Category.EDIT_CATEGORY, PHOTOFIX_LABEL, Source.USER));
        }
        if(usedTemplateConfigName != null){
            // The label of Source.NULL is written out as the text "null".
            components.add(new ComponentModel(Category.TEMPLATE_CATEGORY, usedTemplateConfigName, Source.NULL));
        }
        if (mRotated) {
            components.add(new ComponentModel(Category.EDIT_IN_PREVIEW_CATEGORY, ROTATE_LABEL, Source.USER));
        }
        if (mResized) {
            components.add(new ComponentModel(Category.EDIT_IN_PREVIEW_CATEGORY, RESIZE_LABEL, Source.USER));
        }
        if (mReset) {
            components.add(new ComponentModel(Category.EDIT_IN_PREVIEW_CATEGORY, RESET_LABEL, Source.USER));
        }
        // With nothing added the result is empty; convertToString would also return an empty
        // string for an empty list.
        if(components.size() > 0){
            return convertToString(components);
        }else{
            return "";
        }
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Returns the version with its own leading ", " separator, so convertToString can append it
     * right after the category label, or an empty string when no frame of that name is stored.
     */
    private String getFrameVersion(String frameId) {
        CloudAssetsDbHelper cloudAssetsDbHelper = CloudAssetsDbHelper.getInstance();
        Frame frame = cloudAssetsDbHelper.getFrameByName(frameId);

        if (frame != null) {
            return ", " + CAS_VERSION+":"+frame.getVersionNum().toString();
        }
        return "";
    }

    /**
     * Same lookup as getFrameVersion, against stored stickers.
     */
    private String getStickerVersion(String stickerId) {
        CloudAssetsDbHelper cloudAssetsDbHelper = CloudAssetsDbHelper.getInstance();
        Sticker sticker = cloudAssetsDbHelper.getStickerByName(stickerId);
        if (sticker != null) {
            return ", " + CAS_VERSION+":"+sticker.getVersionNum().toString();
        }
        return "";
    }

    /**
     * Preview edits are set only through these setters; setEmbellishmentsData never reads or
     * clears them.
     */
    public void setRotated(boolean rotated) {
        mRotated = rotated;
    }

    public void setResized(boolean resized) {
        mResized = resized;
    }

    public void setReset(boolean reset) {
        mReset = reset;
    }
    private void setUsedPhotoFix(boolean used) {
        this.usedPhotoFix = used;
    }

    /**
     * Declaration order sets the order of entries in the output, and each label is written after
     * "category:"; labels must stay distinct ignoring case so that convertToString writes each
     * entry once.
     */
    public enum Category {

        COLOR_ADJUSTMENTS_BRIGHTNESS_CATEGORY("Brightness"),
        COLOR_ADJUSTMENTS_CONTRAST_CATEGORY("Contrast"),
        COLOR_ADJUSTMENTS_SATURATION_CATEGORY("Saturation"),
        BRUSH_SIZE_CATEGORY("Size"),
        BRUSH_HARDNESS_CATEGORY("Hardness"),
        BRUSH_COLOR_CATEGORY("Color"),

        FRAME_CATEGORY("Frame"),
        FONT_CATEGORY("Text"),
        FILTER_CATEGORY("Filter"),
        STICKER_CATEGORY("Sticker"),
        TRANSFORM_CROP_CATEGORY("Crop"),
        EDIT_CATEGORY("Edit"),
        TEMPLATE_CATEGORY("Template"),
        EDIT_IN_PREVIEW_CATEGORY("Edit in Preview");

        public final String label;

        Category(String label) {
            this.label = label;
        }

        /**
         * Matches labels ignoring case and returns null when no category has the given label.
         */
        public static Category getByName(final String label) {
            for (Category category : Category.values()) {
                if (category.label.equalsIgnoreCase(label)) {
                    return category;
                }
            }
            return null;
        }

    }

    /**
     * The label is written after "source:" in the output string.
     */
    public enum Source{
        TEMPLATE("Template"),
        USER("User"),
        NULL("null");

        private String label;

        Source(String labelId) {
            label = labelId;
        }

        public String getLabel() {
            return label;
        }
    }
}
