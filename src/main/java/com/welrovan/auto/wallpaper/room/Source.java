/*
 * Plain holder for one sources row, filled by callers and written by SourceDao_Impl, which stores
 * its three booleans as 1 or 0.
 */
package com.welrovan.auto.wallpaper.room;

/** A row of "sources": an artwork source app component. */
public class Source {
    public String componentName;
    public boolean selected;
    public String label;
    public String defaultDescription;
    public String description;
    public int color;
    public int targetSdkVersion;
    public String settingsActivity;
    public String setupActivity;
    public boolean wantsNetworkAvailable;
    public boolean supportsNextArtwork;
    public String commands = "";
}
