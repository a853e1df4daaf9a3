/*
 * Robolectric tests for the auto-wallpaper feature: the two Room databases with their DAOs, and
 * the path from a picked gallery photo to the wallpaper being set. DAO calls run on a worker
 * through offMain, and tearDown clears the static database singletons so the next test opens fresh
 * ones. The end-to-end test swaps in RecordingWallpaperManager, writes real one-colour JPEGs with
 * Exif times, and hands them to the gallery activity as picker results. It then polls with
 * TestSupport.await until the colour of the last bitmap set matches the photo, and checks the
 * current artwork through the content provider.
 */
package com.welrovan.auto.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.setting.SettingsScreenTest;
import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.gallery.GalleryDatabase;
import com.welrovan.auto.wallpaper.gallery.GallerySettingsActivity;
import com.welrovan.auto.wallpaper.gallery.Metadata;
import com.welrovan.auto.wallpaper.gallery.MetadataDao;
import com.welrovan.auto.wallpaper.room.Artwork;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.room.Source;
import com.welrovan.oreo.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AutoWallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Room refuses queries on the main thread: the DAOs run on a worker, as the app's callers do. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        // get() blocks until the work ends and rethrows any failure wrapped in an
        // ExecutionException, so a DAO error fails the test. Each call uses a new single-thread
        // executor.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @After
    public void tearDown() {
        // The static singletons are nulled after each test so a database opened here does not
        // reach the next test.
        TestSupport.setStatic(MuzeiDatabase.class, "instance", null);
        TestSupport.setStatic(GalleryDatabase.class, "instance", null);
    }

    private long addArtwork(MuzeiDatabase db, String uri, long date) throws Exception {
        Artwork artwork = new Artwork();
        // "gallery" matches the source inserted in the test, and the URI doubles as the token.
        artwork.sourceComponentName = "gallery";
        artwork.imageUri = Uri.parse(uri);
        artwork.token = uri;
        artwork.dateAdded = date;
        // Returns the row id that the DAO's insert gives back, so callers can compare it with the
        // current artwork's id.
        return offMain(() -> db.artworkDao().insert(artwork));
    }

    @Test
    public void muzeiDatabaseCreatesSchemaAndDaosInsertAndQuery() throws Exception {
        MuzeiDatabase db = MuzeiDatabase.getInstance(app);
        Source source = new Source();
        source.componentName = "gallery";
        source.selected = true;
        // The source is inserted first so that the artworks' source name refers to an existing
        // row.
        offMain(() -> { db.sourceDao().insert(source); return null; });
        addArtwork(db, "content://photos/1", 1);
        long newest = addArtwork(db, "content://photos/2", 2);
        // With dates 1 and 2, the current artwork must be the row added with date 2.
        assertEquals(newest, offMain(() -> db.artworkDao().getCurrent()).artwork.id);
        assertEquals("content://photos/2", offMain(() -> db.artworkDao().getCurrent()).artwork.imageUri.toString());

        // artworks go with their source (foreign keys are on)
        offMain(() -> db.getOpenHelper().getWritableDatabase().delete("sources", "component_name = ?", new Object[]{"gallery"}));
        // Counts through raw SQL after deleting the source outside the DAOs, so the count shows
        // the delete reached the artwork rows.
        try (Cursor left = offMain(() -> db.query("SELECT COUNT(*) FROM Artwork", null))) {
            left.moveToFirst();
            assertEquals(0, left.getInt(0));
        }
        // With no artworks left, getCurrent gives null.
        assertNull(offMain(() -> db.artworkDao().getCurrent()));
        db.close();
    }

    @Test
    public void metadataDaoInsertsAndFindsByUri() throws Exception {
        MetadataDao dao = GalleryDatabase.getInstance(app).metadataDao();
        Uri photo = Uri.parse("content://photos/7");
        Metadata metadata = new Metadata(photo);
        // A Date of 1000 ms after the epoch must come back as exactly 1000 ms.
        metadata.datetime = new Date(1000);
        metadata.location = "Lisbon";
        offMain(() -> { dao.insert(metadata); return null; });
        Metadata found = offMain(() -> dao.findByUri(photo));
        assertEquals("Lisbon", found.location);
        assertEquals(1000, found.datetime.getTime());

        Metadata again = new Metadata(photo);
        offMain(() -> { dao.insert(again); return null; });
        // A second insert for the same URI replaces the row, so the location saved earlier reads
        // back as null.
        assertNull(offMain(() -> dao.findByUri(photo)).location);
        // An unknown URI finds nothing and gives null.
        assertNull(offMain(() -> dao.findByUri(Uri.parse("content://photos/8"))));
        GalleryDatabase.getInstance(app).close();
    }

    /** Stands in for the wallpaper call alone, which this host cannot make: records the bitmaps set. */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * The updater adds bitmaps on its own thread while the test thread reads them, so the list
         * must be safe for both.
         */
        static final List<Bitmap> set = new CopyOnWriteArrayList<>();

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            // Gives a plain instance whose calls reach the shadowed methods below.
            return Shadow.newInstanceOf(WallpaperManager.class);
        }

        @Implementation
        protected void suggestDesiredDimensions(int width, int height) {
        }

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            // Keeps the bitmap for wallpaperColor and reports 1 as the wallpaper id.
            set.add(bitmap);
            return 1;
        }
    }

    /** A photo as the picker hands it on: a JPEG file of one colour, taken at the given Exif time. */
    private Uri photo(String name, int color, String taken) throws Exception {
        File file = new File(app.getFilesDir(), name + ".jpg");
        // A 40 x 30 bitmap filled with one colour and saved at JPEG quality 100, so its centre
        // stays close to that colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // Exif original time in the "yyyy:MM:dd HH:mm:ss" form, which the metadata check parses
        // back.
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, taken);
        exif.saveAttributes();
        return Uri.fromFile(file);
    }

    private static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views by their text and returns the first. With no match, get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static void pick(GallerySettingsActivity gallery, Uri photo) {
        button(gallery, "Add photos").performClick();
        // The Add photos click starts a picker for a result, and the test answers with RESULT_OK
        // and an intent whose data is the photo.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** The colour of the wallpaper set last, 0 before any. JPEG keeps the photo's colour near enough. */
    private static int wallpaperColor() {
        if (RecordingWallpaperManager.set.isEmpty()) return 0;
        Bitmap last = RecordingWallpaperManager.set.get(RecordingWallpaperManager.set.size() - 1);
        int pixel = last.getPixel(last.getWidth() / 2, last.getHeight() / 2);
        // Each channel of the centre pixel is rounded to 0 or 255 at 128, so a decoded red such as
        // (254, 0, 1) gives rgb(255, 0, 0), which equals Color.RED.
        return Color.rgb(Color.red(pixel) > 128 ? 255 : 0, Color.green(pixel) > 128 ? 255 : 0, Color.blue(pixel) > 128 ? 255 : 0);
    }

    /** Whether a descriptor of this process is open on the photo's file. */
    private static boolean openOn(Uri photo) {
        // Each entry under /proc/self/fd links to a file this process has open, and the canonical
        // path resolves the link.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (fd.getCanonicalPath().equals(new File(photo.getPath()).getCanonicalPath())) return true;
            } catch (IOException gone) {
            }
        }
        return false;
    }

    private String currentArtwork() throws Exception {
        // Reads the current artwork through the content provider, giving the first row's imageUri
        // or null when there is none.
        try (Cursor current = offMain(() -> app.getContentResolver().query(MuzeiContract.Artwork.CONTENT_URI, null, null, null, null))) {
            return current.moveToFirst() ? current.getString(current.getColumnIndexOrThrow("imageUri")) : null;
        }
    }

    @Test
    @Config(shadows = RecordingWallpaperManager.class)
    public void galleryPhotosBecomeTheCurrentArtworkWhichTheUpdaterSetsAsWallpaper() throws Exception {
        // The intent that the settings screen starts for the gallery source preference opens the
        // activity as a user would reach it.
        Intent open = SettingsScreenTest.startFromThemePage("pref_gallery_source", GallerySettingsActivity.class);
        // the host creates the manifest's providers: this one starts the process lifecycle, on which
        // the app registered the lock screen updater; it counts the activities started after it
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.welrovan.oreo.lifecycle-process");
        // Cleared so bitmaps recorded earlier cannot satisfy the colour waits.
        RecordingWallpaperManager.set.clear();
        ActivityController<GallerySettingsActivity> controller = Robolectric.buildActivity(GallerySettingsActivity.class, open).setup();
        GallerySettingsActivity gallery = controller.get();
        Uri red = photo("red", Color.RED, "2024:05:06 07:08:09");
        pick(gallery, red);
        // Setting the wallpaper happens off the main thread, so the test polls until the red photo
        // is set.
        TestSupport.await(() -> wallpaperColor() == Color.RED);
        assertEquals(red.toString(), currentArtwork());
        // Waits until no descriptor is left open on the photo once it has been read.
        TestSupport.await(() -> !openOn(red));
        // The picked URI must be kept as a persisted permission, so it can still be read later.
        assertEquals(red, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        Metadata metadata = offMain(() -> GalleryDatabase.getInstance(app).metadataDao().findByUri(red));
        // The Exif time is parsed in the default time zone and must equal the saved metadata date.
        assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse("2024:05:06 07:08:09"), metadata.datetime);

        // Lets the clock move on, so the blue pick comes later than the red one.
        Thread.sleep(5);
        Uri blue = photo("blue", Color.BLUE, "2024:05:07 07:08:09");
        pick(gallery, blue);
        TestSupport.await(() -> wallpaperColor() == Color.BLUE);

        // removing the blue photo removes its artwork: the red one is current and set again
        RecyclerView grid = (RecyclerView) ((ViewGroup) button(gallery, "Add photos").getParent()).getChildAt(3);
        // The adapter's own photo list gives the blue photo's position.
        List<?> shown = (List<?>) TestSupport.getField(grid.getAdapter(), "photos");
        // Without a measure and layout pass, the grid has no view holders and the lookup below
        // would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        // Clicking the cell marks the blue photo for removal.
        grid.findViewHolderForAdapterPosition(shown.indexOf(blue)).itemView.performClick();
        button(gallery, "Remove marked photos").performClick();
        // Once the blue photo is removed, the red one is set again.
        TestSupport.await(() -> wallpaperColor() == Color.RED);
        assertEquals(red.toString(), currentArtwork());
        controller.pause().stop().destroy();
    }
}
