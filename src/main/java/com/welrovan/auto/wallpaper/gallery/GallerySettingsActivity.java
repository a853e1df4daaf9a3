/*
 * Manages the gallery wallpaper source's photo list and mirrors each change into the artwork
 * database. The chosen photo uris are kept as a string set in MMKV. Picking adds to the set, and
 * marking photos in the grid then pressing remove takes them out. After each change showPhotos
 * rebuilds the grid from storage. publish does the matching database work on one background
 * thread: it registers the source on first use, caches Exif capture times, inserts or deletes
 * artworks, and then notifies the artwork address.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tencent.mmkv.MMKV;
import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.room.Artwork;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.room.Source;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The gallery source's photos (MMKV "muzeiartsource_GalleryArtSource", key "chosen_photos"): add
 * photos with the picker, tap photos to mark them and remove the marked ones. The photos are the
 * source's artworks, the newest the current one.
 */
public class GallerySettingsActivity extends Activity {
    static final String KEY_PHOTOS = "chosen_photos";
    /** One thread, so that additions and removals reach the artworks in the order they were made. */
    private static final ExecutorService PUBLISHER = Executors.newSingleThreadExecutor();
    /**
     * Holds both the displayed uri list and the marked set; the static handlers reach it through
     * the activity.
     */
    private final GalleryAdapter adapter = new GalleryAdapter();
    private TextView emptyView;

    static MMKV prefs() {
        return MMKV.mmkvWithID("muzeiartsource_GalleryArtSource");
    }

    /** Hides the view (the empty hint once photos are there). */
    static void hideView(View view) {
        // Called from a runnable posted by showPhotos, so it runs after the hint was made visible
        // there.
        view.setVisibility(View.GONE);
    }

    /** "Add photos": the picker, several at once. */
    static void pickPhotos(GallerySettingsActivity activity, View view) {
        // ACTION_OPEN_DOCUMENT returns document uris whose read access can be made persistable,
        // which onActivityResult relies on.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // Request code 1 is the only one onActivityResult accepts.
        activity.startActivityForResult(intent, 1);
    }

    /** "Remove": forgets the marked photos. */
    static void removeMarkedPhotos(GallerySettingsActivity activity, View view) {
        Set<String> photos = new HashSet<>(prefs().getStringSet(KEY_PHOTOS, new HashSet<>()));
        for (Uri uri : activity.adapter.marked) photos.remove(uri.toString());
        // publish gets its own copy of the marked uris because the next line clears the adapter's
        // set while the background task may still be iterating it.
        publish(activity, new HashSet<>(), new HashSet<>(activity.adapter.marked));
        activity.adapter.marked.clear();
        // The set is written back before showPhotos rereads it, so the rebuilt grid no longer
        // contains the removed photos.
        prefs().putStringSet(KEY_PHOTOS, photos);
        showPhotos(activity);
    }

    /** Shows the stored photos. */
    static void showPhotos(GallerySettingsActivity activity) {
        activity.adapter.photos.clear();
        for (String uri : prefs().getStringSet(KEY_PHOTOS, new HashSet<>())) activity.adapter.photos.add(Uri.parse(uri));
        activity.adapter.notifyDataSetChanged();
        // The hint is shown first. When there are photos, it is hidden by a posted runnable, so an
        // empty list leaves it visible.
        activity.emptyView.setVisibility(View.VISIBLE);
        if (!activity.adapter.photos.isEmpty()) activity.emptyView.post(new HideViewRunnable(activity.emptyView));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button add = new Button(this);
        add.setText("Add photos");
        add.setOnClickListener(new AddPhotosClickListener(this));
        Button remove = new Button(this);
        remove.setText("Remove marked photos");
        remove.setOnClickListener(new RemovePhotosClickListener(this));
        emptyView = new TextView(this);
        emptyView.setText("No photos yet");
        RecyclerView grid = new RecyclerView(this);
        // Three columns; onCreateViewHolder makes each cell a third of the grid's width tall.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);
        root.addView(add);
        root.addView(remove);
        root.addView(emptyView);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        root.post(new ShowPhotosRunnable(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled picks and results without data.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) return;
        Set<String> photos = new HashSet<>(prefs().getStringSet(KEY_PHOTOS, new HashSet<>()));
        Set<Uri> added = new HashSet<>();
        // A single pick arrives in getData and several arrive in getClipData. Both are collected,
        // and the set drops a uri that comes both ways.
        if (data.getData() != null) added.add(data.getData());
        for (int i = 0; data.getClipData() != null && i < data.getClipData().getItemCount(); i++) {
            added.add(data.getClipData().getItemAt(i).getUri());
        }
        for (Uri uri : added) {
            photos.add(uri.toString());
            // the picker's access would end with the process; the artwork is read later
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The store is written before publish is queued, so showPhotos below already lists the new
        // photos while the artworks are still being written in the background.
        prefs().putStringSet(KEY_PHOTOS, photos);
        publish(this, added, new HashSet<>());
        showPhotos(this);
    }

    /**
     * In the background and in order, stores the added photos as the source's artworks, with their
     * metadata, and removes the removed ones' artworks; then tells the artwork address, so the
     * newest is applied.
     */
    static void publish(Context context, Set<Uri> added, Set<Uri> removed) {
        // The task keeps the application context, so a queued task does not hold the activity.
        Context app = context.getApplicationContext();
        PUBLISHER.execute(() -> {
            MuzeiDatabase db = MuzeiDatabase.getInstance(app);
            String source = new ComponentName(app, GallerySettingsActivity.class).flattenToShortString();
            // The sources row is checked only when photos are added; a removal alone never creates
            // it.
            if (!added.isEmpty()) {
                try (Cursor known = db.query("SELECT 1 FROM sources WHERE component_name = ?", new Object[]{source})) {
                    // The first addition inserts the gallery source marked as selected. Later
                    // additions find the row and leave its selected flag as it is.
                    if (!known.moveToFirst()) {
                        Source gallery = new Source();
                        gallery.componentName = source;
                        gallery.selected = true;
                        db.sourceDao().insert(gallery);
                    }
                }
            }
            for (Uri uri : added) {
                // A new Metadata has id 0, which the insert adapter turns into NULL. Because of
                // the unique uri index, adding a photo again replaces its cached row.
                Metadata metadata = new Metadata(uri);
                metadata.datetime = takenAt(app, uri);
                GalleryDatabase.getInstance(app).metadataDao().insert(metadata);
                Artwork artwork = new Artwork();
                artwork.sourceComponentName = source;
                artwork.imageUri = uri;
                // The token is the uri text, the same value ArtworkChangeObserver compares against
                // the last applied token.
                artwork.token = uri.toString();
                artwork.dateAdded = System.currentTimeMillis();
                db.artworkDao().insert(artwork);
            }
            // Removals run after additions within the same task.
            for (Uri uri : removed) db.artworkDao().deleteByImageUri(uri);
            // One notification covers all changes in the task; cursors returned by
            // MuzeiProvider.query are registered on this address.
            app.getContentResolver().notifyChange(MuzeiContract.Artwork.CONTENT_URI, null);
        });
    }

    /** When the photo was taken, from its Exif data; null when it does not say. */
    static Date takenAt(Context context, Uri uri) {
        // try-with-resources closes the stream even when Exif reading fails.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            String taken = new ExifInterface(in).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            // Exif's colon-separated date-time carries no zone, so the default time zone applies;
            // Locale.US keeps parsing independent of the device language.
            return taken == null ? null : new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken);
        } catch (Exception e) {
            // Any failure, such as a stream that cannot be opened, unreadable Exif or a malformed
            // value, gives null, and the photo is still added without a time.
            return null;
        }
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PhotoViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    static class GalleryAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        final List<Uri> photos = new ArrayList<>();
        /**
         * Marked uris stay marked when the list is rebuilt; only removeMarkedPhotos clears them.
         */
        final Set<Uri> marked = new HashSet<>();

        /** A tap marks or unmarks the photo. */
        static void toggleMarked(GalleryAdapter adapter, PhotoViewHolder holder, View view) {
            Uri uri = adapter.photos.get(holder.getAdapterPosition());
            // remove returns false for a uri that is not marked, so this one line toggles the
            // mark: a marked uri is removed and any other uri is added.
            if (!adapter.marked.remove(uri)) adapter.marked.add(uri);
            adapter.notifyItemChanged(holder.getAdapterPosition());
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cell height is a third of the grid's current width, so a 1080px grid gives 360px
            // cells. The width is 0 until the grid has been laid out.
            image.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
            PhotoViewHolder holder = new PhotoViewHolder(image);
            image.setOnClickListener(new PhotoClickListener(this, holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            // fit() waits until the cell is measured and scales the image to it; centerCrop fills
            // the cell without distortion.
            Picasso.with(holder.image.getContext()).load(photos.get(position)).fit().centerCrop().into(holder.image);
            // Marked photos are dimmed to 40% opacity; notifyItemChanged in toggleMarked rebinds
            // the cell to update this.
            holder.image.setAlpha(marked.contains(photos.get(position)) ? 0.4f : 1f);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
