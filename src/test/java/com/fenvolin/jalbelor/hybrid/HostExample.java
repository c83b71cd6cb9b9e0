/*
 * Drives the host app's bridge stack end to end in one Robolectric run and prints each step with a
 * "[host]" prefix. It first sends bridge URLs through JSBridge, with UploadImagePlugin registered
 * globally. Next it sends a page URL through WDBridgeUtil and BridgePageHandler. Finally it seeds
 * a one-image media store and opens the image grid and the filter screen, idling the main looper
 * until each shows its content. Steps share the page Activity and the written image, so the order
 * matters: Media.image must be set before the provider answers any query.
 */
package com.fenvolin.jalbelor.hybrid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.jalbelor.hybrid.application.HybridApplication;
import com.fenvolin.jalbelor.hybrid.bridge.BridgePageHandler;
import com.fenvolin.jalbelor.hybrid.util.WDBridgeUtil;
import com.jalnelix.android.lib.protocol.upload.UploadImagePlugin;
import com.jalnelix.imagechooser.imageChooser.ui.ImageGridActivity;
import com.qualator.lib.imagefilter.R;
import com.qualator.lib.imagefilter.core.FilterItemBean;
import com.qualator.lib.imagefilter.ui.ImageFilterActivity;
import com.qualator.lib.wdjsbridge.core.JSBridge;
import com.qualator.lib.wdjsbridge.core.JSBridgeGlobal;
import com.qualator.lib.wdjsbridge.core.Protocol;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the host app that loads this bundle, on Robolectric's Android, and prints what
 * came back. Not a test (surefire's default run leaves it out); README names the command:
 * {@code mvn test -Dtest=HostExample [-Dbridge.url='kdbridge://bridge?data=...']}.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** The device's media store: the one image the example writes. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; run assigns it before registering
         * the provider, and every query reads it.
         */
        static File image;

        public boolean onCreate() { return true; }
        /**
         * Ignores selection and sort, so every query returns the single image. Values fill the
         * requested projection by position, so their order must match the columns the chooser asks
         * for. The 64 and 48 match the bitmap that run writes.
         */
        public Cursor query(Uri u, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{image.getName(), image.getPath(), image.length(), 64, 48, "image/png", 1});
            return cursor;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        print("init tasks: " + new HybridApplication().getInitTaskList());

        // setup drives the Activity to the resumed state, so the bridge and handlers work with a
        // live page.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JSBridgeGlobal.getInstance().addGlobalPlugin(new UploadImagePlugin(page));
        JSBridge bridge = JSBridge.create(page);
        // A -Dbridge.url value replaces the two built-in requests, so any single call can be
        // tried.
        String given = System.getProperty("bridge.url");
        List<String> requests = given != null ? Arrays.asList(given) : Arrays.asList(
                request("WDJSBridge", "showToast", "{\"content\":\"hello from H5\"}"),
                request("WDJSBridge", "isMethodExist", "{\"module\":\"WDJSBridge\",\"identifier\":\"uploadImage\"}"));
        for (String url : requests) {
            print("H5 -> " + URLDecoder.decode(url, StandardCharsets.UTF_8));
            // The answer comes back URL-encoded like the request, so it is decoded before
            // printing.
            bridge.handle(url, answer -> print("H5 <- " + URLDecoder.decode(answer, StandardCharsets.UTF_8)));
            // Runs work posted to the main thread, such as the toast and the answer, before the
            // next request goes out.
            shadowOf(Looper.getMainLooper()).idle();
        }
        print("toast: " + ShadowToast.getTextOfLatestToast());

        String pageUrl = request("page", "webView", "{\"url\":\"https%3A%2F%2Fexample.com%2Fshop\"}");
        print("page url handled: " + WDBridgeUtil.handleBridgeUrl(pageUrl, new BridgePageHandler(page))
                + ", opens " + shadowOf(page).getNextStartedActivity().getDataString());

        File image = new File(app.getExternalFilesDir(null), "example.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(200, 120, 40));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media.image = image;
        // Registering under authority "media" routes MediaStore queries to Media.
        Robolectric.setupContentProvider(Media.class, "media");
        // Grants both the image permission of newer SDKs and the storage permissions of older ones
        // on the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        RecyclerView cells = grid.findViewById(com.jalnelix.imagechooser.R.id.recycler);
        // A count above 1 means the image has loaded into a cell after the leading camera cell.
        await(() -> cells.getAdapter().getItemCount() > 1);
        print("grid: folder '" + text(grid, com.jalnelix.imagechooser.R.id.btn_dir) + "', " + cells.getAdapter().getItemCount()
                + " cells (camera first), button '" + text(grid, com.jalnelix.imagechooser.R.id.btn_ok) + "'");

        FilterItemBean item = new FilterItemBean();
        item.originPath = image.getPath();
        FilterItemBean second = new FilterItemBean();
        second.originPath = image.getPath();
        // Both beans point at the same file, giving the filter screen two pages; "none" and
        // "sepia" become the effects it lists.
        Intent intent = new Intent(app, ImageFilterActivity.class)
                .putExtra("image", new ArrayList<>(Arrays.asList(item, second)))
                .putStringArrayListExtra("filter", new ArrayList<>(Arrays.asList("none", "sepia")));
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        ActivityController<ImageFilterActivity> controller = Robolectric.buildActivity(ImageFilterActivity.class, intent);
        ImageFilterActivity filter = controller.get();
        // The Activity's own ActivityManager gets the same info before setup creates its views, in
        // addition to the application's one set above.
        shadowOf((ActivityManager) filter.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        controller.setup();
        // The complete button becoming visible is taken as the sign that the screen has finished
        // loading.
        await(() -> filter.findViewById(R.id.complete).getVisibility() == View.VISIBLE);
        print("filter screen: page " + text(filter, R.id.wd_filter_count_display) + ", effects "
                + texts(filter.findViewById(R.id.wd_filter_effect_chooser), new ArrayList<>()));
    }

    private static String request(String module, String identifier, String param) throws Exception {
        return "kdbridge://bridge?data=" + Protocol.generateData(module, identifier, new JSONObject(param), "example-1");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects TextView texts depth-first in child order into the given list and returns it; views
     * that are neither TextView nor ViewGroup add nothing.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps (about 5 s), idling the main looper each
        // round. On timeout it returns without failing, so the next print shows the unfinished
        // state.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(String line) {
        System.out.println("[host] " + line);
    }
}
