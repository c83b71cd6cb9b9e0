/*
 * Drives the chooseImage bridge call through H5Page and checks both sides of it: the activity the
 * call starts and its request code (1001 for the image grid, 1002 for the camera, 1000 for the
 * permission screen), and the answer the page gets once bridge.onActivityResult is fed that code.
 * ImageChooser is a singleton, so each call's options (select limit, crop, multi mode, take-image
 * file) are read back from it right after the call. Each test builds its own activity, and the
 * FileProvider cache, which outlives them, is reset around every test.
 */
package com.qualator.lib.wdjsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.imagechooser.R;
import com.jalnelix.imagechooser.imageChooser.ImageChooser;
import com.jalnelix.imagechooser.imageChooser.ImageFolderLoaderTest.Media;
import com.jalnelix.imagechooser.imageChooser.ui.ImageGridActivity;
import com.qualator.lib.wdjsbridge.core.H5Page;
import com.qualator.lib.wdjsbridge.ui.CameraPermissionActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ChooseImagePluginTest {

    /** FileProvider keeps its roots in a static cache, while each Robolectric test has new dirs. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // The cache is cleared both before and after each test so that a root cached for one
        // test's deleted directories is never reused by another test. If this private field is
        // renamed in the AndroidX library, getDeclaredField throws and every test here fails.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void albumAnswersTheChosenPathsOrACancel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5Page page = new H5Page(activity);
        // Type 0 opens the album grid, and count 2 becomes the chooser's select limit, which is
        // asserted below.
        page.call("chooseImage", "{type:0,count:2}");
        IntentForResult grid = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), grid.intent.getComponent().getClassName());
        assertEquals(1001, grid.requestCode);
        assertEquals(2, ImageChooser.getInstance().getSelectLimit());
        // The extra key and the 1004 result code are what the grid would send back. The items come
        // from MediaFileUploadPluginTest.images, which writes real files in the cache dir.
        Intent result = new Intent().putExtra("extra_result_items", MediaFileUploadPluginTest.images(activity, "a.jpg", "b.jpg"));
        page.bridge.onActivityResult(1001, 1004, result);
        assertTrue(page.last().getJSONObject("param").getJSONArray("images").getString(1).endsWith("b.jpg"));

        page.call("chooseImage", "{type:0}");
        // A result with code 0 and no intent is answered as a failure with reason "user canceled",
        // not as an empty list.
        page.bridge.onActivityResult(1001, 0, null);
        assertEquals("user canceled", H5Page.reason(page.last()));
    }

    @Test
    public void ratioCropsASingleImageAndALaterRequestDoesNot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5Page page = new H5Page(activity);
        // With a ratio, a request for three images becomes a single cropped pick: crop is on,
        // multi mode is off, and both the focus height and the output height are the screen width
        // divided by 1.78. For example, a 320-pixel-wide screen gives (int) (320 / 1.78f) = 179.
        page.call("chooseImage", "{type:0,count:3,ratio:3}");
        ImageChooser chooser = ImageChooser.getInstance();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        assertTrue(chooser.isCrop());
        assertFalse(chooser.isMultiMode());
        assertEquals((int) (w / 1.78f), chooser.getFocusHeight());
        assertEquals((int) (w / 1.78f), chooser.getOutputY());

        // The second request has no ratio. Granting READ_MEDIA_IMAGES lets the real grid load the
        // two fake images set up here instead of asking for the permission.
        Media.setUp("a/1.jpg", "a/2.jpg");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        page.call("chooseImage", "{type:0,count:2}");
        // The grid is built from the very intent the plugin started, so it runs with the options
        // the plugin put on the chooser.
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        for (int position : new int[]{1, 2}) {   // after the camera cell
            // Media.await retries the lookup until it gives a holder, since a holder may not be
            // bound yet when the grid is first set up.
            Media.await(() -> recycler.findViewHolderForAdapterPosition(position)).itemView.performClick();
        }
        grid.findViewById(R.id.btn_ok).performClick();
        assertEquals(ImageChooser.RESULT_CODE_ITEMS, shadowOf(grid).getResultCode());   // set only when no crop screen starts
        // The grid's own result code and intent are passed back, so both picked images must arrive
        // uncropped as two paths.
        page.bridge.onActivityResult(1001, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals(2, page.last().getJSONObject("param").getJSONArray("images").length());
    }

    @Test
    public void cameraAnswersThePhotoAfterPermission() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        H5Page page = new H5Page(activity);
        // On a FragmentActivity with camera and storage permission already granted, an empty param
        // goes straight to the camera with request 1002, so the camera is the default type.
        page.call("chooseImage", "{}");
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1002, camera.requestCode);
        // RESULT_OK alone is not enough: no file exists at the take-image path yet, so the answer
        // is "take photo failed".
        page.bridge.onActivityResult(1002, Activity.RESULT_OK, null);
        assertEquals("take photo failed", H5Page.reason(page.last()));

        page.call("chooseImage", "{type:1}");
        // The file is created at the path the chooser set for this call, and only once it exists
        // does the same result answer with that path.
        File photo = ImageChooser.getInstance().getTakeImageFile();
        assertTrue(photo.createNewFile());
        page.bridge.onActivityResult(1002, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), page.last().getJSONObject("param").getJSONArray("images").getString(0));
    }

    @Test
    public void cameraPermissionScreenDenialFailsAndGrantOpensTheCamera() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5Page page = new H5Page(activity);
        // Without a granted camera permission, the plugin first starts CameraPermissionActivity
        // with request 1000.
        page.call("chooseImage", "{type:1}");
        IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraPermissionActivity.class.getName(), ask.intent.getComponent().getClassName());
        // That screen answers inverted (see CameraPermissionActivityTest): RESULT_OK means denied,
        // which gives "camera permission denied".
        page.bridge.onActivityResult(1000, Activity.RESULT_OK, null);
        assertEquals("camera permission denied", H5Page.reason(page.last()));

        page.call("chooseImage", "{type:1}");
        // RESULT_CANCELED means granted, so the plugin goes on to start the camera with request
        // 1002.
        page.bridge.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertEquals(1002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
