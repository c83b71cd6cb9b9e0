/*
 * Drives the image grid under Robolectric, with media seeded by ImageFolderLoaderTest's Media
 * helper. The pick test puts the ImageChooser singleton into multi-select with a camera cell and a
 * limit of two, then clicks three cells and expects the limit toast on the third. It then confirms
 * and checks that the result lists the two picks in click order. The back test checks only the
 * cancel result.
 */
package com.jalnelix.imagechooser.imageChooser.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.imagechooser.R;
import com.jalnelix.imagechooser.imageChooser.ImageChooser;
import com.jalnelix.imagechooser.imageChooser.ImageFolderLoaderTest.Media;
import com.jalnelix.imagechooser.imageChooser.bean.ImageItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

    @Test
    public void returnsPickedImagesUpToTheLimit() throws Exception {
        Media.setUp("a/1.jpg", "a/2.jpg", "b/3.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ImageChooser chooser = ImageChooser.getInstance();
        // The camera cell takes position 0, so the three seeded images sit at positions 1 to 3 in
        // seed order.
        chooser.setShowCamera(true);
        chooser.setCrop(false);
        chooser.setMultiMode(true);
        chooser.setSelectLimit(2);
        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);

        for (int position : new int[]{3, 1, 2}) {   // after the camera cell: 3.jpg, 1.jpg, then one too many
            // Media.await waits for the holder, because findViewHolderForAdapterPosition returns
            // null until the grid has loaded and laid out that cell.
            Media.await(() -> recycler.findViewHolderForAdapterPosition(position)).itemView.performClick();
        }
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_ok).performClick();

        assertEquals(ImageChooser.RESULT_CODE_ITEMS, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) result.getSerializableExtra("extra_result_items");
        // The refused third click added nothing, so exactly the two earlier picks come back.
        assertEquals(2, items.size());
        // b/3.jpg comes first because it was clicked first, although it was seeded last.
        assertEquals("b/3.jpg", items.get(0).name);
        assertEquals("a/1.jpg", items.get(1).name);
    }

    @Test
    public void backCancels() {
        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
