/*
 * Handles WebviewActivity's page-load events. The first finished load removes the progress bar and
 * is not counted, and every later finished load logs an in-page navigation event. The other
 * overrides only defer to WebViewClient.
 */
package com.torrovex.ad;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

final class WebPageClient extends WebViewClient {
  final WebviewActivity activity;

  WebPageClient(WebviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPageFinished(WebView webView, String url) {
    super.onPageFinished(webView, url);
    // The bar is changed only on the main thread, since views may not be modified from other
    // threads.
    if (activity.progressBar != null && activity.getMainLooper().getThread() == Thread.currentThread()) {
      activity.progressBar.setVisibility(View.GONE);
      ViewGroup viewGroup = (ViewGroup) activity.progressBar.getParent();
      if (viewGroup != null) {
        viewGroup.removeView(activity.progressBar);
        // Setting progressBar to null marks loading as done, which WebviewActivity.onDestroy
        // reports as loadend.
        activity.progressBar = null;
        activity.initialLoad = false;
        return;
      }
    }
    // Covers a first load whose bar was already detached, so that load is not counted either.
    if (activity.initialLoad) {
      activity.initialLoad = false;
      return;
    }
    MobclickAgent.onEvent(activity.getApplicationContext(), "new_news_inside_click_jump");
  }

  @Override
  public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
    super.onPageStarted(webView, url, bitmap);
  }

  @Override
  public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
    super.onReceivedSslError(webView, sslErrorHandler, sslError);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
    return super.shouldOverrideUrlLoading(webView, url);
  }
}
