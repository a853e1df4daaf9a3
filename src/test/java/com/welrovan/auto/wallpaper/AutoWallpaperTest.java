package com.welrovan.auto.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.lifecycle.Lifecycle;

import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.gallery.GalleryDatabase;
import com.welrovan.auto.wallpaper.gallery.Metadata;
import com.welrovan.auto.wallpaper.gallery.MetadataDao;
import com.welrovan.auto.wallpaper.lockscreen.LockscreenUpdater;
import com.welrovan.auto.wallpaper.room.Artwork;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.room.Source;
import com.welrovan.auto.wallpaper.settings.Prefs;
import com.welrovan.oreo.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AutoWallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Room refuses queries on the main thread: the DAOs run on a worker, as the app's callers do. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @After
    public void tearDown() {
        TestSupport.setStatic(MuzeiDatabase.class, "instance", null);
        TestSupport.setStatic(GalleryDatabase.class, "instance", null);
    }

    private long addArtwork(MuzeiDatabase db, String uri, long date) throws Exception {
        Artwork artwork = new Artwork();
        artwork.sourceComponentName = "gallery";
        artwork.imageUri = Uri.parse(uri);
        artwork.token = uri;
        artwork.dateAdded = date;
        return offMain(() -> db.artworkDao().insert(artwork));
    }

    @Test
    public void muzeiDatabaseCreatesSchemaAndDaosInsertAndQuery() throws Exception {
        MuzeiDatabase db = MuzeiDatabase.getInstance(app);
        Source source = new Source();
        source.componentName = "gallery";
        source.selected = true;
        offMain(() -> { db.sourceDao().insert(source); return null; });
        addArtwork(db, "content://photos/1", 1);
        long newest = addArtwork(db, "content://photos/2", 2);
        assertEquals(newest, offMain(() -> db.artworkDao().getCurrent()).artwork.id);
        assertEquals("content://photos/2", offMain(() -> db.artworkDao().getCurrent()).artwork.imageUri.toString());

        // artworks go with their source (foreign keys are on)
        offMain(() -> db.getOpenHelper().getWritableDatabase().delete("sources", "component_name = ?", new Object[]{"gallery"}));
        try (Cursor left = offMain(() -> db.query("SELECT COUNT(*) FROM Artwork", null))) {
            left.moveToFirst();
            assertEquals(0, left.getInt(0));
        }
        assertNull(offMain(() -> db.artworkDao().getCurrent()));
        db.close();
    }

    @Test
    public void metadataDaoInsertsAndFindsByUri() throws Exception {
        MetadataDao dao = GalleryDatabase.getInstance(app).metadataDao();
        Uri photo = Uri.parse("content://photos/7");
        Metadata metadata = new Metadata(photo);
        metadata.datetime = new Date(1000);
        metadata.location = "Lisbon";
        offMain(() -> { dao.insert(metadata); return null; });
        Metadata found = offMain(() -> dao.findByUri(photo));
        assertEquals("Lisbon", found.location);
        assertEquals(1000, found.datetime.getTime());

        Metadata again = new Metadata(photo);
        offMain(() -> { dao.insert(again); return null; });
        assertNull(offMain(() -> dao.findByUri(photo)).location);
        assertNull(offMain(() -> dao.findByUri(Uri.parse("content://photos/8"))));
        GalleryDatabase.getInstance(app).close();
    }

    /** Serves no image; counts how often the current artwork is read. */
    public static class ArtworkProvider extends ContentProvider {
        static volatile int opened;
        public boolean onCreate() { return true; }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            opened++;
            throw new java.io.FileNotFoundException("no artwork");
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void lockscreenUpdaterSkipsReadArtworkAndAppliesNewOne() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MuzeiContract.AUTHORITY;
        Robolectric.buildContentProvider(ArtworkProvider.class).create(info);
        ArtworkProvider.opened = 0;
        MuzeiDatabase db = MuzeiDatabase.getInstance(app);
        Source source = new Source();
        source.componentName = "gallery";
        source.selected = true;
        offMain(() -> { db.sourceDao().insert(source); return null; });
        long read = addArtwork(db, "content://photos/1", 1);
        Prefs.get(app).putLong("last_read_notification_artwork_id", read);

        LockscreenUpdater updater = new LockscreenUpdater(app);
        updater.onStateChanged(null, Lifecycle.Event.ON_CREATE);
        app.getContentResolver().notifyChange(MuzeiContract.Artwork.CONTENT_URI, null);
        Thread.sleep(300);
        assertEquals(0, ArtworkProvider.opened);

        addArtwork(db, "content://photos/2", 2);
        app.getContentResolver().notifyChange(MuzeiContract.Artwork.CONTENT_URI, null);
        TestSupport.await(() -> ArtworkProvider.opened == 1);
        // the image could not be read, so the artwork stays unread for the next change
        assertEquals(read, Prefs.get(app).getLong("last_read_notification_artwork_id", -1));
        updater.onStateChanged(null, Lifecycle.Event.ON_DESTROY);
        Prefs.get(app).clear();
        db.close();
    }
}
