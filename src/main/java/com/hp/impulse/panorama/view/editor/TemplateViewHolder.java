/*
 * Binds one TemplateConfig to a list row. It shows the entry's id as text for local templates and
 * its thumbnail when a bitmap is loaded. It marks the row selected through contentHolder and turns
 * taps on that view into selection and item-click events.
 */
package com.hp.impulse.panorama.view.editor;

import android.view.View;
import android.widget.TextView;

import com.hp.impulse.panorama.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

public class TemplateViewHolder
        extends DataSourceListAdapter.DataSourceViewHolder<TemplateConfig, Void>
        implements View.OnClickListener
{

    private final TextView textView;
    private final ImageSourceView imageView;
    public final View contentHolder;

    public TemplateViewHolder(final View itemView)
    {
        super(itemView);
        contentHolder = itemView.findViewById(R.id.contentHolder);
        imageView = itemView.findViewById(R.id.image);
        textView = itemView.findViewById(R.id.value);
        // Clicks are taken on contentHolder, the same view whose selected state setSelectedState
        // changes.
        contentHolder.setOnClickListener(this);

    }

    @Override
    protected void bindData(TemplateConfig itemData)
    {
        if (textView != null)
        {
            //show the template id only when local templates are enabled
            if (itemData.isLocalTemplateEnabled())
            {
                textView.setText(itemData.getId());
            }
        }
        if (imageView != null)
        {
            // The thumbnail source is applied only when a bitmap is available for it. Otherwise
            // setImageSource is not called.
            if (imageView != null && itemData.getThumbnailBitmap() != null)
            {
                ImageSource thumbnailSource = itemData.getThumbnailSource();
                imageView.setImageSource(thumbnailSource);
            }
        }
    }

    @Override
    public void setSelectedState(boolean selectedState)
    {
        contentHolder.setSelected(selectedState);
    }

    @Override
    public void onClick(View v)
    {
        // The selection event is sent before the item click reaches the adapter's listener, which
        // for the template list is TemplateTool.
        dispatchSelection();
        dispatchOnItemClick();
    }
}
