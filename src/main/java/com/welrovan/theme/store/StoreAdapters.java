package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.welrovan.theme.R;
import com.welrovan.theme.store.bean.WallpaperInfo;
import com.welrovan.theme.store.model.ThemeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// The adapters of the store's pages, grids and the sort dialog.

class ThemePagerAdapter extends PagerAdapter {
    private final ArrayList<View> pages;
    ThemePagerAdapter(ArrayList<View> pages) { this.pages = pages; }
    public int getCount() { return pages.size(); }
    public boolean isViewFromObject(View view, Object object) { return view == object; }
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }
    public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
}

/** The sort orders, the current one checked. */
class SortOptionAdapter extends BaseAdapter {
    private final Context context;
    private final int[] orders;
    private final int current;
    private final String[] names;
    SortOptionAdapter(ThemeTabActivity activity, int[] orders, int current, String[] names) {
        this.context = activity;
        this.orders = orders;
        this.current = current;
        this.names = names;
    }
    public int getCount() { return orders.length; }
    public Object getItem(int i) { return orders[i]; }
    public long getItemId(int i) { return i; }
    public View getView(int i, View view, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (view != null ? view : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(names[i]);
        row.setChecked(orders[i] == current);
        return row;
    }
}

/** A grid of themes: preview and name; cells are bound by bind(). */
abstract class ThemeCellAdapter extends BaseAdapter {
    final Context context;
    final List<ThemeInfo> themes;
    ThemeCellAdapter(Context context, List<ThemeInfo> themes) {
        this.context = context;
        this.themes = themes;
    }
    public int getCount() { return themes.size(); }
    public Object getItem(int i) { return themes.get(i); }
    public long getItemId(int i) { return i; }
    public View getView(int i, View view, ViewGroup parent) {
        View cell = view != null ? view : LayoutInflater.from(context).inflate(R.layout.theme_cell, parent, false);
        ThemeInfo theme = themes.get(i);
        ImageView image = cell.findViewById(R.id.theme_cell_image);
        String preview = theme.previewUrl != null ? theme.previewUrl : theme.preview;
        if (preview != null) Picasso.with(context).load(preview).into(image);
        else image.setImageDrawable(null);
        bind(cell, (TextView) cell.findViewById(R.id.theme_cell_name), theme, i);
        return cell;
    }
    abstract void bind(View cell, TextView name, ThemeInfo theme, int position);
    public void release() { }
}

/**
 * My themes: a click applies the theme (the apply broadcast), a long press of a downloaded theme
 * removes it (the uninstall broadcast); the applied theme is marked.
 */
class MineThemeAdapter extends ThemeCellAdapter {
    MineThemeAdapter(Context context, List<ThemeInfo> themes) { super(context, themes); }
    void bind(View cell, TextView name, ThemeInfo theme, int position) {
        name.setText(theme.isApplied ? "✓ " + theme.name : theme.name);
        cell.setOnClickListener(v -> send(context.getPackageName() + ".ACTION_APPLY_THEME", theme, position));
        cell.setOnLongClickListener(theme.packageName.startsWith("com.welrovan.theme.")
                ? v -> { send("uninstall_theme", theme, position); return true; } : null);
    }
    private void send(String action, ThemeInfo theme, int position) {
        Intent intent = new Intent(action);
        intent.putExtra("EXTRA_THEME_FILE_NAME", theme.name);
        intent.putExtra("EXTRA_THEME_PKG", theme.packageName);
        intent.putExtra("EXTRA_THEME_NAME", theme.name);
        intent.putExtra("EXTRA_THEME_POSITION", position);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

/** The store's themes of a category: name and likes. */
class ThemeAdapter extends ThemeCellAdapter {
    ThemeAdapter(Activity activity, List<ThemeInfo> themes) { super(activity, themes); }
    void init() { }
    void bind(View cell, TextView name, ThemeInfo theme, int position) {
        name.setText(theme.name + "  ♥" + theme.likeCount);
    }
}

class LatestThemeAdapter extends ThemeAdapter {
    LatestThemeAdapter(Activity activity, List<ThemeInfo> themes) { super(activity, themes); }
}

/** Online wallpapers; each cell's tag is its WallpaperInfo. */
class OnlineWallpaperAdapter extends BaseAdapter {
    final Context context;
    final List<WallpaperInfo> wallpapers;
    OnlineWallpaperAdapter(Context context, List<WallpaperInfo> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }
    public int getCount() { return wallpapers.size(); }
    public Object getItem(int i) { return wallpapers.get(i); }
    public long getItemId(int i) { return i; }
    public View getView(int i, View view, ViewGroup parent) {
        View cell = view != null ? view : LayoutInflater.from(context).inflate(R.layout.theme_v, parent, false);
        Picasso.with(context).load(wallpapers.get(i).url).into((ImageView) cell.findViewById(R.id.aE));
        cell.setTag(wallpapers.get(i));
        return cell;
    }
    void recycle() { }
}

class CategoryWallpaperAdapter extends OnlineWallpaperAdapter {
    CategoryWallpaperAdapter(WallpaperEachCategoryActivity activity, List<WallpaperInfo> wallpapers) { super(activity, wallpapers); }
}

/** Each latest wallpaper under a row with its category (even positions), which opens the category's screen. */
class LatestWallpaperAdapter extends OnlineWallpaperAdapter {
    private final HashMap<Integer, String> categories;
    LatestWallpaperAdapter(Activity activity, List<WallpaperInfo> wallpapers, HashMap<Integer, String> categories) {
        super(activity, wallpapers);
        this.categories = categories;
    }
    public int getCount() { return wallpapers.size() * 2; }
    public Object getItem(int i) { return wallpapers.get(i / 2); }
    public int getViewTypeCount() { return 2; }
    public int getItemViewType(int i) { return i % 2; }
    public View getView(int i, View view, ViewGroup parent) {
        if (i % 2 == 1) return super.getView(i / 2, view, parent);
        TextView header = view != null ? (TextView) view : new TextView(context);
        String category = categories.get(wallpapers.get(i / 2).id);
        header.setText(category);
        header.setPadding(24, 24, 24, 8);
        header.setOnClickListener(v -> context.startActivity(new Intent(context, WallpaperEachCategoryActivity.class)
                .putExtra("wallpaper_data", category)));
        return header;
    }
}
