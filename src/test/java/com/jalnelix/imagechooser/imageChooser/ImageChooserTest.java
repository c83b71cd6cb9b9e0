/*
 * Checks that ImageChooser.takePicture starts the camera capture Intent for result with the given
 * request code. Its output Uri must use the provider authority and name the file that
 * getTakeImageFile returns, placed in the Activity's external Pictures files dir.
 */
package com.jalnelix.imagechooser.imageChooser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageChooserTest {

    @Test
    public void takePictureSendsCaptureIntentWithProviderUriOfTakeImageFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageChooser chooser = ImageChooser.getInstance();
        chooser.takePicture(activity, 1002);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.qualator.lib.imagefilter.chooser.provider", output.getAuthority());
        // The matching last path segment ties the output Uri to the file the chooser remembers.
        assertEquals(chooser.getTakeImageFile().getName(), output.getLastPathSegment());
        assertEquals(activity.getExternalFilesDir("Pictures"), chooser.getTakeImageFile().getParentFile());
    }
}
