/*
 * Gates Android debug and error logging behind one static switch, off by default and set by
 * setOpenLog; while it is off, d and e drop every message.
 */
package cn.symeto.xsdk.framework.util;

import android.util.Log;

/**
 * SDK 日志，XSDKManager.isOpenLog 打开后才输出到 Android 日志
 */
public class XSDKLog {

    private static boolean sOpenLog = false;

    public static void setOpenLog(boolean openLog) {
        sOpenLog = openLog;
    }

    public static void d(String tag, String msg) {
        if (sOpenLog) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sOpenLog) {
            Log.e(tag, msg);
        }
    }
}
