package com.qualator.lib.imagefilter.gpuimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * gpuimage 2.1.0's GLTextureView: a TextureView with its own GL thread that draws the renderer.
 */
public class GLTextureView extends jp.co.cyberagent.android.gpuimage.GLTextureView {

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
