/*
 * UI-thread step that puts the downloaded big resource into the activity's mediaView. It picks
 * image, gif or video by file extension, the same way onCreate does for an already cached file.
 */
package com.da.config.activity;

import java.io.File;

final class ShowResourceTask implements Runnable {
    final File file;
    final ResourceLoadCallback owner;

    ShowResourceTask(ResourceLoadCallback owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    public final void run() {
        // The download can outlast the screen, so nothing is drawn into an activity that is
        // already closing.
        if (!owner.activity.isFinishing()) {
            // A null or missing file leaves the media area empty and raises no error.
            if (file != null && file.exists()) {
                String name = file.getName();
                if (name.endsWith(".png")) {
                    owner.activity.mediaView.showImage("", file);
                } else if (name.endsWith(".gif")) {
                    owner.activity.mediaView.showGif(file);
                } else {
                    owner.activity.mediaView.showVideo(file);
                }
            }
        }
    }
}
