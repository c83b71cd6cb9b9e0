/*
 * Answers "getLocation" synchronously from cached fixes. After a permission check it asks every
 * enabled provider for its last known location, keeps the one with the latest timestamp and
 * returns its coordinates and accuracy. No new fix is requested, so a device with no cached fix
 * reports "location unavailable".
 */
package com.qualator.lib.wdjsbridge.plugin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "getLocation": the newest last known fix of the enabled providers as
 * {"latitude","longitude","accuracy"}; fails without location permission or without a fix.
 */
public class LocationPlugin extends AbsPlugin {
    public LocationPlugin(Context context) {
        super(context);
    }

    @Override
    public List<String> identifiers() {
        return Collections.singletonList("getLocation");
    }

    @Override
    public void handle(String identifier, JSONObject params, ICallback callback) {
        // Either permission is enough: the call fails only when fine and coarse location are both
        // not granted.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onFail("location permission denied");
            return;
        }
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only enabled providers; a provider with no cached fix gives
        // null and is skipped.
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            // Only a strictly newer fix replaces the current one, so on equal times the provider
            // listed first wins.
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        if (best == null) {
            callback.onFail("location unavailable");
            return;
        }
        try {
            // Accuracy is the Location's value in meters; the float widens to a JSON double.
            callback.onSuccess(new JSONObject().put("latitude", best.getLatitude())
                    .put("longitude", best.getLongitude()).put("accuracy", best.getAccuracy()));
        } catch (JSONException e) {
            // JSONObject.put throws this for NaN or infinite doubles.
            callback.onFail(e.getMessage());
        }
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }
}
