package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrovan.theme.store.model.ThemeInfo;

import java.util.List;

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
