/*
 * Requests one permission at a time, and only when it is not already granted.
 */
package com.dalvolor.zhaodujindian.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for a runtime permission the app does not hold yet.
 */
public class PermissionUtil {

    /**
     * The activity receives the result in onRequestPermissionsResult with this code.
     */
    private static final int REQUEST_CODE = 1;

    public static void requestPermission(Activity activity, String permission) {
        // A denial is not recorded, so the next call simply asks again.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
    }
}
