/*
 * A base grid adapter over a theme list. getView inflates or reuses a cell and loads a preview
 * image with Picasso. It then hands the cell, its name TextView, the theme and the position to the
 * subclass's bind.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrovan.theme.R;
import com.welrovan.theme.store.model.ThemeInfo;

import java.util.List;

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
        // previewUrl wins over preview; with both null the image is cleared, so a reused cell does
        // not keep another theme's picture.
        String preview = theme.previewUrl != null ? theme.previewUrl : theme.preview;
        if (preview != null) Picasso.with(context).load(preview).into(image);
        else image.setImageDrawable(null);
        // Runs on every getView, reused cells included, so bind must set every text and listener
        // it relies on.
        bind(cell, cell.findViewById(R.id.theme_cell_name), theme, i);
        return cell;
    }
    abstract void bind(View cell, TextView name, ThemeInfo theme, int position);
    /**
     * release does nothing here.
     */
    public void release() { }
}
