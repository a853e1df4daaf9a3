/*
 * Opens a news page in a full-screen WebView, with a progress bar shown until the first page
 * finishes. start() picks the page URL from the default language and passes it as the url_name
 * extra. onCreate loads the page with JavaScript and storage enabled and hands page events to
 * WebPageClient. onDestroy tears the WebView down and reports whether the first load ever
 * finished.
 */
package com.torrovex.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.welrovan.oreo.R;
import com.midelor.util.LocaleUtils;
import com.midelor.util.EventReporter;
import com.umeng.analytics.MobclickAgent;

public class WebviewActivity extends Activity {
	WebView webView;
	ProgressBar progressBar;
	boolean initialLoad = true;
	private static final String TAG = WebviewActivity.class.getName();

	public static void start(Context context) {
		Intent intent = new Intent(context, WebviewActivity.class);
		String lang = LocaleUtils.getDefaultLanguage(context);
		// Only the "in" and "id" languages get an extra; for any other language the intent carries
		// none, and onCreate falls back to the "in" URL.
		if (TextUtils.equals("in", lang)) {
			intent.putExtra(
					"url_name",
					"http://iflow.ucnews.in/?app=YOUR_APP_ID"
							+ "&entry=YOUR_ENTRY_ID&entry1=icon&"
							+ "mi=&lang=english&ver=&sver=&bver&syver=&lt=&ct=&na=india&nt=&fr=android&nw=");
		} else if (TextUtils.equals("id", lang)) {
			intent.putExtra(
					"url_name",
					"http://iflow.ucnews.id/?app=YOUR_APP_ID&"
							+ "entry=YOUR_ENTRY_ID&entry1=icon&mi=&lang=indonesian&ver=&sver=&bver&syver=&lt=&ct=&na=indonesia&nt=&fr=android&nw=");
		}

		// Launch failures are swallowed, so the caller gets no signal when nothing opens.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_main);
		webView = findViewById(R.id.web_view);
		progressBar = findViewById(R.id.web_loading);
		Bundle extras = getIntent().getExtras();
		String webUrl = "";
		if (extras != null) {
			// An extras bundle without url_name falls back to the "id" URL, while no extras at all
			// gives the "in" URL.
			webUrl = extras
					.getString(
							"url_name",
							"http://iflow.ucnews.id/?app=YOUR_APP_ID&"
									+ "entry=YOUR_ENTRY_ID&entry1=icon&mi=&lang=indonesian&ver=&sver=&bver&syver=&lt=&ct=&na=indonesia&nt=&fr=android&nw=");
		} else {
			webUrl = "http://iflow.ucnews.in/?app=YOUR_APP_ID&"
					+ "entry=YOUR_ENTRY_ID&entry1=icon&mi=&lang=english&ver=&sver=&bver&syver=&lt=&ct=&na=india&nt=&fr=android&nw=";
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebPageClient(this));
		webView.loadUrl(webUrl);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			try {
				// The WebView is detached from its parent before it is destroyed, and any teardown
				// exception is swallowed so the report below still runs.
				ViewGroup parent = (ViewGroup) webView.getParent();
				if (parent != null)
					parent.removeView(webView);
				webView.stopLoading();
				webView.getSettings().setJavaScriptEnabled(false);
				webView.removeAllViews();
				webView.destroy();
			} catch (Exception e) {
			}
		}
		// progressBar is still set only if the first page never finished, so this reports either
		// loading or loadend.
		EventReporter.reportEvent(this.getApplicationContext(), "new_click_desktop_news_para", progressBar != null ? "loading" : "loadend");
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks the WebView history first and closes the activity only when there is no
			// page left to go back to.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(getApplicationContext());
	}
}
