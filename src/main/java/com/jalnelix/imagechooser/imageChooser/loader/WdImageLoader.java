package com.jalnelix.imagechooser.imageChooser.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows an image file in an ImageView, decoded at the largest power-of-two sample that still
 * covers the requested size.
 */
public class WdImageLoader {

    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        imageView.setImageBitmap(decode(path, width, height));
    }

    /**
     * Returns null when the file cannot be decoded.
     */
    public static Bitmap decode(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
