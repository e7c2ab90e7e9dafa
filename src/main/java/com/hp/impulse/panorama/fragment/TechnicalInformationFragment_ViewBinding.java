/*
 * Carries out the ButterKnife bindings that TechnicalInformationFragment declares. The constructor
 * looks up each annotated TextView in the inflated view and reads each annotated URL string from
 * resources, writing them straight into the fragment's fields. unbind clears the view fields once,
 * and a second call throws.
 */
package com.hp.impulse.panorama.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class TechnicalInformationFragment_ViewBinding implements Unbinder {
    private TechnicalInformationFragment target;

    public TechnicalInformationFragment_ViewBinding(TechnicalInformationFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is missing or the view is of
        // another type.
        target.safetyContent = Utils.findRequiredViewAsType(source, R.id.safety_content, "field 'safetyContent'", TextView.class);
        target.chemicalContent = Utils.findRequiredViewAsType(source, R.id.chemical_content, "field 'chemicalContent'", TextView.class);
        target.californiaContent = Utils.findRequiredViewAsType(source, R.id.california_content, "field 'californiaContent'", TextView.class);
        target.recyclingContent = Utils.findRequiredViewAsType(source, R.id.recycling_content, "field 'recyclingContent'", TextView.class);
        target.worldwideContent = Utils.findRequiredViewAsType(source, R.id.worldwide_content, "field 'worldwideContent'", TextView.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        target.safetyUrl = res.getString(R.string.safety_data_url);
        target.chemicalUrl = res.getString(R.string.chemical_substances_url);
        target.californiaUrl = res.getString(R.string.california_battery_url);
        target.recyclingUrl = res.getString(R.string.recycling_program_url);
        target.worldwideUrl = res.getString(R.string.worldwide_url);
    }

    @Override
    public void unbind() {
        TechnicalInformationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Setting target to null first makes any repeat call fail the check above.
        this.target = null;

        // Only the view fields are cleared; the URL strings stay on the fragment.
        target.safetyContent = null;
        target.chemicalContent = null;
        target.californiaContent = null;
        target.recyclingContent = null;
        target.worldwideContent = null;

    }
}
