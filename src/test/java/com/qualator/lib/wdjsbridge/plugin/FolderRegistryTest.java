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

import com.qualator.lib.wdjsbridge.core.H5Page;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderRegistryTest {
    public static class Media extends ContentProvider {
        Cursor cursor;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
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
    public void getImageFoldersAnswersTheLoadedFolders() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String a = MediaFileUploadPluginTest.images(activity, "a.jpg").get(0).path;
        MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name", "_data", "_size", "width", "height", "mime_type", "date_added"});
        cursor.addRow(new Object[]{"a.jpg", a, 3, 1, 1, "image/jpeg", 1});
        Robolectric.setupContentProvider(Media.class, "media").cursor = cursor;
        H5Page page = new H5Page(activity);
        page.bridge.addPlugin(new FolderRegistry(activity));
        page.call("getImageFolders", "{}");
        for (int i = 0; i < 200 && page.urls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONArray folders = page.last().getJSONObject("param").getJSONArray("folders");
        assertEquals("所有图片", folders.getJSONObject(0).getString("name"));
        assertEquals(new File(a).getParent(), folders.getJSONObject(1).getString("path"));
        assertEquals(a, folders.getJSONObject(1).getJSONArray("images").getString(0));
    }
}
