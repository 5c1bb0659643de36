/*
 * Reads device facts: a device id, the screen size, the network type, the operator name and the
 * model. Each method queries the system on every call. Only getDeviceID keeps state, a generated
 * id stored in the xsdk_device preferences.
 */
package cn.symeto.xsdk.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    private static final String PREFS_NAME = "xsdk_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * 设备号：ANDROID_ID，没有时为第一次生成并保存的 UUID
     */
    public static String getDeviceID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is returned whenever the system has one. The stored UUID is used only when
        // ANDROID_ID is null or empty.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        // Generated on first need and saved with apply, which updates memory at once and writes to
        // disk later, so later calls read the same id.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * @return 屏幕分辨率，如 1080x1920
     */
    public static String getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics reports the area available to apps, which can be smaller than the physical
        // panel.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * @return wifi、mobile，未联网时为 none
     */
    public static String getNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that is still connecting both give none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other types, such as ethernet, return the system's own type name.
        return info.getTypeName();
    }

    /**
     * @return 运营商名称
     */
    public static String getProvidersName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This name is empty when the device is not registered on a network.
        return manager.getNetworkOperatorName();
    }

    public static String getMODEL() {
        return Build.MODEL;
    }
}
