/*
 * Shows one web page full screen under a toolbar, taking the title and starting URL from the
 * launching intent's extras. A WebViewClient switches between the web view and an error layout,
 * and the hasError flag keeps the page hidden once a load has failed. connectToPage resets that
 * flag, and two places call it: onCreate for the first load, and a connectivity-change receiver
 * for a reload of the last requested page. The receiver is live only between onResume and onPause.
 * Back moves through the WebView history until the starting URL is reached, then finishes with a
 * slide animation.
 */
package com.hp.impulse.panorama.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.Log;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.loadingInfo)
    ProgressBar loadingInfo;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.error_message)
    RelativeLayout errorMessage;
    /**
     * Title from the "title" extra, set as the action bar title; null when the intent has no
     * extras.
     */
    private String value;
    /**
     * Starting URL from the "url" extra; onBackPressed stops walking web history once the view is
     * back on this URL.
     */
    private String url;
    /**
     * Last URL passed to connectToPage, which the connectivity receiver reloads.
     */
    private String pageUrl;
    /**
     * Set when a main-frame error arrives during a load, so onPageFinished leaves the error layout
     * showing; cleared by connectToPage and onBackPressed.
     */
    private boolean hasError;

    /**
     * Any connectivity broadcast reloads the last page and clears the error state, so a page that
     * failed offline can recover once the network changes.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connectToPage(pageUrl);
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.web_view_layout);
        Bundle extras = this.getIntent().getExtras();

        // Fields stay null until bound, so binding must happen before initializeToolbar and any
        // webView use.
        ButterKnife.bind(this);

        if (extras != null) {
            value = extras.getString("title");
            url = extras.getString("url");
        }
        initializeToolbar();
        if(webView != null) {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    hideLoadingSpinner();
                    // The web view is revealed only if this load recorded no error; otherwise the
                    // error layout set in onReceivedError stays up.
                    if(!hasError) {
                        webView.setVisibility(View.VISIBLE);
                        errorMessage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    Log.d("SPROCKET_LOG", "WebViewActivity:onReceivedError:67 " + error);
                    // Errors count only while the spinner is visible, so a failure after the page
                    // finished leaves the page shown. This overload is also reported for
                    // subresources, so only main-frame failures switch to the error
                    // layout.
                    if(loadingInfo.isShown() && (request == null || request.isForMainFrame())) {
                        webView.setVisibility(View.GONE);
                        errorMessage.setVisibility(View.VISIBLE);
                        hasError = true;
                    }

                }
            });

            webView.getSettings().setJavaScriptEnabled(true);
            connectToPage(url);
            showLoadingSpinner();
        }
    }

    /**
     * The spinner is shown and hasError cleared before loadUrl, so errors from this load are
     * counted (onReceivedError checks the spinner) and an earlier error can't hide the new page.
     */
    public void connectToPage(final String pageUrl) {
        showLoadingSpinner();
        hasError = false;
        this.pageUrl = pageUrl;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(this.pageUrl);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every menu item, whatever its id, acts as back through the superclass, so this path
        // skips the web history check in this class's onBackPressed.
        super.onBackPressed();
        overrideFinishTransitionWithSlideOverAnimation();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so reloads only happen while the activity
        // is in the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkChangeReceiver);
    }

    private void initializeToolbar() {
        // The navigation icon goes through this class's onBackPressed, so it walks web history
        // first.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        enableNavigationFlow(actionBar);
        if (actionBar != null)
            actionBar.setTitle(value);
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);
    }

    private void enableNavigationFlow(final ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void enableNavigationFlowActionBar(final ActionBar ab) {
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Cleared so the page reached by goBack can be revealed by onPageFinished.
        hasError = false;

        // Example: opened on A, the user follows a link to B. Back from B goes to A, and back on A
        // finishes the activity even if history holds earlier entries.
        if (webView.canGoBack()
                && !url.equals(webView.getUrl())) {


            webView.goBack();
        } else {
            super.onBackPressed();
            overrideFinishTransitionWithSlideOverAnimation();
        }

    }

    private void showLoadingSpinner() {
        // The gray multiply tint is reapplied on every show.
        loadingInfo.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        loadingInfo.setVisibility(View.VISIBLE);
    }

    private void hideLoadingSpinner() {
        loadingInfo.setVisibility(View.GONE);
    }
}
