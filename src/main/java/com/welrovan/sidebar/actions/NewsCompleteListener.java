/*
 * When a ripple animation completes, starts an implicit activity for the more-news action, passing
 * the lowercase country code of the device locale and page 1.
 */
package com.welrovan.sidebar.actions;

import android.content.Intent;
import android.os.Bundle;

import com.welrovan.sidebar.view.RippleView;

final class NewsCompleteListener implements RippleView.CompleteListener {
    final SidebarAdapter adapter;

    NewsCompleteListener(SidebarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onComplete() {
        Intent intent = new Intent("com.lib.launcher.MORE_NEWS_ACTION");
        Bundle bundle = new Bundle();
        bundle.putString("country", adapter.context.getResources().getConfiguration().locale.getCountry().toLowerCase());
        // The extra keys are prefixed with this app's package name, so the receiver must look them
        // up with the same prefix.
        intent.putExtra(adapter.context.getPackageName() + ".country", bundle);
        intent.putExtra(adapter.context.getPackageName() + ".page", 1);
        // A failure to start, such as no activity handling the action, is ignored.
        try {
            adapter.context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
