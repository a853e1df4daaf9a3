/*
 * A list page that builds category names from the cached config's themes array, where each theme
 * contributes the first entry of its category_name array. A tap opens ThemeEachCategoryActivity
 * with the tapped name under wallpaper_data.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrovan.theme.store.config.ThemeConfigService;

import org.json.JSONArray;
import org.json.JSONObject;

/** The store's categories (of the config, "Latest" aside, the default one first); a click opens one. */
public class ThemeCategoryView extends TabView {
    private final ArrayAdapter<String> adapter;
    /**
     * Set through setCategory; when not null, it is added before any config category.
     */
    private String category;

    public ThemeCategoryView(Context context) {
        super(context);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> context.startActivity(
                new Intent(context, ThemeEachCategoryActivity.class).putExtra("wallpaper_data", adapter.getItem(position))));
        addView(list);
    }

    @Override
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    protected void onShow() {
        // Fills the list on the first show only; later changes come through refresh.
        if (adapter.isEmpty()) refresh();
    }

    @Override
    public void refresh() {
        // Starts over on each refresh, so repeated calls do not duplicate rows.
        adapter.clear();
        if (category != null) adapter.add(category);
        // Before any fetch, readConfig gives null, which cannot be parsed, and the catch leaves at
        // most the default category.
        try {
            JSONArray themes = new JSONObject(ThemeConfigService.readConfig()).getJSONArray("themes");
            for (int i = 0; i < themes.length(); i++) {
                // optString(0) gives an empty string for an empty array, and such themes are
                // skipped below.
                String name = themes.getJSONObject(i).getJSONArray("category_name").optString(0);
                // getPosition is case-sensitive, so Nature and nature would both appear, while
                // Latest is dropped in any case.
                if (!name.isEmpty() && !name.equalsIgnoreCase("Latest") && adapter.getPosition(name) < 0) adapter.add(name);
            }
        } catch (Exception e) {
            // no config yet: the list fills when it arrives
        }
    }
}
