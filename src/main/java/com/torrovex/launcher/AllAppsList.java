package com.torrovex.launcher;

import java.util.ArrayList;

/**
 * The launchable apps the model has loaded, in drawer order.
 */
public class AllAppsList {
    public final ArrayList<AppInfo> data = new ArrayList<>();
}
