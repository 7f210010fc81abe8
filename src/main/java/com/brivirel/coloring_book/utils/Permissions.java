/*
 * Static helpers over the Android runtime permission API. They check whether a permission is held,
 * request one permission or camera plus storage from an Activity or Fragment, read grant arrays
 * from the result callback, and ask whether a rationale should be shown. Results reach the
 * caller's permission result callback with the same request code.
 */
package com.brivirel.coloring_book.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class Permissions {

    public static boolean hasPermission(Context context, String requestPermission) {
        return ContextCompat.checkSelfPermission(context, requestPermission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean allGranted(int[] grantResults) {
        // Starts at 1 and ANDs in 1 for each granted entry, so one denial drives it to 0. For
        // example, results granted then denied give 1, then 0, so the method returns false.
        int granted = 1;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED ? 1 : 0;
        }
        // An empty result array counts as not granted.
        return grantResults.length > 0 && granted != 0;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestPermission(Fragment fragment, String permission, int requestCode) {
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }

    public static boolean shouldShowStorageRationale(Fragment fragment) {
       return shouldShowRationale(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestCameraAndStoragePermissions(Fragment fragment, int requestCode) {
        // Both permissions are requested in one call, and results come back in this order with
        // camera first, so isGranted alone reads only the camera result.
        fragment.requestPermissions(
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestCode
        );
    }

    public static boolean isGranted(int[] grantResults) {
        // Looks only at the first entry, so it suits single-permission requests.
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        // Below Android M the check is false without asking the activity.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }

    public static boolean shouldShowRationale(Fragment fragment, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fragment.shouldShowRequestPermissionRationale(permission);
    }

    public static boolean shouldShowCameraRationale(Fragment fragment) {
        return shouldShowRationale(fragment, Manifest.permission.CAMERA);
    }

    public static boolean shouldShowStorageRationale(Activity activity) {
        return shouldShowRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
