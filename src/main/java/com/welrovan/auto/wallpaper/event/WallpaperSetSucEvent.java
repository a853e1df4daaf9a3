package com.welrovan.auto.wallpaper.event;

/** Posted on EventBus after a new artwork became the wallpaper. */
public class WallpaperSetSucEvent {
}
