package com.torrovex.launcher.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.welrovan.oreo.R;

/**
 * Shows the terms of service (switch_webview_select 206) or the privacy policy (205) in a web view,
 * titled with the page's name when show_or_hide_title is 101 and without a title bar otherwise.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean privacy = getIntent().getIntExtra("switch_webview_select", 206) == 205;
        if (getIntent().getIntExtra("show_or_hide_title", 101) == 101) {
            setTitle(privacy ? R.string.privacy : R.string.terms);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        WebView webView = new WebView(this);
        webView.loadData(getString(privacy ? R.string.privacy_page : R.string.terms_page), "text/html", "utf-8");
        setContentView(webView);
    }
}
