/*
 * Binds the sound selector fragment's seek bar, text box and loading view from the inflated layout
 * into the fragment's fields, and clears those fields again on unbind. Each lookup is required, so
 * a missing view id fails at bind time.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class DeviceSoundSelectorFragment_ViewBinding implements Unbinder {
  private DeviceSoundSelectorFragment target;

  public DeviceSoundSelectorFragment_ViewBinding(DeviceSoundSelectorFragment target, View source) {
    this.target = target;

    target.soundSeekBar = Utils.findRequiredViewAsType(source, R.id.sound_seekbar, "field 'soundSeekBar'", SeekBar.class);
    target.soundText = Utils.findRequiredViewAsType(source, R.id.sound_text_box, "field 'soundText'", TextView.class);
    target.loading = Utils.findRequiredView(source, R.id.loading_sound_save, "field 'loading'");
  }

  @Override
  public void unbind() {
    DeviceSoundSelectorFragment target = this.target;
    // Because this.target is nulled before the fields are cleared, a second unbind call reaches
    // this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.soundSeekBar = null;
    target.soundText = null;
    target.loading = null;
  }
}
