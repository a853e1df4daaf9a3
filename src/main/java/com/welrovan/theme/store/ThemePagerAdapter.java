/*
 * A PagerAdapter over a fixed list of already-built page views. A page is added to the container
 * when the pager asks for it and removed when it is dropped.
 */
package com.welrovan.theme.store;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

class ThemePagerAdapter extends PagerAdapter {
    private final ArrayList<View> pages;
    ThemePagerAdapter(ArrayList<View> pages) { this.pages = pages; }
    public int getCount() { return pages.size(); }
    /**
     * Pages act as their own keys, because instantiateItem returns the view itself.
     */
    public boolean isViewFromObject(View view, Object object) { return view == object; }
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so a page must be destroyed before it is instantiated
        // again.
        container.addView(pages.get(position));
        return pages.get(position);
    }
    public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
}
