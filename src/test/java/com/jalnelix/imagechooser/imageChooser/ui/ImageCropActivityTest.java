/*
 * Checks that confirming the crop screen returns the crop as a file of the output size. A blank
 * 400x300 JPEG is put into the ImageChooser singleton's selection together with a 200x100 focus
 * box and a 120x60 output size. The activity is then launched and its confirm button clicked, and
 * the first returned item's file must decode to 120x60, not to the focus box or the source size.
 */
package com.jalnelix.imagechooser.imageChooser.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnelix.imagechooser.R;
import com.jalnelix.imagechooser.imageChooser.ImageChooser;
import com.jalnelix.imagechooser.imageChooser.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    @Test
    public void returnsTheCropAsAFileOfTheOutputSize() throws Exception {
        ImageItem picked = new ImageItem();
        picked.path = File.createTempFile("picked", ".jpg").getPath();
        try (FileOutputStream out = new FileOutputStream(picked.path)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageChooser chooser = ImageChooser.getInstance();
        // ImageChooser is a process-wide singleton, so earlier selections are cleared before the
        // single picked image is added.
        chooser.getSelectedImages().clear();
        chooser.getSelectedImages().add(picked);
        chooser.setFocusWidth(200);
        chooser.setFocusHeight(100);
        chooser.setOutputX(120);
        chooser.setOutputY(60);
        // Every chooser setting is made before setup(), which runs the activity's creation.
        ImageCropActivity activity = Robolectric.buildActivity(ImageCropActivity.class).setup().get();
        activity.findViewById(R.id.btn_ok).performClick();

        assertEquals(ImageChooser.RESULT_CODE_ITEMS, shadowOf(activity).getResultCode());
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) shadowOf(activity).getResultIntent().getSerializableExtra("extra_result_items");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(items.get(0).path, bounds);
        assertEquals(120, bounds.outWidth);
        assertEquals(60, bounds.outHeight);
    }
}
