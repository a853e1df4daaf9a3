/*
 * Waits for a PagedView layout transition to finish, then detaches itself and reports the end
 * through PagedView's static onLayoutTransitionEnd.
 */
package com.welrovan.select.view;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

public final class PagedViewTransitionListener implements LayoutTransition.TransitionListener {
   final PagedView pagedView;

   PagedViewTransitionListener(PagedView pagedView) {
      this.pagedView = pagedView;
   }

   public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
      // endTransition fires once per animated child, so the listener only unregisters and signals
      // once the whole transition has stopped running.
      if(!transition.isRunning()) {
         transition.removeTransitionListener(this);
         PagedView.onLayoutTransitionEnd(this.pagedView);
      }

   }

   public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
   }
}
