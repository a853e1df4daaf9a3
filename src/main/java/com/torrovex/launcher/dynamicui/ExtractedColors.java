package com.torrovex.launcher.dynamicui;

/**
 * A colour taken from the wallpaper for the dock.
 */
public class ExtractedColors {

    private final int mColor;

    public ExtractedColors(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
