package com.torrovex.launcher.slidingmenu.lib;

/**
 * The sliding menu of the SlidingMenu library (repackaged here). The launcher has no sliding menu;
 * the terms view only keeps a reference of this type.
 */
public class SlidingMenu {
}
