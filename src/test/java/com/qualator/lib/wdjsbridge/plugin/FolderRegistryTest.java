/*
 * Checks that the getImageFolders plugin, added to one page's bridge, answers with folders built
 * from the fake media store, and that it answers again on every later call. Its answers may come
 * after the call returns, so each call goes through ask, which waits for a new page URL before
 * reading the last answer.
 */
package com.qualator.lib.wdjsbridge.plugin;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.jalnelix.imagechooser.imageChooser.ImageFolderLoaderTest.Media;
import com.qualator.lib.wdjsbridge.core.H5Page;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderRegistryTest {

    @Test
    public void getImageFoldersAnswersTheLoadedFoldersEachTimeItIsAsked() throws Exception {
        Media.setUp("x/a.jpg", "y/b.jpg");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        H5Page page = new H5Page(activity);
        page.bridge.addPlugin(new FolderRegistry(activity));
        JSONArray folders = ask(page, "{}");
        // The first folder holds every image, both x/a.jpg and y/b.jpg; folder 1 is the x
        // directory.
        assertEquals("所有图片", folders.getJSONObject(0).getString("name"));
        assertEquals(2, folders.getJSONObject(0).getJSONArray("images").length());
        assertEquals(new File(Media.dir, "x").getAbsolutePath(), folders.getJSONObject(1).getString("path"));

        // The answer to this call is discarded, and the next call must still produce a fresh
        // answer.
        ask(page, "{path:'a.jpg'}");
        JSONArray images = ask(page, "{path:'b.jpg'}").getJSONObject(1).getJSONArray("images");
        assertEquals(1, images.length());
        assertEquals(new File(Media.dir, "y/b.jpg").getPath(), images.getString(0));
    }

    /**
     * n is the URL count before the call. The supplier stays null until one more URL arrives, so
     * an earlier answer is never read as this one.
     */
    private static JSONArray ask(H5Page page, String param) throws Exception {
        int n = page.urls.size();
        page.call("getImageFolders", param);
        Media.await(() -> page.urls.size() > n ? page.urls : null);
        return page.last().getJSONObject("param").getJSONArray("folders");
    }
}
