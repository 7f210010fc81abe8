/*
 * Gathers the app's version name and code from the package manager, plus the device's OS, build
 * and model fields, into one multi-line text block; the version string becomes its first field.
 */
package app.help;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceInfo {

    public static String getAppVersion(Context c) {
        PackageManager packageManager = c.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, versionName "2.1" with versionCode 21 yields "2.1 (21)".
        return packageInfo.versionName + " (" + packageInfo.versionCode + ")";
    }

    /**
     * App version
     * OS version
     * Android version
     * OS API Level
     * Device
     * Model
     *
     * @return info about app|OS|device
     */
    public static String getDeviceInfo(Context c) {
        // The leading blank lines and dashes set the block apart when it is appended after other
        // text, and each later field starts on its own line with extra detail in brackets.
        StringBuilder sb = new StringBuilder()
                .append("\n\n\n--------\n")
                .append("App version: ").append(getAppVersion(c))
                .append("\n").append("OS Version: ").append(System.getProperty("os.version")).append(" [").append(Build.VERSION.INCREMENTAL).append("]")
                .append("\n").append("Android Version: ").append(Build.VERSION.RELEASE)
                .append("\n").append("OS API Level: ").append(Build.VERSION.SDK_INT)
                .append("\n").append("Device: ").append(Build.DEVICE).append(" [").append(Build.MANUFACTURER).append("]")
                .append("\n").append("Model: ").append(Build.MODEL).append(" [").append(Build.PRODUCT).append("]");
        return sb.toString();
    }

}
