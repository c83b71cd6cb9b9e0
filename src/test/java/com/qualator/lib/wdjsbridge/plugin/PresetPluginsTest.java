/*
 * Calls each preset bridge plugin on one H5Page over a fresh Robolectric activity and checks its
 * visible effect through Robolectric shadows: toasts, started intents, dialogs, the title,
 * finishing, window flags and location. reason gives a failed call's reason, and result asserts
 * code 0 and returns the param object.
 */
package com.qualator.lib.wdjsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import com.qualator.lib.wdjsbridge.core.H5Page;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PresetPluginsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final H5Page page = new H5Page(activity);

    private String reason(String identifier, String param) throws Exception {
        return H5Page.reason(page.call(identifier, param));
    }

    private JSONObject result(String identifier, String param) throws Exception {
        JSONObject answer = page.call(identifier, param);
        // Any call through result that does not succeed fails the test here, before its param is
        // read.
        assertEquals(0, H5Page.code(answer));
        return answer.getJSONObject("param");
    }

    @Test
    public void showToast() throws Exception {
        // A duration of 3 is expected to map to Toast.LENGTH_LONG, and a call with no content
        // fails with "param error".
        result("showToast", "{content:'long',duration:3}");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("param error", reason("showToast", "{}"));
    }

    @Test
    public void makePhoneCallOpensTheDialer() throws Exception {
        // The number becomes a tel: address on an ACTION_DIAL intent, which opens the dialer
        // without placing the call. A missing number gives code -1.
        result("makePhoneCall", "{phoneNumber:'10086'}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertEquals(-1, H5Page.code(page.call("makePhoneCall", "{}")));
    }

    @Test
    public void openOuterLinkOpensABrowser() throws Exception {
        assertEquals("param error", reason("openOuterLink", "{}"));
        // The checks run in order: a missing url, then an address without a scheme, then no app
        // that can open the address.
        assertEquals("url scheme illegal", reason("openOuterLink", "{url:'example.com'}"));
        assertEquals("no available application", reason("openOuterLink", "{url:'https://example.com'}"));
        // The resolve entry is registered for a VIEW intent with the browsable category on the
        // same address, which is the lookup the plugin is expected to make. Once that lookup
        // resolves, the link is started.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        result("openOuterLink", "{url:'https://example.com'}");
        assertEquals("https://example.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void showAndHideLoading() throws Exception {
        result("showLoading", "{content:'wait'}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        result("hideLoading", "{}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With an Application context the dialog is not shown, and showLoading fails with
        // "showLoading error".
        assertEquals("showLoading error", H5Page.reason(new H5Page(activity.getApplication()).call("showLoading", "{}")));
    }

    @Test
    public void getSystemInfo() throws Exception {
        JSONObject info = result("getSystemInfo", "{}");
        assertEquals(Build.MODEL, info.getString("model"));
        // screenWidth is the width in pixels, the same value as the display metrics' widthPixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getInt("screenWidth"));
    }

    @Test
    public void navigationSetsTitleAndGoesBack() throws Exception {
        result("setPageTitle", "{title:'Shop'}");
        assertEquals("Shop", activity.getTitle());
        result("goBack", "{}");
        // goBack is expected to finish the activity; isFinishing is true once finish has been
        // called.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareOpensTheChooser() throws Exception {
        result("share", "{title:'T',content:'look',url:'https://example.com'}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent. Its text is the content and the url joined by one
        // space, and the title is not part of it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("look https://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void getLocationNeedsPermissionAndAFix() throws Exception {
        // Without ACCESS_FINE_LOCATION granted, the call fails at once with this reason.
        assertEquals("location permission denied", reason("getLocation", "{}"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = activity.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the permission granted and GPS enabled but no last known location, the call fails
        // at once instead of answering later.
        assertEquals("location unavailable", reason("getLocation", "{}"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Once GPS has a last known location, its latitude is answered exactly, hence the zero
        // delta.
        assertEquals(30.5, result("getLocation", "{}").getDouble("latitude"), 0);
    }

    @Test
    public void handshakeAnswersTheVersion() throws Exception {
        assertEquals("1.1.0", result("handshake", "{}").getString("version"));
    }

    @Test
    public void keepScreenOn() throws Exception {
        result("keepScreenOn", "{keepOn:1}");
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with the flag isolates FLAG_KEEP_SCREEN_ON from the window's other flags, and
        // keepOn 0 must clear it again.
        assertEquals(flag, activity.getWindow().getAttributes().flags & flag);
        result("keepScreenOn", "{keepOn:0}");
        assertEquals(0, activity.getWindow().getAttributes().flags & flag);
    }
}
