/*
 * Posted to the paged view's message queue after the pages are created. It gives each page its
 * cell width and height again and then asks for a new layout pass.
 */
package com.welrovan.select.activities;

import com.welrovan.select.view.PageLayout;

final class LayoutPagesRunnable implements Runnable {
    final SelectAppsActivity activity;
    final int pageCount;
    final int pageWidth;
    final int pageHeight;

    LayoutPagesRunnable(SelectAppsActivity activity, int pagecount, int pagewidth, int pageheight) {
        this.activity = activity;
        this.pageCount = pagecount;
        this.pageWidth = pagewidth;
        this.pageHeight = pageheight;
    }

    public final void run() {
        for (int i = 0; i < pageCount; i++) {
            PageLayout layout = (PageLayout) activity.pagedView
                    .getChildAt(i);
            // getChildAt returns null when the index is past the current child count, so pages
            // removed in the meantime are skipped.
            if (layout != null) {
                layout.setCellSize(pageWidth, pageHeight);
            }
        }
        // A single layout request is made after all pages are updated, rather than one per page.
        activity.pagedView.requestLayout();
    }
}
