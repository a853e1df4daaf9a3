/*
 * PagedView filter that accepts every child that is not GONE, so INVISIBLE children still count.
 */
package com.welrovan.select.view;

import android.view.View;

public final class VisibleViewFilter implements PagedView.ViewFilter {
   VisibleViewFilter() {
   }

   public boolean accept(View view) {
      return view.getVisibility() != View.GONE;
   }
}
