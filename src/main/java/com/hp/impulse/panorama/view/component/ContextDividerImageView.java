/*
 * An image view that, in every constructor, sets a new ContextDividerDrawable built from its
 * context as its image. Because this runs after super has read the attributes, it replaces any
 * image set in XML.
 */
package com.hp.impulse.panorama.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The divider on the context bar which indicates the selected context.
 */
public class ContextDividerImageView extends AppCompatImageView {
    private void setInternalDrawable() {
        setImageDrawable(new ContextDividerDrawable(getContext()));
    }

    public ContextDividerImageView(Context context) {
        super(context);
        setInternalDrawable();
    }

    public ContextDividerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInternalDrawable();
    }

    public ContextDividerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setInternalDrawable();
    }
}
