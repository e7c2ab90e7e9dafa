/*
 * Web view for login pages that enables JavaScript and DOM storage and keeps no form data. It also
 * marks its text inputs to the keyboard as the password variation.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class LoginWebView extends WebView {

	public LoginWebView(final Context context) {
		super(context);
		init(context, null);
	}

	public LoginWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LoginWebView(final Context context, final AttributeSet attrs, final int defaultStyle) {
		super(context, attrs, defaultStyle);
		init(context, attrs);
	}

	private void init(final Context context, final AttributeSet attrs) {
		final WebSettings webSettings = getSettings();

		// Turns off saving form entries and clears any already stored, so earlier inputs are not
		// offered back.
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		this.clearFormData();
	} // end init
	
	@Override public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// WebView fills outAttrs first and only the variation bits are rewritten afterwards;
		// clearing before OR-ing stops the new variation merging with the old one.
		InputConnection ic = super.onCreateInputConnection(outAttrs);
		outAttrs.inputType &= ~0x00000ff0;  // Clear the text variation bits
		outAttrs.inputType |= 0x000000e0;   // Use the web password variation
		return ic;
    }
}
