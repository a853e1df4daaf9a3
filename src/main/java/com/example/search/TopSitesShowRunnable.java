/*
 * Hands the activity's topSitesList to its siteAdapter and redraws the list, reading both fields
 * when run rather than when built.
 */
package com.example.search;

/** Shows the loaded top sites. */
final class TopSitesShowRunnable implements Runnable {
    private final SearchActivity activity;

    TopSitesShowRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.siteAdapter.setData(activity.topSitesList);
        // setData only swaps the list reference, so without this call the list keeps showing the
        // old rows.
        activity.siteAdapter.notifyDataSetChanged();
    }
}
