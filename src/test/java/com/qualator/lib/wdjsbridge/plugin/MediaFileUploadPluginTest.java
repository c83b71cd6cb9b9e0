/*
 * Runs the MediaFileUpload plugin, registered as a global plugin, through four cases: a call with
 * no scope fails, inline base64 data is written to a file, a choose request opens the album and
 * answers after the pick, and a cancel answers with an error code inside result. The images helper
 * also serves ChooseImagePluginTest as fake picked items.
 */
package com.qualator.lib.wdjsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalnelix.android.lib.protocol.upload.UploadImagePlugin;
import com.jalnelix.imagechooser.imageChooser.bean.ImageItem;
import com.qualator.lib.wdjsbridge.core.H5Page;
import com.qualator.lib.wdjsbridge.core.JSBridgeGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaFileUploadPluginTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Writes three bytes to each named file in the activity's cache dir and returns items whose
     * path is that file, so code reading the picked files finds them. An existing file of the same
     * name is overwritten.
     */
    static ArrayList<ImageItem> images(Activity activity, String... names) throws Exception {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String name : names) {
            ImageItem item = new ImageItem();
            item.path = new File(activity.getCacheDir(), name).getPath();
            try (FileOutputStream out = new FileOutputStream(item.path)) {
                out.write(new byte[]{1, 2, 3});
            }
            items.add(item);
        }
        return items;
    }

    private static JSONArray result(JSONObject answer) throws Exception {
        return answer.getJSONObject("param").getJSONArray("result");
    }

    @Test
    public void uploadNeedsScopeSendsBase64OrChoosesFirst() throws Exception {
        JSBridgeGlobal.getInstance().addGlobalPlugin(new UploadImagePlugin(activity));
        H5Page page = new H5Page(activity);
        JSONObject noScope = page.call("MediaFileUpload", "{}");
        assertEquals("failed", H5Page.reason(noScope));
        // Besides the reason, the failure's first result entry carries its own code, -500001.
        assertEquals(-500001, result(noScope).getJSONObject(0).getInt("code"));

        JSONObject base64 = page.call("MediaFileUpload", "{control:{scope:'s'},data:{base64:'data:image/png;base64,iVBORw0KGgo='}}");
        JSONObject uploaded = result(base64).getJSONObject(0);
        assertEquals(0, uploaded.getInt("code"));
        // innerUrl is a local file path, and the test expects the decoded data, 8 bytes, to be
        // there.
        assertEquals(8, new File(uploaded.getString("innerUrl")).length());

        // A choose request gives no answer at once (null) and starts the album with request 1001;
        // the answer comes with the activity result.
        assertNull(page.call("MediaFileUpload", "{control:{scope:'s'},choose:{limit:2}}"));
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        page.bridge.onActivityResult(1001, 1004, new Intent().putExtra("extra_result_items", images(activity, "a.jpg", "b.jpg")));
        JSONArray both = result(page.last());
        assertEquals(2, both.length());
        // The file at innerUrl holds the 3 bytes that images wrote.
        assertEquals(3, new File(both.getJSONObject(1).getString("innerUrl")).length());

        // With neither data nor choose given, the plugin still opens the album, and the next line
        // answers it with a cancel.
        page.call("MediaFileUpload", "{control:{scope:'s'}}");
        page.bridge.onActivityResult(1001, 0, null);
        // The cancel is not a bridge failure: the top code is 0, and the error, -600003, sits in
        // the first result entry.
        assertEquals(0, H5Page.code(page.last()));
        assertEquals(-600003, result(page.last()).getJSONObject(0).getInt("code"));
    }
}
