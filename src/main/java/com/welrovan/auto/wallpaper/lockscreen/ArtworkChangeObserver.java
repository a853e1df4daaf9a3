/*
 * Applies the current artwork as wallpaper whenever content under the artwork URI changes, unless
 * that artwork was already applied. It reads the current artwork from the database and compares
 * its id, image uri and token with the values saved in MMKV. Only when none of them match does it
 * call LockscreenUpdater.applyArtwork, holding DownloadArtworkTask.LOCK. On success it saves the
 * new values and posts WallpaperSetSucEvent. Callbacks run on the handler passed in, which
 * LockscreenUpdater backs with its own thread.
 */
package com.welrovan.auto.wallpaper.lockscreen;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.welrovan.auto.wallpaper.event.WallpaperSetSucEvent;
import com.welrovan.auto.wallpaper.room.ArtworkSource;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.settings.Prefs;
import com.welrovan.auto.wallpaper.sync.DownloadArtworkTask;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

class ArtworkChangeObserver extends ContentObserver {
    final LockscreenUpdater updater;

    ArtworkChangeObserver(LockscreenUpdater updater, Handler handler) {
        super(handler);
        this.updater = updater;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Context context = this.updater.appContext;
        // Without a current artwork there is nothing to apply.
        ArtworkSource source = MuzeiDatabase.getInstance(context).artworkDao().getCurrent();
        if (source != null) {
            MMKV prefs = Prefs.get(context);
            long artworkId = source.artwork.id;
            // The default of -1 is what the id is compared against before any artwork has been
            // saved.
            long lastReadNotificationArtworkId = prefs.getLong("last_read_notification_artwork_id", -1L);
            String imageUri = source.artwork.imageUri != null ? source.artwork.imageUri.toString() : null;
            String lastImageUri = prefs.getString("last_read_notification_artwork_image_uri", null);
            String token = source.artwork.token;
            String lastToken = prefs.getString("last_read_notification_artwork_token", null);
            // Skip if the id, the image uri or the token matches the last applied artwork
            boolean alreadyApplied = true;
            // Strings count as a match only when both are non-empty and equal. For example, with
            // last id 7 and current id 8 but the same non-empty image uri, alreadyApplied stays
            // true. With different uris and an empty saved token, it becomes false.
            if (!(lastReadNotificationArtworkId == artworkId) && (TextUtils.isEmpty(lastImageUri) || TextUtils.isEmpty(imageUri) || !TextUtils.equals(lastImageUri, imageUri))) {
                if (TextUtils.isEmpty(lastToken) || TextUtils.isEmpty(token) || !TextUtils.equals(lastToken, token)) {
                    alreadyApplied = false;
                }
            }
            if (!alreadyApplied) {
                // The shared lock keeps this apply from running at the same time as other code
                // that holds DownloadArtworkTask.LOCK.
                synchronized (DownloadArtworkTask.LOCK) {
                    boolean applied = LockscreenUpdater.applyArtwork(context);
                    if (applied) {
                        if (source.artwork != null) {
                            // The saved values change only after a successful apply, so a failed
                            // apply is tried again on the next change notification.
                            prefs.putLong("last_read_notification_artwork_id", source.artwork.id)
                                    .putString("last_read_notification_artwork_image_uri",
                                            source.artwork.imageUri != null ? source.artwork.imageUri.toString() : null)
                                    .putString("last_read_notification_artwork_token", source.artwork.token);
                        }
                        EventBus.getDefault().post(new WallpaperSetSucEvent());
                    }
                }
            }
        }
    }
}
