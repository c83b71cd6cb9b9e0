/*
 * Lets the user frame part of the first selected image and returns that part as a newly saved
 * file. onCreate copies the style and frame size from ImageChooser into the CropImageView and
 * loads the bitmap sampled to about screen size. It closes at once when nothing is selected or
 * decoding fails. btn_ok runs save, which asks the view for the crop at outputX by outputY, writes
 * it into the image dir and finishes with a one-item list; any other click just finishes.
 */
package com.jalnelix.imagechooser.imageChooser.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelix.imagechooser.R;
import com.jalnelix.imagechooser.imageChooser.ImageChooser;
import com.jalnelix.imagechooser.imageChooser.bean.ImageItem;
import com.jalnelix.imagechooser.imageChooser.loader.WdImageLoader;
import com.jalnelix.imagechooser.imageChooser.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Crops the first selected image with ImageChooser's style, focus and output sizes, saves it
 * (JPEG, or PNG for a transparent circle) and returns it like the grid does.
 */
public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener {
    private CropImageView cropImageView;
    private ImageChooser chooser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_chooser_activity_image_crop);
        chooser = ImageChooser.getInstance();
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        cropImageView = findViewById(R.id.cv_crop_image);
        cropImageView.setFocusStyle(chooser.getStyle());
        cropImageView.setFocusWidth(chooser.getFocusWidth());
        cropImageView.setFocusHeight(chooser.getFocusHeight());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Decoding against the screen size limits memory: a 4000x3000 file against a 1000x1000
        // screen decodes at sample 2, giving 2000x1500.
        Bitmap bitmap = chooser.getSelectedImages().isEmpty() ? null
                : WdImageLoader.decode(chooser.getSelectedImages().get(0).path, metrics.widthPixels, metrics.heightPixels);
        if (bitmap == null) {
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            save();
        } else {
            finish();
        }
    }

    private void save() {
        // Null when the view has no bitmap or no laid-out frame; the button then does nothing and
        // the screen stays open.
        Bitmap bitmap = cropImageView.getCropBitmap(chooser.getOutputX(), chooser.getOutputY(), chooser.isSaveRectangle());
        if (bitmap == null) {
            return;
        }
        // PNG keeps the transparent corners outside the circle, and JPEG has no alpha, so every
        // other case uses JPEG.
        boolean png = chooser.getStyle() == CropImageView.Style.CIRCLE && !chooser.isSaveRectangle();
        // The millisecond timestamp in the name keeps successive crops from overwriting one
        // another.
        File file = new File(chooser.getImageDir(this), "CROP_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // If the write fails, the screen stays open with no result set, so the user can try
            // again or go back.
            e.printStackTrace();
            return;
        }
        ImageItem item = new ImageItem();
        item.name = file.getName();
        item.path = file.getAbsolutePath();
        // Read after try-with-resources has closed the stream, so the length covers the fully
        // written file.
        item.size = file.length();
        item.width = bitmap.getWidth();
        item.height = bitmap.getHeight();
        item.mimeType = png ? "image/png" : "image/jpeg";
        // Stored in seconds, not milliseconds.
        item.addTime = System.currentTimeMillis() / 1000;
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Uses the same result code and extra as the grid, so the grid can forward this Intent
        // unchanged.
        setResult(ImageChooser.RESULT_CODE_ITEMS, new Intent().putExtra(ImageChooser.EXTRA_RESULT_ITEMS, items));
        finish();
    }
}
