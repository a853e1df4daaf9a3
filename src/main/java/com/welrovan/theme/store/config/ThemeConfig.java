package com.welrovan.theme.store.config;

/** Screen facts the store's grids size their cells by; StoreSetup.init fills them. */
public final class ThemeConfig {
    public static int screenWidth;
    public static float density;
}
