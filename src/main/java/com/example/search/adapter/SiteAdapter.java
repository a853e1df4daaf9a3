/*
 * Lists top sites by name in the shared text-list card; getItem exposes the SiteInfo at a
 * position, such as the one an item click listener receives.
 */
package com.example.search.adapter;

import android.content.Context;

import com.example.search.model.SiteInfo;

import java.util.List;

/** The top sites grid. */
public class SiteAdapter extends TextListAdapter<SiteInfo> {
    public SiteAdapter(Context context, List<SiteInfo> sites) {
        super(context, sites);
    }

    public SiteInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    CharSequence text(SiteInfo item) {
        return item.name;
    }
}
