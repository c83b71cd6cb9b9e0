package com.qualator.lib.imagefilter.gpuimage;

import android.graphics.Bitmap;

import com.qualator.lib.imagefilter.gpuimage.filter.GPUImageFilter;

/**
 * gpuimage 2.1.0's renderer, taking this package's Rotation and ScaleType.
 */
public class GPUImageRenderer extends jp.co.cyberagent.android.gpuimage.GPUImageRenderer {

    public GPUImageRenderer(GPUImageFilter filter) {
        super(filter);
    }

    /**
     * The library clears the frame opaque, so alpha is not used.
     */
    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        setBackgroundColor(red, green, blue);
    }

    /**
     * Uploads without recycling: callers keep using the bitmaps they hand in.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    public void setRotation(Rotation rotation) {
        setRotation(toLibrary(rotation));
    }

    public void setRotationAndFlip(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        setRotation(toLibrary(rotation), flipHorizontal, flipVertical);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        setScaleType(jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType.valueOf(scaleType.name()));
    }

    @Override
    public void runOnDraw(Runnable runnable) {
        super.runOnDraw(runnable);
    }

    private static jp.co.cyberagent.android.gpuimage.util.Rotation toLibrary(Rotation rotation) {
        return jp.co.cyberagent.android.gpuimage.util.Rotation.valueOf(rotation.name());
    }
}
