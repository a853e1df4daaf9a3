package com.example.search.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * A launchable app as the search screen and the sidebar list it.
 */
public class SearchAppInfo {
    public String title;
    public Drawable icon;
    public Intent intent;
}
