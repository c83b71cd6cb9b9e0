/*
 * Provides a FrameLayout that hosts a GLTextureView bound to its own GPUImage and forwards colour,
 * scale, rotation, filter and image settings to it. An optional width-to-height ratio reshapes the
 * measured size to fit inside the given bounds. Each view draw also asks for a GL frame. In edit
 * mode the texture view is built but not added, and gpuImage stays null.
 */
package com.qualator.lib.imagefilter.gpuimage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.qualator.lib.imagefilter.gpuimage.filter.GPUImageFilter;

public class GPUImageView extends FrameLayout {

    private GLTextureView textureView;
    private GPUImage gpuImage;
    /**
     * Holds the filter last passed to setFilter, which may be null even though GPUImage draws with
     * a pass-through filter in that case.
     */
    private GPUImageFilter filter;
    /**
     * Width divided by height; 0 leaves measurement to FrameLayout.
     */
    private float ratio;

    public GPUImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GPUImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GPUImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Channels from 0 to 255 become floats from 0 to 1. For example, 0x80FF0000 gives red 1
        // and alpha 128/255 ≈ 0.502.
        setRendererBackgroundColor(
                Color.red(color) / 255f,
                Color.green(color) / 255f,
                Color.blue(color) / 255f,
                Color.alpha(color) / 255f);
    }

    public void setRendererBackgroundColor(float red, float green, float blue, float alpha) {
        gpuImage.setBackgroundColor(red, green, blue, alpha);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // The view size will change, so the uploaded image is dropped and the next setImage
        // uploads again even with the same bitmap.
        gpuImage.resetImage();
        requestLayout();
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        gpuImage.setScaleType(scaleType);
    }

    public void requestRender() {
        textureView.requestRender();
    }

    public void setRotation(final Rotation rotation) {
        gpuImage.setRotation(rotation);
    }

    public void setFilter(final GPUImageFilter filter) {
        this.filter = filter;
        gpuImage.setFilter(filter);
    }

    public GPUImageFilter getFilter() {
        return this.filter;
    }

    @Override
    public void draw(Canvas canvas) {
        // Keeps the GL frame in step with ordinary view invalidation.
        requestRender();
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratio != 0f) {
            // The larger box that fits at the ratio is kept. With ratio 1.5 and 900×800,
            // 900/1.5=600 < 800 gives 900×600. With 600×300, 400 is not < 300, so width becomes
            // round(300×1.5)=450, giving 450×300.
            if (width / ratio < height) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Sets the image to filter, optionally working on an immutable copy of it.
     */
    public void setImage(final Bitmap bitmap, boolean copy) {
        Bitmap temp = bitmap;
        if (copy && bitmap != null) {
            // The copy is immutable and a new instance, so GPUImage's identity check always lets
            // it upload.
            temp = bitmap.copy(bitmap.getConfig(), false);
        }
        gpuImage.setImage(temp);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The same XML attributes go to the inner texture view.
        textureView = new GLTextureView(context, attrs);
        if (!isInEditMode()) {
            addView(textureView);

            gpuImage = new GPUImage(context);
            gpuImage.setTextureView(textureView);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The outline follows the view bounds for shadows and clipping.
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }
}
