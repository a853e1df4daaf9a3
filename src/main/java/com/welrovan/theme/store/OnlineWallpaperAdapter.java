/*
 * A grid adapter that inflates or reuses a cell for each wallpaper and loads the wallpaper's url
 * into the cell's image through Picasso. It stores the WallpaperInfo on the cell so click handlers
 * can read it back from the view.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welrovan.theme.R;
import com.welrovan.theme.store.bean.WallpaperInfo;

import java.util.List;

/** Online wallpapers; each cell's tag is its WallpaperInfo. */
class OnlineWallpaperAdapter extends BaseAdapter {
    /**
     * Package-visible so subclasses can start activities from it and index the list.
     */
    final Context context;
    final List<WallpaperInfo> wallpapers;
    OnlineWallpaperAdapter(Context context, List<WallpaperInfo> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }
    public int getCount() { return wallpapers.size(); }
    public Object getItem(int i) { return wallpapers.get(i); }
    /**
     * Ids are simply positions.
     */
    public long getItemId(int i) { return i; }
    public View getView(int i, View view, ViewGroup parent) {
        // Each call reloads the image and replaces the tag, so a reused cell is rebound to its new
        // wallpaper.
        View cell = view != null ? view : LayoutInflater.from(context).inflate(R.layout.theme_v, parent, false);
        Picasso.with(context).load(wallpapers.get(i).url).into((ImageView) cell.findViewById(R.id.aE));
        cell.setTag(wallpapers.get(i));
        return cell;
    }
    /**
     * recycle does nothing here.
     */
    void recycle() { }
}
