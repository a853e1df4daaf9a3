package com.example.search;

import com.example.search.model.SearchAppInfo;

import java.util.ArrayList;

/**
 * The application that holds the launchable apps for the search screen.
 */
public interface AllAppsProvider {
    ArrayList<SearchAppInfo> getAllApps();
}
