/*
 * Exercises the two Base64ImageUtils classes, saveImage in the utils package and saveBase64Image
 * in util, with a PNG data URI built from a seven-byte array. The save tests wait on a latch
 * because the result may arrive on another thread, then check the saved file's name, folder and
 * bytes. The other tests check that non-image input gets no callback, and that a missing or
 * undecodable payload is reported as failure by both classes.
 */
package com.qualator.lib.wdjsbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.qualator.lib.wdjsbridge.util.Base64ImageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both versions of Base64ImageUtils. */
@RunWith(RobolectricTestRunner.class)
public class Base64ImageUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is not a whole PNG, and the saved file must equal these bytes, so the savers are
     * expected to write the decoded payload unchanged.
     */
    private final byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    /**
     * NO_WRAP keeps the encoded payload on a single line.
     */
    private final String dataUri = "data:image/png;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);

    @Test
    public void utilsVersionSavesPngUnderJsbridgeCache() throws Exception {
        // Either callback counts the latch down, so a failure ends the wait early and then fails
        // in assertSaved because no path was set.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> saved = new AtomicReference<>();
        com.qualator.lib.wdjsbridge.utils.Base64ImageUtils.saveImage(context, dataUri,
                new com.qualator.lib.wdjsbridge.utils.Base64ImageUtils.ImageSaveCallback() {
                    public void onSuccess(String path) { saved.set(path); done.countDown(); }
                    public void onError() { done.countDown(); }
                });
        assertSaved(done, saved);
    }

    @Test
    public void utilVersionSavesPngUnderJsbridgeCache() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> saved = new AtomicReference<>();
        Base64ImageUtils.saveBase64Image(context, dataUri, new Base64ImageUtils.ImageSaveCallback() {
            public void onFailure() { done.countDown(); }
            public void onSuccess(String path) { saved.set(path); done.countDown(); }
        });
        assertSaved(done, saved);
    }

    @Test
    public void inputThatIsNotAnImageDataUriCallsNothingBack() {
        AtomicBoolean called = new AtomicBoolean();
        com.qualator.lib.wdjsbridge.utils.Base64ImageUtils.saveImage(context, "data:text/plain;base64,AAAA",
                new com.qualator.lib.wdjsbridge.utils.Base64ImageUtils.ImageSaveCallback() {
                    public void onSuccess(String path) { called.set(true); }
                    public void onError() { called.set(true); }
                });
        Base64ImageUtils.saveBase64Image(context, "not an image", new Base64ImageUtils.ImageSaveCallback() {
            public void onFailure() { called.set(true); }
            public void onSuccess(String path) { called.set(true); }
        });
        // Checked right after both calls, without waiting.
        assertFalse(called.get());
    }

    @Test
    public void aMissingOrMalformedPayloadIsReportedAsAnError() {
        List<String> errors = new ArrayList<>();
        // The first input has no comma and so no payload; the second has a single base64
        // character, which cannot form a byte.
        for (String bad : new String[]{"data:image/png;base64", "data:image/png;base64,A"}) {
            com.qualator.lib.wdjsbridge.utils.Base64ImageUtils.saveImage(context, bad,
                    new com.qualator.lib.wdjsbridge.utils.Base64ImageUtils.ImageSaveCallback() {
                        public void onSuccess(String path) { }
                        public void onError() { errors.add("utils " + bad); }
                    });
            Base64ImageUtils.saveBase64Image(context, bad, new Base64ImageUtils.ImageSaveCallback() {
                public void onFailure() { errors.add("util " + bad); }
                public void onSuccess(String path) { }
            });
        }
        // Two inputs times two classes gives four. The count is read at once, so each error is
        // expected during its call.
        assertEquals(4, errors.size());
    }

    private void assertSaved(CountDownLatch done, AtomicReference<String> saved) throws Exception {
        // Waits at most five seconds, then checks the .png name, that the file sits under
        // jsbridge_cache, and that its bytes equal the input's.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        File file = new File(saved.get());
        assertTrue(file.getPath(), file.getName().endsWith(".png"));
        assertTrue(file.getPath(), file.getPath().contains("/jsbridge_cache/"));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }
}
