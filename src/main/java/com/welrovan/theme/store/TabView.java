/*
 * A base page whose hook methods all do nothing by default. onInit and initViews both forward to
 * onCreate, onRelease and reset both forward to onDestroy, and handleActivityResult forwards to
 * onActivityResult. A subclass may therefore override either name of each pair.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A page of the store's tab screens. The hosts call onInit/onRelease/handleActivityResult (My
 * themes) or initViews/reset/refresh (Store); pages written with onCreate/onDestroy/onActivityResult
 * are reached through them.
 */
public class TabView extends FrameLayout {

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A subclass that overrides onInit without calling super skips onCreate.
     */
    protected void onInit(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    protected void initViews(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    protected void onRelease() {
        onDestroy();
    }

    protected void reset() {
        onDestroy();
    }

    protected void onDestroy() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Called when the page is shown; pages here use it to load their contents on the first show.
     */
    protected void onShow() {
    }

    public void reload() {
    }

    public void refresh() {
    }

    /**
     * The empty defaults let hosts call these on any page; only pages that override them react.
     */
    public void setPackage(String packageName) {
    }

    public void setCategory(String category) {
    }
}
