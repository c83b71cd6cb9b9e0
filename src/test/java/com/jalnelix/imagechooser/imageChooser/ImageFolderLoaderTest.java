/*
 * Runs ImageFolderLoader against a fake media store backed by real files in a temp dir. It checks
 * how images are grouped into folders and that a recreated Activity gets its folders again.
 * Media.setUp writes the files and registers the provider; the loader's listener stores the list
 * in an AtomicReference, and Media.await idles the main looper until it arrives. The static fields
 * are shared by both tests and reset by each setUp.
 */
package com.jalnelix.imagechooser.imageChooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.jalnelix.imagechooser.imageChooser.bean.ImageFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImageFolderLoaderTest {

    /**
     * The media store: rows for image files written under a temp dir, those whose path contains
     * the LIKE argument when one is given; names ending in "-" stay unwritten.
     */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; setUp assigns names and
         * dir before registering it.
         */
        static String[] names;
        public static File dir;

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < names.length; i++) {
                String path = new File(dir, names[i]).getPath();
                // A selection argument is a LIKE pattern, and stripping "%" turns one like "%a%"
                // into a plain substring test. Without arguments every row is returned.
                if (a == null || path.contains(a[0].replace("%", ""))) {
                    // Values fill the projection by position, so their order must match the
                    // loader's columns. Size 3 matches the bytes written, and dates count down
                    // from 100, so earlier names are newer.
                    c.addRow(new Object[]{names[i], path, 3, 1, 1, "image/jpeg", 100 - i});
                }
            }
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

        public static void setUp(String... names) throws Exception {
            Media.names = names;
            dir = Files.createTempDirectory("media").toFile();
            for (String name : names) {
                File file = new File(dir, name);
                file.getParentFile().mkdirs();
                // A name ending "-" leaves a missing file and one ending "0" an empty file, giving
                // the loader two images to skip.
                if (!name.endsWith("-")) Files.write(file.toPath(), name.endsWith("0") ? new byte[0] : new byte[]{1, 2, 3});
            }
            Robolectric.setupContentProvider(Media.class, "media");
        }

        public static <T> T await(Supplier<T> value) throws InterruptedException {
            // Polls about 5 s; on timeout it returns null and the assertions that follow fail.
            for (int i = 0; i < 500 && value.get() == null; i++) {
                Thread.sleep(10);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            return value.get();
        }
    }

    @Test
    public void groupsImagesByFolderAllImagesFirstSkippingMissingAndEmptyFiles() throws Exception {
        Media.setUp("a/1.jpg", "b/2.jpg", "a/3.jpg", "c/gone.jpg-", "c/empty0");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<List<ImageFolder>> loaded = new AtomicReference<>();
        new ImageFolderLoader(activity, null, loaded::set);
        List<ImageFolder> folders = Media.await(loaded::get);

        assertSame(folders, FolderRegistry.getInstance().getFolders());
        // Of the five rows, c/gone.jpg- has no file and c/empty0 is empty, which leaves a/1, b/2
        // and a/3. That gives three folders: the all-images one plus a and b, and c gets none.
        assertEquals(3, folders.size());
        assertEquals("所有图片", folders.get(0).name);
        assertEquals(3, folders.get(0).images.size());
        assertEquals("a", folders.get(1).name);
        assertEquals(new File(Media.dir, "a").getAbsolutePath(), folders.get(1).path);
        assertEquals(2, folders.get(1).images.size());
        // Folder a keeps query order, newest first, so its second image is a/3.jpg; names come
        // straight from the name column and include the subfolder.
        assertEquals("a/3.jpg", folders.get(1).images.get(1).name);
        // b holds only b/2.jpg, so that image is its cover.
        assertEquals("b/2.jpg", folders.get(2).cover.name);
    }

    @Test
    public void aRecreatedActivityGetsTheFoldersFromTheRetainedCursor() throws Exception {
        Media.setUp("a/1.jpg", "b/2.jpg");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        AtomicReference<List<ImageFolder>> loaded = new AtomicReference<>();
        new ImageFolderLoader(controller.get(), null, loaded::set);
        Media.await(loaded::get);

        // Clearing first makes await wait for a fresh delivery instead of returning the old list.
        loaded.set(null);
        // The loader on the recreated Activity must deliver again without a new query setup: three
        // folders, the all-images one plus a and b.
        new ImageFolderLoader(controller.recreate().get(), null, loaded::set);
        assertEquals(3, Media.await(loaded::get).size());
    }
}
