package com.example.search.adapter;

import android.content.Context;

import com.example.search.model.SearchAppInfo;

import java.util.List;

/** The apps matching the typed text, best match first. */
public class ResultAdapter extends AppAdapter {
    public ResultAdapter(List<SearchAppInfo> apps, Context context, boolean launcherPackage) {
        super(context, apps, launcherPackage);
    }
}
