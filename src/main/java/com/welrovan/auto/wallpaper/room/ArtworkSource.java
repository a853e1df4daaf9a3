package com.welrovan.auto.wallpaper.room;

/** The current artwork (of the selected source). */
public class ArtworkSource {
    public Artwork artwork;
}
