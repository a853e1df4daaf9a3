/*
 * Opens the url of the top site at the tapped position, taken from siteAdapter, through
 * AppUtils.openUrl.
 */
package com.example.search;

import com.example.search.adapter.OnItemClickListener;
import com.example.search.utils.AppUtils;

/** Opens the tapped top site. */
final class SiteClickListener implements OnItemClickListener {
    private final SearchActivity activity;

    SiteClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        AppUtils.openUrl(activity, activity.siteAdapter.getItem(position).url);
    }
}
