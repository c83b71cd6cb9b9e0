/*
 * Checks that CameraPermissionActivity asks for the camera on setup with request code 10000 and
 * finishes with an inverted result: RESULT_CANCELED when the permission is granted and RESULT_OK
 * when it is denied. This is how chooseImage reads its request 1000.
 */
package com.qualator.lib.wdjsbridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraPermissionActivityTest {

    @Test
    public void grantGivesCanceledAndDenialGivesOk() {
        assertEquals(Activity.RESULT_CANCELED, answer(PackageManager.PERMISSION_GRANTED));
        assertEquals(Activity.RESULT_OK, answer(PackageManager.PERMISSION_DENIED));
    }

    private int answer(int grant) {
        CameraPermissionActivity activity = Robolectric.buildActivity(CameraPermissionActivity.class).setup().get();
        assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The system dialog's answer is given by calling onRequestPermissionsResult directly, with
        // the same request code and one camera result.
        activity.onRequestPermissionsResult(10000, new String[]{Manifest.permission.CAMERA}, new int[]{grant});
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }
}
