/*
 * Turns each wallpaper into two rows. Position i belongs to wallpaper i/2: an even position is a
 * text header and an odd one is the parent's image cell. For example, positions 4 and 5 both
 * belong to wallpaper 2, so the header at 4 names that wallpaper's category and the cell at 5
 * shows its image.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.theme.store.bean.WallpaperInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Each latest wallpaper under a row with its category (even positions), which opens the category's screen;
 * a wallpaper opens its set screen, as the online grid's do.
 */
class LatestWallpaperAdapter extends OnlineWallpaperAdapter {
    /**
     * Category names keyed by wallpaper id, not by list position.
     */
    private final HashMap<Integer, String> categories;
    LatestWallpaperAdapter(Activity activity, List<WallpaperInfo> wallpapers, HashMap<Integer, String> categories) {
        super(activity, wallpapers);
        this.categories = categories;
    }
    /**
     * Two rows per wallpaper, so 3 wallpapers give 6 rows.
     */
    public int getCount() { return wallpapers.size() * 2; }
    public Object getItem(int i) { return wallpapers.get(i / 2); }
    public int getViewTypeCount() { return 2; }
    /**
     * With two view types, a recycled header is only handed back for a header row and a recycled
     * image cell only for an image row.
     */
    public int getItemViewType(int i) { return i % 2; }
    public View getView(int i, View view, ViewGroup parent) {
        if (i % 2 == 1) {
            View cell = super.getView(i / 2, view, parent);
            // The cell's tag, set by the parent's getView, is its WallpaperInfo, which is sent
            // with request code 1.
            cell.setOnClickListener(v -> ((Activity) context).startActivityForResult(new Intent(context, WallpaperSetActivity.class)
                    .putExtra("wallpaper_data", (Serializable) v.getTag()), 1));
            return cell;
        }
        // A recycled view here is a header, because getItemViewType keeps the two kinds apart.
        TextView header = view != null ? (TextView) view : new TextView(context);
        // A wallpaper id that is missing from the map gives a null category, both for the text and
        // for the extra.
        String category = categories.get(wallpapers.get(i / 2).id);
        header.setText(category);
        header.setPadding(24, 24, 24, 8);
        header.setOnClickListener(v -> context.startActivity(new Intent(context, WallpaperEachCategoryActivity.class)
                .putExtra("wallpaper_data", category)));
        return header;
    }
}
