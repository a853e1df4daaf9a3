/*
 * Single-method callback interface for populating a custom content container.
 */
package com.torrovex.launcher;

public interface LauncherCallbacks {
    void populateCustomContentContainer();
}
