/*
 * Holds a page index and a page-select callback; every ripple click passes that index, such as 2,
 * to the callback.
 */
package com.welrovan.theme.store;

import java.util.function.IntConsumer;

/** A tab that selects its page. */
class PageTabListener implements RippleView.OnRippleClickListener {
    private final IntConsumer select;
    private final int page;
    PageTabListener(IntConsumer select, int page) {
        this.select = select;
        this.page = page;
    }
    public void onRippleClick(RippleView view) { select.accept(page); }
}
