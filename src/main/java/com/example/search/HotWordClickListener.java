/*
 * Copies the tapped word from hotWordsList into the search box, then runs performSearch; position
 * indexes hotWordsList.
 */
package com.example.search;

import com.example.search.adapter.OnItemClickListener;

/** Searches the tapped hot word with the chosen engine. */
final class HotWordClickListener implements OnItemClickListener {
    private final SearchActivity activity;

    HotWordClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        activity.searchBox.setText(activity.hotWordsList.get(position).word);
        activity.performSearch();
    }
}
