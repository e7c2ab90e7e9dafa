/*
 * Holds a template's identifier, thumbnail image and JSON path as an editor SDK asset, and
 * flattens these to and from an Android Parcel so the asset can be passed between components.
 */
package com.hp.impulse.panorama.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.AbstractAsset;

public class TemplateAsset extends AbstractAsset
{
    private ImageSource mThumb;
    private String mJsonPath;

    public TemplateAsset(String identifier, ImageSource thumb, String jsonPath)
    {
        super(identifier);
        setThumb(thumb);
        setJsonPath(jsonPath);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: base asset data, then the
     * thumbnail, then the JSON path. Changing the order on one side without the other breaks
     * unparceling.
     */
    public TemplateAsset(Parcel in)
    {
        super(in);
        setThumb(in.readParcelable(ImageSource.class.getClassLoader()));
        setJsonPath(in.readString());
    }

    public static final Parcelable.Creator<TemplateAsset> CREATOR = new Parcelable.Creator<TemplateAsset>()
    {
        @Override
        public TemplateAsset createFromParcel(Parcel in)
        {
            return new TemplateAsset(in);
        }

        @Override
        public TemplateAsset[] newArray(int size)
        {
            return new TemplateAsset[size];
        }
    };

    /**
     * Reports this class itself as the config type that the asset belongs to.
     */
    @Override
    public Class<? extends AbstractAsset> getConfigType()
    {
        return TemplateAsset.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(getThumb(), flags);
        dest.writeString(getJsonPath());
    }

    public ImageSource getThumb()
    {
        return mThumb;
    }

    public void setThumb(ImageSource thumb)
    {
        mThumb = thumb;
    }

    public String getJsonPath()
    {
        return mJsonPath;
    }

    public void setJsonPath(String mJsonPath)
    {
        this.mJsonPath = mJsonPath;
    }
}
