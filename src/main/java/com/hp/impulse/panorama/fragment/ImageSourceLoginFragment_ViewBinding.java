/*
 * Assigns the four view fields of ImageSourceLoginFragment from its inflated layout and nulls them
 * again on unbind. Each lookup checks that the id exists and that the view has the expected class.
 * No listeners are set here; the fragment wires the log-in click itself. A second unbind throws
 * IllegalStateException.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.HPViewPager;

public class ImageSourceLoginFragment_ViewBinding implements Unbinder {
  private ImageSourceLoginFragment target;

  public ImageSourceLoginFragment_ViewBinding(ImageSourceLoginFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted member name if the view is missing or of
    // another class.
    target.socialNetworkIcon = Utils.findRequiredViewAsType(source, R.id.source_img_icon, "field 'socialNetworkIcon'", ImageView.class);
    target.signInTxt = Utils.findRequiredViewAsType(source, R.id.source_txt_sign_in, "field 'signInTxt'", HPTextView.class);
    target.imageSourcePager = Utils.findRequiredViewAsType(source, R.id.image_source_pager, "field 'imageSourcePager'", HPViewPager.class);
    target.sourceLogIn = Utils.findRequiredViewAsType(source, R.id.source_log_in, "field 'sourceLogIn'", HPTextView.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the fields reachable for clearing after the binding's own reference is
    // reset.
    ImageSourceLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.socialNetworkIcon = null;
    target.signInTxt = null;
    target.imageSourcePager = null;
    target.sourceLogIn = null;
  }
}
