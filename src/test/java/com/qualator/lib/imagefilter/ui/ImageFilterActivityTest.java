/*
 * Runs ImageFilterActivity under Robolectric on two small PNGs from the cache directory, with the
 * filter list NONE then SEPIA and a faked GLES 2 device. The first test waits for loading, applies
 * and then clears SEPIA on page one, and moves to page two. It then completes and checks the
 * result code and the returned items. The second test checks that a missing filter list or denied
 * storage finishes the activity. Results arrive through the paused main looper, so every wait goes
 * through await().
 */
package com.qualator.lib.imagefilter.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualator.lib.imagefilter.R;
import com.qualator.lib.imagefilter.core.FilterItemBean;
import com.qualator.lib.imagefilter.ui.preview.PreviewAdapter;
import com.qualator.lib.imagefilter.ui.preview.PreviewPageRecyclerView;
import com.qualator.lib.imagefilter.util.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ImageFilterActivityTest {
    /**
     * Read and write storage are granted or denied together in every test here.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void filtersEachPageAndReturnsTheItems() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ArrayList<FilterItemBean> items = images();
        ImageFilterActivity activity = start(intent(items)).get();
        TextView counter = activity.findViewById(R.id.wd_filter_count_display);
        // The complete button turning visible is taken as the sign that loading has finished.
        await(() -> activity.findViewById(R.id.complete).getVisibility() == View.VISIBLE);
        assertEquals("1/2", counter.getText().toString());
        // The effect chooser's first child is the row of filter cells, and each cell's second
        // child is its label. Cell 1 holds SEPIA because the intent lists NONE and then SEPIA.
        ViewGroup chooser = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.wd_filter_effect_chooser)).getChildAt(0);
        assertEquals(FilterType.SEPIA.getName(), ((TextView) ((ViewGroup) chooser.getChildAt(1)).getChildAt(1)).getText());

        chooser.getChildAt(1).performClick();
        PreviewPageRecyclerView list = activity.findViewById(R.id.filter_preview_list);
        List<PreviewDisplayBean> pages = ((PreviewAdapter) list.getAdapter()).getData();
        assertEquals(FilterType.SEPIA.getId(), pages.get(0).itemBean.filterId);
        // Choosing cell 0, NONE, puts page one back to no filter, so neither page is filtered at
        // completion.
        chooser.getChildAt(0).performClick();
        list.setCurrentItem(1);
        assertEquals("2/2", counter.getText().toString());

        activity.findViewById(R.id.complete).performClick();
        // Finishing only shows once the main looper is pumped, so the test waits through await().
        await(activity::isFinishing);
        assertEquals(2004, shadowOf(activity).getResultCode());
        List<FilterItemBean> result = (List<FilterItemBean>) shadowOf(activity).getResultIntent().getSerializableExtra("filter_result_items");
        // With no filter applied, each returned item's new path is expected to be its origin path.
        assertEquals(items.get(0).originPath, result.get(0).newLocalPath);
        assertEquals(items.get(1).originPath, result.get(1).newLocalPath);
    }

    @Test
    public void missingExtrasOrDeniedStorageFinish() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // This intent has images but no filter list, and that alone finishes the activity even
        // with storage granted.
        assertTrue(start(new Intent(app, ImageFilterActivity.class).putExtra("image", images())).get().isFinishing());

        shadowOf(app).denyPermissions(STORAGE);
        ImageFilterActivity activity = start(intent(images())).get();
        // With storage denied, the activity asks for it under request code 1000.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric shows no permission dialog, so the denial is delivered by calling the result
        // handler directly.
        activity.onRequestPermissionsResult(1000, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    private ArrayList<FilterItemBean> images() throws Exception {
        ArrayList<FilterItemBean> items = new ArrayList<>();
        // The same two names are reused, so each call overwrites the previous call's files.
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            FilterItemBean item = new FilterItemBean();
            item.originPath = file.getPath();
            items.add(item);
        }
        return items;
    }

    private Intent intent(ArrayList<FilterItemBean> items) {
        ArrayList<String> filters = new ArrayList<>(List.of(FilterType.NONE.getId(), FilterType.SEPIA.getId()));
        return new Intent(app, ImageFilterActivity.class).putExtra("image", items).putStringArrayListExtra("filter", filters);
    }

    // Plays a GLES 2 device for the activity and the application, whose ActivityManagers differ.
    private ActivityController<ImageFilterActivity> start(Intent intent) {
        // The activity instance exists after buildActivity but before setup() runs its creation,
        // so its ActivityManager can be faked in between.
        ActivityController<ImageFilterActivity> controller = Robolectric.buildActivity(ImageFilterActivity.class, intent);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        for (Context context : new Context[]{app, controller.get()}) {
            shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        }
        return controller.setup();
    }

    // The task pool reports through the paused main looper.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all, idling the main
        // looper each round so posted results run. The final assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
