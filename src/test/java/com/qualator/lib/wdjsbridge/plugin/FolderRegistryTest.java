package com.qualator.lib.wdjsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.jalnelix.imagechooser.imageChooser.bean.ImageItem;
import com.qualator.lib.wdjsbridge.core.H5Page;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderRegistryTest {
    /** The media store: a row for each image path, those containing the LIKE argument when one is given. */
    public static class Media extends ContentProvider {
        List<String> paths;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(p);
            for (String path : paths) {
                if (a == null || path.contains(a[0].replace("%", ""))) {
                    cursor.addRow(new Object[]{new File(path).getName(), path, 3, 1, 1, "image/jpeg", 1});
                }
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void getImageFoldersAnswersTheLoadedFoldersEachTimeItIsAsked() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> paths = new ArrayList<>();
        for (ImageItem item : MediaFileUploadPluginTest.images(activity, "a.jpg", "b.jpg")) {
            paths.add(item.path);
        }
        Robolectric.setupContentProvider(Media.class, "media").paths = paths;
        H5Page page = new H5Page(activity);
        page.bridge.addPlugin(new FolderRegistry(activity));
        JSONArray folders = ask(page, "{}");
        assertEquals("所有图片", folders.getJSONObject(0).getString("name"));
        assertEquals(2, folders.getJSONObject(0).getJSONArray("images").length());
        assertEquals(new File(paths.get(0)).getParent(), folders.getJSONObject(1).getString("path"));

        ask(page, "{path:'a.jpg'}");
        JSONArray images = ask(page, "{path:'b.jpg'}").getJSONObject(1).getJSONArray("images");
        assertEquals(1, images.length());
        assertEquals(paths.get(1), images.getString(0));
    }

    private static JSONArray ask(H5Page page, String param) throws Exception {
        int n = page.urls.size();
        page.call("getImageFolders", param);
        for (int i = 0; i < 200 && page.urls.size() == n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page.last().getJSONObject("param").getJSONArray("folders");
    }
}
