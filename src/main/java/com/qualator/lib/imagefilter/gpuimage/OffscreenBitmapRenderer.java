package com.qualator.lib.imagefilter.gpuimage;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;

/**
 * gpuimage 2.1.0's PixelBuffer: draws a renderer into an offscreen EGL surface of the given size
 * and reads it back as a bitmap.
 */
public class OffscreenBitmapRenderer extends PixelBuffer {

    public OffscreenBitmapRenderer(int width, int height) {
        super(width, height);
    }
}
