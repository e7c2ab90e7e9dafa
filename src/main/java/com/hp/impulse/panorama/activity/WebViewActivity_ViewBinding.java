/*
 * Butter Knife binding for WebViewActivity. The constructors look up the four views by id in the
 * given root, or in the window's decor view, and store them in the activity's fields.
 * Utils.findRequiredViewAsType throws if a view is missing or has the wrong type. unbind nulls
 * those fields, and a second call throws.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.loadingInfo = Utils.findRequiredViewAsType(source, R.id.loadingInfo, "field 'loadingInfo'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // The target is cleared first, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingInfo = null;
    target.toolbar = null;
    target.webView = null;
    target.errorMessage = null;
  }
}
