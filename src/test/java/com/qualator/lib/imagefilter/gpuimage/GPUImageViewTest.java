/*
 * Tests how GPUImageView sizes itself from a ratio and how GPUImageRenderer treats an uploaded
 * bitmap, on an application faked as a GLES 2 device by gles2(). The renderer tests call the
 * surface callbacks on the test thread, in the order a GL thread would. They read private fields
 * through field() to reach the renderer behind the view and its texture id.
 */
package com.qualator.lib.imagefilter.gpuimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.view.View.MeasureSpec;

import com.qualator.lib.imagefilter.gpuimage.filter.GPUImageFilter;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPUImageViewTest {

    @Test
    public void ratioFitsTheLargestBoxIntoTheOfferedSize() {
        GPUImageView view = new GPUImageView(gles2());
        view.setRatio(1.5f);

        // With ratio 1.5 and an exact width of 1000, the height is 1000 / 1.5 = 666.7, rounded to
        // 667, which fits under the 800 limit.
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(667, view.getMeasuredHeight());
        // Here the exact height of 500 is below 667, so the height governs and the width becomes
        // 500 * 1.5 = 750.
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        assertEquals(750, view.getMeasuredWidth());
        assertEquals(500, view.getMeasuredHeight());
    }

    @Test
    public void rendererKeepsTheBitmapItUploads() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        GPUImageRenderer renderer = new GPUImageRenderer(new GPUImageFilter());
        renderer.setImageBitmap(bitmap);
        // Played as the GL thread would: the queued upload runs on the first frame.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 64, 48);
        renderer.onDrawFrame(null);
        // The test fails if the upload recycles the caller's bitmap.
        assertFalse(bitmap.isRecycled());
    }

    @Test
    public void aRatioChangeLetsTheSameBitmapBeUploadedAgain() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        GPUImageView view = new GPUImageView(gles2());
        view.setImage(bitmap, false);
        // The case checked is a ratio change between two setImage calls with the same bitmap: the
        // second call must still lead to an upload on the next frame.
        view.setRatio(1.5f);
        view.setImage(bitmap, false);
        // The renderer is reached through two private fields: the view's gpuImage, then that
        // object's renderer.
        GPUImageRenderer renderer = (GPUImageRenderer) field(field(view, GPUImageView.class, "gpuImage"), GPUImage.class, "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 64, 48);
        renderer.onDrawFrame(null);
        // -1 is the library's "no image" texture id, left by the ratio change's delete.
        assertNotEquals(-1, field(renderer, jp.co.cyberagent.android.gpuimage.GPUImageRenderer.class, "glTextureId"));
    }

    private static Application gles2() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 reads as GLES
        // 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        return app;
    }

    /**
     * Looks the field up on the class passed, not on the owner's runtime class, so a superclass
     * field such as glTextureId needs its declaring class.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
