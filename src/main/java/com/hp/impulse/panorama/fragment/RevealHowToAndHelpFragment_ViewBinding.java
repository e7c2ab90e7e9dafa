/*
 * Fills a fragment's bound fields from an inflated view and its resources, and clears the view
 * references again on unbind. The constructor looks up the toolbar and the scroll view by id and
 * fails if either is missing or has the wrong type, then reads the title and the text size.
 */
package com.hp.impulse.panorama.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class RevealHowToAndHelpFragment_ViewBinding implements Unbinder {
    private RevealHowToAndHelpFragment target;

    public RevealHowToAndHelpFragment_ViewBinding(RevealHowToAndHelpFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.scrollViewContainer = Utils.findRequiredViewAsType(source, R.id.scroll_view_container, "field 'scrollViewContainer'", ScrollView.class);

        // Resources come from the source view's context, so the values match that view's
        // configuration.
        Resources res = source.getContext().getResources();
        target.textSize = res.getInteger(R.integer.reset_sprocket_toolbar_text_size);
        target.actionBarTitle = res.getString(R.string.removing_reveal);
    }

    @Override
    public void unbind() {
        RevealHowToAndHelpFragment target = this.target;
        // unbind works only once: the target is cleared before the fields, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.scrollViewContainer = null;
    }
}
