/*
 * Keeps the template tool's shared state in the editor's settings store. That state is the list of
 * available template entries, the entry currently applied, and the component models taken from
 * that template's file. TemplateTool reads and updates it through the state handler. It is
 * parcelled in a fixed order: base settings, entry list, selected entry, component list.
 */
package com.hp.impulse.panorama.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * This the setting class for the Template Tool
 */
public class TemplateSettings extends ImglySettings
{

    /**
     * Contains a list of all Templates
     */
    private final DataSourceArrayList<TemplateConfig> templateConfigs = new DataSourceArrayList<>();

    /**
     * Null until a template is applied. TemplateTool sets it back to null when reverting changes.
     */
    private TemplateConfig selectedTemplateConfig;
    private ArrayList<ComponentModel> templateConfigComponents = new ArrayList<>();

    public TemplateSettings()
    {
    }

    /**
     * Unparcels in the same order writeToParcel writes. The entry list is copied into the existing
     * final list rather than replacing it.
     */
    protected TemplateSettings(Parcel in)
    {
        super(in);
        this.templateConfigs.set(in.createTypedArrayList(TemplateConfig.CREATOR));
        this.selectedTemplateConfig = in.readParcelable(TemplateConfig.class.getClassLoader());
        this.templateConfigComponents = in.createTypedArrayList(ComponentModel.CREATOR);
    }

    public ArrayList<ComponentModel> getTemplateConfigComponents()
    {
        return templateConfigComponents;
    }

    /**
     * Stores the passed list itself, not a copy, so later changes the caller makes to it show up
     * here.
     */
    public void setTemplateConfigComponents(ArrayList<ComponentModel> templateConfigComponents)
    {
        this.templateConfigComponents = templateConfigComponents;
    }

    /**
     * Replaces the contents of the same list instance, so an adapter already given
     * getTemplateConfigs() still holds the current list object.
     */
    public void setTemplateConfigs(ArrayList<TemplateConfig> templateConfigs)
    {
        this.templateConfigs.set(templateConfigs);
    }

    public TemplateConfig getSelectedTemplateConfig()
    {
        return selectedTemplateConfig;
    }

    public void setSelectedTemplateConfig(TemplateConfig selectedTemplateConfig)
    {
        this.selectedTemplateConfig = selectedTemplateConfig;
    }

    public DataSourceArrayList<TemplateConfig> getTemplateConfigs()
    {
        return templateConfigs;
    }

    public static final Parcelable.Creator<TemplateSettings> CREATOR = new Parcelable.Creator<TemplateSettings>()
    {
        @Override
        public TemplateSettings createFromParcel(Parcel in)
        {
            return new TemplateSettings(in);
        }

        @Override
        public TemplateSettings[] newArray(int size)
        {
            return new TemplateSettings[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(templateConfigs);
        dest.writeParcelable(selectedTemplateConfig, flags);
        dest.writeTypedArray(templateConfigComponents.toArray(new ComponentModel[0]), flags);
    }

    /**
     * Always reports no non-default values, whatever entries or selection are held.
     */
    @Override
    public boolean hasNonDefaults()
    {
        return false;
    }
}
