/*
 * Describes one entry in the template picker list. Besides the base id, name and thumbnail, it
 * carries a path to the template file and a flag that chooses the list-item layout.
 * TemplateViewHolder renders it, and its extra fields are parcelled after the base item's data.
 */
package com.hp.impulse.panorama.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.panorama.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;

public class TemplateConfig extends AbstractIdItem
{
    private String templatePath;
    private boolean isLocalTemplateEnabled;

    public TemplateConfig(String identifier, String name, ImageSource thumb, String templatePath,
                          boolean isLocalTemplateEnabled)
    {
        super(identifier, name, thumb);

        // A null path forces the local-template flag off whatever value was passed, so an entry
        // without a file never gets the template layout. templatePath stays null in that case.
        if (templatePath != null)
        {
            this.templatePath = templatePath;
            this.isLocalTemplateEnabled = isLocalTemplateEnabled;
        }
        else
        {
            this.isLocalTemplateEnabled = false;
        }
    }

    @Override
    public boolean isSelectable()
    {
        return true;
    }

    @Override
    public int getLayout()
    {
        // The flag alone decides the layout: true uses the template item layout, and false uses
        // the generic list item layout.
        if (isLocalTemplateEnabled)
        {
            return R.layout.imgly_template_item_overlay;
        }
        return R.layout.imgly_list_item_overlay;
    }

    @Override
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass()
    {
        return TemplateViewHolder.class;
    }

    public String getTemplatePath()
    {
        return templatePath;
    }

    /**
     * Reads the path, then the flag as one byte where 0 means false, in the same order
     * writeToParcel writes them.
     */
    protected TemplateConfig(Parcel in)
    {
        super(in);
        templatePath = in.readString();
        isLocalTemplateEnabled = in.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(templatePath);
        dest.writeByte((byte) (isLocalTemplateEnabled ? 1 : 0));
    }

    public static final Parcelable.Creator<TemplateConfig> CREATOR = new Parcelable.Creator<TemplateConfig>()
    {
        @Override
        public TemplateConfig createFromParcel(Parcel in)
        {
            return new TemplateConfig(in);
        }

        @Override
        public TemplateConfig[] newArray(int size)
        {
            return new TemplateConfig[size];
        }
    };

    public boolean isLocalTemplateEnabled()
    {
        return isLocalTemplateEnabled;
    }

    /**
     * Unlike the constructor, this sets the flag even when templatePath is null.
     */
    public void setLocalTemplateEnabled(boolean localTemplateEnabled)
    {
        isLocalTemplateEnabled = localTemplateEnabled;
    }
}
