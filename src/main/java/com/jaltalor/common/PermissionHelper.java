/*
 * Checks a fixed set of runtime permissions and asks the system for the ones not yet granted, at
 * most once per hour. requestPermissions clears the shared pendingPermissions list, fills it
 * through collectUngranted, then throttles the request with a timestamp kept in the package-named
 * preferences. It returns true only when every checked permission is already granted, and false
 * below API 23 without checking.
 */
package com.jaltalor.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    static final String lastRequestKey = "last_permission_request";
    /**
     * Cleared at the start of each requestPermissions call, so it holds only the latest check's
     * ungranted permissions.
     */
    static List<String> pendingPermissions = new ArrayList<>();

    public static boolean requestPermissions(Activity activity, int requestCode) {
        // Needs AppHelper.setApplication to have run, since the timestamp lives in the
        // package-named preferences.
        SharedPreferences settings = AppHelper.getApplication().getSharedPreferences(AppHelper.getApplication().getPackageName(), Context.MODE_PRIVATE);
        long lastRequestTime = settings.getLong(lastRequestKey, 0);

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

        pendingPermissions.clear();

        collectUngranted(activity, "android.permission.READ_PHONE_STATE");
        // Write-storage is checked only below API 29.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            collectUngranted(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        }

        collectUngranted(activity, "android.permission.READ_EXTERNAL_STORAGE");
        collectUngranted(activity, "android.permission.ACCESS_COARSE_LOCATION");
        collectUngranted(activity, "android.permission.ACCESS_FINE_LOCATION");
        collectUngranted(activity, "android.permission.RECORD_AUDIO");
        collectUngranted(activity, "android.permission.CAMERA");

        if (!pendingPermissions.isEmpty()) {
            //show dialog once per hour
            if (System.currentTimeMillis() - lastRequestTime < 60 * 60 * 1000) return false;
            // Saved before the prompt, so the throttle applies whatever the user answers: a call
            // 1,800,000 ms later is under 3,600,000 and returns false without prompting.
            settings.edit().putLong(lastRequestKey, System.currentTimeMillis()).apply();
            String[] perms = new String[pendingPermissions.size()];
            pendingPermissions.toArray(perms);
            activity.requestPermissions(perms, requestCode);
            // Returns false even when the prompt is shown; the user's answer arrives later through
            // the activity's permission-result callback.
            return false;
        }
        return true;
    }

    public static boolean collectUngranted(Activity activity, String perm) {
        // Below API 23 permissions are granted at install, so the permission counts as granted and
        // nothing is added.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (PackageManager.PERMISSION_GRANTED == activity.checkSelfPermission(perm)) return true;
        pendingPermissions.add(perm);
        return false;
    }
}
