package com.welrovan.sidebar.actions;

import android.animation.Animator;
import android.view.View;

import com.welrovan.sidebar.holder.LoadingViewHolder;

/**
 * Follows the spinner of the news loading row: the icon shows while it turns and stands
 * upright again when the turning stops (the adapter then hides it).
 */
final class LoadingAnimatorListener implements Animator.AnimatorListener {
    final SidebarAdapter adapter;
    final LoadingViewHolder holder;

    LoadingAnimatorListener(SidebarAdapter adapter, LoadingViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.holder.icon.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.holder.icon.setRotation(0.0f);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
