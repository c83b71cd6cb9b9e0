// Stand-in for the outside permission library: the listener of one permission request.
package com.fenvolin.lib.wdpermission.vdcommon;

import com.fenvolin.lib.wdpermission.Permission;
import com.fenvolin.lib.wdpermission.WDPermission;

import java.util.List;

public abstract class VDCommonPDefaultListener {

    public void onPermissionGranted() {
    }

    public void onPermissionDenied(WDPermission permission, List<Permission> deniedList) {
    }

    public void onNeverAskAgain(WDPermission permission, List<Permission> foreverDeniedList) {
    }
}
