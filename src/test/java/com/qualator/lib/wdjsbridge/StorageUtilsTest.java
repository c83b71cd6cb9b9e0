/*
 * Tests the two StorageUtils classes, in the utils and util packages, on a FragmentActivity built
 * fresh for each test. It covers the cache directory and how a permission request's answer maps to
 * the granted, denied or never-ask-again callback. answer() plays the user's reply through the
 * activity's result dispatch. Each callback appends a word to answers, so the tests can compare
 * the order.
 */
package com.qualator.lib.wdjsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.qualator.lib.wdjsbridge.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Camera and storage permission through WDPermission, in both versions of StorageUtils. */
@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    private final List<String> answers = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and answers
     * list.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void appCacheDirIsJsbridgeCache() {
        assertEquals("jsbridge_cache", com.qualator.lib.wdjsbridge.utils.StorageUtils.getAppCacheDir(activity).getName());
        assertTrue(StorageUtils.getAppCacheDir(activity).isDirectory());
    }

    @Test
    public void utilsVersionReportsGrantedDeniedAndNeverAskAgain() {
        com.qualator.lib.wdjsbridge.utils.StorageUtils.PermissionCallback callback =
                new com.qualator.lib.wdjsbridge.utils.StorageUtils.PermissionCallback() {
                    public void onPermissionGranted2() { answers.add("granted"); }
                    public void onPermissionDenied2() { answers.add("denied"); }
                    public void onNeverAskAgain2() { answers.add("never"); }
                };
        // The first request is denied while Robolectric reports no rationale to show, and the test
        // expects that to come back as never-ask-again.
        com.qualator.lib.wdjsbridge.utils.StorageUtils.requestCameraAndStoragePermission(activity, callback);
        answer(PackageManager.PERMISSION_DENIED);
        com.qualator.lib.wdjsbridge.utils.StorageUtils.requestCameraAndStoragePermission(activity, callback);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("never", "granted"), answers);

        // Never-ask-again leaves a dialog whose positive button is expected to open this app's
        // details settings.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cleared so that the next started activity can only come from the button.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so any work the click posted runs before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void utilVersionReportsDeniedThenGranted() {
        // With a rationale to show for both permissions, the denial below is expected as denied,
        // not never.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        StorageUtils.PermissionCallback callback = new StorageUtils.PermissionCallback() {
            public void onPermissionGranted2() { answers.add("granted"); }
            public void onPermissionDenied2() { answers.add("denied"); }
            public void onNeverAskAgain2() { answers.add("never"); }
        };
        StorageUtils.requestStoragePermission(activity, callback);
        answer(PackageManager.PERMISSION_DENIED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This request is not answered, so its granted callback must come from the permissions
        // already held.
        StorageUtils.requestStoragePermission(activity, callback);
        assertEquals(List.of("denied", "granted"), answers);
    }

    /** The user's answer to the last request, delivered as Android delivers it, which closes that request. */
    private void answer(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] grants = new int[request.requestedPermissions.length];
        // Every requested permission gets the same result.
        java.util.Arrays.fill(grants, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // A grant is also recorded on the application, so later checks see the permissions as
            // held.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants);
        // The who string and the extra keys follow the platform's permission result format, so the
        // reply is dispatched as a permission answer rather than an ordinary activity result.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }
}
