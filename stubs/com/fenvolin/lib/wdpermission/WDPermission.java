// Stand-in for the outside permission library: asks for the permissions not yet granted through
// the activity's result registry and reports granted, denied, or never-ask-again (a denial the
// system will no longer show a rationale for).
package com.fenvolin.lib.wdpermission;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WDPermission {

    private final FragmentActivity activity;

    public WDPermission(FragmentActivity activity) {
        this.activity = activity;
    }

    public void request(final VDCommonPDefaultListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> request = activity.getActivityResultRegistry().register(
                "wdpermission#" + System.identityHashCode(listener),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        report(listener, missing, result);
                    }
                });
        launcher[0] = request;
        request.launch(missing.toArray(new String[0]));
    }

    /**
     * A permission asked for that the answer does not report as granted (an interrupted request
     * answers with nothing) counts as refused.
     */
    private void report(VDCommonPDefaultListener listener, List<String> asked, Map<String, Boolean> result) {
        List<Permission> denied = new ArrayList<>();
        List<Permission> forever = new ArrayList<>();
        for (String name : asked) {
            if (Boolean.TRUE.equals(result.get(name))) {
                continue;
            }
            boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
            Permission permission = new Permission(name, false, rationale);
            (rationale ? denied : forever).add(permission);
        }
        if (!forever.isEmpty()) {
            listener.onNeverAskAgain(this, forever);
        } else if (!denied.isEmpty()) {
            listener.onPermissionDenied(this, denied);
        } else {
            listener.onPermissionGranted();
        }
    }
}
