/*
 * Draws a bitmap through a GPUImageFilter with a GPUImageRenderer, either into an attached
 * GLTextureView on demand or offscreen into a new Bitmap. The filter and bitmap held here mirror
 * what the renderer was last given, and each setter updates the renderer and then calls
 * requestRender, which does nothing until setTextureView has run. captureFilteredBitmap first
 * frees the filter on the view's GL thread, blocking until that is done. It then renders the
 * source offscreen with a temporary renderer and finally hands the filter and kept bitmap back to
 * the view's renderer.
 */
package com.qualator.lib.imagefilter.gpuimage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;

import com.qualator.lib.imagefilter.gpuimage.filter.GPUImageFilter;

public class GPUImage {

    // region init
    private final Context context;
    private final GPUImageRenderer renderer;
    private GPUImageFilter filter;
    private Bitmap bitmap;
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private GLTextureView textureView;

    /**
     * Throws before any field is set when the device reports less than ES 2.0. The renderer starts
     * with the same pass-through filter instance this object holds.
     */
    public GPUImage(final Context context) {
        if (!isOpenGLES2Supported(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }
        this.context = context;
        filter = new GPUImageFilter();
        renderer = new GPUImageRenderer(filter);
    }

    private boolean isOpenGLES2Supported(final Context context) {
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor version in the
        // lower 16, so 0x20000 is 2.0. For example, 0x30001 (3.1) passes and 0x10001 (1.1) fails.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }
    // endregion

    // region 配置相关方法
    public void setTextureView(final GLTextureView view) {
        // Asks for an ES 2 context with 8 bits per RGBA channel, a 16-bit depth buffer and no
        // stencil. Frames are drawn only on request, which is why every setter below calls
        // requestRender.
        textureView = view;
        textureView.setEGLContextClientVersion(2);
        textureView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        textureView.setRenderer(renderer);
        textureView.setRenderMode(GLTextureView.RENDERMODE_WHEN_DIRTY);
        textureView.requestRender();
    }

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        renderer.setBackgroundColor(red, green, blue, alpha);
    }

    public void requestRender() {
        if (textureView != null) {
            textureView.requestRender();
        }
    }
    // endregion

    // region SetFilter
    public void setFilter(final GPUImageFilter filter) {
        // A null filter becomes a pass-through filter, so the renderer is never handed null.
        this.filter = (filter == null) ? new GPUImageFilter() : filter;
        renderer.setFilter(this.filter);
        requestRender();
    }
    // endregion

    // region setImage
    public void setImage(final Bitmap bitmap) {
        // This is an identity check, so passing the same instance again skips the upload.
        // resetImage and setScaleType clear the field so that the same instance can be uploaded
        // again.
        if (this.bitmap != bitmap) {
            this.bitmap = bitmap;
            renderer.setImageBitmap(bitmap);
            requestRender();
        }
    }

    public void setRotation(final Rotation rotation) {
        renderer.setRotation(rotation);
        requestRender();
    }

    public void resetImage() {
        renderer.deleteImage();
        // Forgets the bitmap too, so setImage uploads again even with the same instance.
        bitmap = null;
        requestRender();
    }
    // endregion

    // region setScaleType
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        renderer.setScaleType(scaleType);
        // The uploaded image is dropped and forgotten, so nothing is shown until setImage is
        // called again.
        renderer.deleteImage();
        bitmap = null;
        requestRender();
    }

    public enum ScaleType {
        CENTER_INSIDE,
        CENTER_CROP
    }
    // endregion

    // region getCurrentFilteredBitmap
    public Bitmap getBitmap() {
        return captureFilteredBitmap(bitmap);
    }
    // endregion

    // region captureFilteredBitmap
    public Bitmap captureFilteredBitmap(Bitmap source) {
        // With a view attached, the filter is destroyed on the view's GL thread by a runnable
        // queued for the next draw. wait() releases the monitor so that thread can enter and
        // notify. The caller stays blocked until that draw runs.
        if (textureView != null) {
            renderer.deleteImage();
            renderer.runOnDraw(new Runnable() {
                @Override
                public void run() {
                    synchronized (filter) {
                        filter.destroy();
                        filter.notify();
                    }

                }
            });
            synchronized (filter) {
                requestRender();
                try {
                    filter.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The temporary renderer shares the filter and keeps the view's flips, but forces NORMAL
        // rotation. source must be non-null, since its size sets the offscreen surface.
        GPUImageRenderer tempRenderer = new GPUImageRenderer(filter);
        tempRenderer.setRotationAndFlip(Rotation.NORMAL, renderer.isFlippedHorizontally(), renderer.isFlippedVertically());
        OffscreenBitmapRenderer offscreenRenderer = new OffscreenBitmapRenderer(source.getWidth(), source.getHeight());
        offscreenRenderer.setRenderer(tempRenderer);
        tempRenderer.setImageBitmap(source);
        Bitmap ret = offscreenRenderer.getBitmap();
        // The offscreen GL objects are freed, then the filter goes back to the view's renderer.
        // The kept bitmap is re-uploaded because deleteImage above removed it.
        filter.destroy();
        tempRenderer.deleteImage();
        offscreenRenderer.destroy();
        renderer.setFilter(filter);
        if (bitmap != null) {
            renderer.setImageBitmap(bitmap);
        }
        requestRender();

        return ret;
    }
    // endregion
}
