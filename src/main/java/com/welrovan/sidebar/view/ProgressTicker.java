/*
 * Steps the cleanup progress bar by reposting itself every 15 ms. It first counts startPercent
 * down to zero, which drains the bar, and then counts scanState up until it reaches the tool
 * view's currentProgress as a percentage. At that point it shows a toast with the freed megabytes,
 * records the new baseline and stops. It shares all of this state with the MemoryCleanTask and its
 * CleanupToolView.
 */
package com.welrovan.sidebar.view;

import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welrovan.sidebar.R;

final class ProgressTicker implements Runnable {
	
	final CleanupToolView.MemoryCleanTask host;

    ProgressTicker(CleanupToolView.MemoryCleanTask task) {
        this.host = task;
    }

    @Override
    public final void run() {
        ProgressBar bar;
        int progress;
        if(this.host.startPercent <= 0) {
            // A value of -1 means no target has been set, so it returns without reposting and the
            // ticking stops.
            if(host.toolView.currentProgress == -1.0F) {
                return;
            }

            // The target is the progress fraction times 100, rounded. For example, 0.42 gives 42,
            // so the bar climbs one step per tick until scanState reaches 42.
            if(this.host.scanState >= Math.round(host.toolView.currentProgress * 100.0F)) {
                Toast toast;
                // Shifting right by 20 turns bytes into MiB. For example, a saved figure of 3072
                // MiB against 2560 MiB now in use reports 512 MiB freed.
                float usedMb = this.host.usedMemory >> 20;
                int freedMb = (int)((this.host.toolView.savedRemainMemory >> 20) - usedMb);
                // A result of zero or less shows the plain message R.string.i instead of a count.
                if (freedMb <= 0) {
                    toast = Toast.makeText(host.toolView.context, R.string.i, Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(host.toolView.context, host.toolView.context.getString(R.string.j, freedMb), Toast.LENGTH_SHORT);
                }

                toast.setGravity(Gravity.BOTTOM, 0, 50);
                toast.show();
                // the figure the next clean is measured against
                host.toolView.savedRemainMemory = this.host.usedMemory;

                // Removing the callbacks clears any pending posts of this runnable before it
                // returns without reposting.
                host.toolView.progressBar.removeCallbacks(this);
                return;
            }

            ++this.host.scanState;
            bar = host.toolView.progressBar;
            progress = this.host.scanState;
        } else {
            --this.host.startPercent;
            bar = host.toolView.progressBar;
            progress = this.host.startPercent;
        }
        bar.setProgress(progress);
        host.toolView.progressBar.postDelayed(this, 15L);
    }
}
