/*
 * Holds the game's single callback and forwards each function result to it unless callbacks are
 * switched off. setCallback replaces any earlier callback, and until one is set results are only
 * logged.
 */
package cn.symeto.xsdk.framework;

import cn.symeto.xsdk.framework.util.XSDKLog;

/**
 * 把各功能的结果回调给游戏
 */
public class XSDKCallback {

    private static String sLogTag = XSDKCallback.class.getSimpleName();

    private static XSDKCallback sInstance = null;

    /**
     * 游戏实现的回调
     */
    public interface Callback {
        void onCallback(String functionName, String result);
    }

    private Callback mCallback = null;

    public static XSDKCallback getInstance() {
        if (sInstance == null) {
            sInstance = new XSDKCallback();
        }
        return sInstance;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * 回调开关关闭时（如 onPause 之后）只打印结果，不回调游戏
     */
    public void doCallback(String functionName, String result) {
        XSDKLog.d(sLogTag, "doCallback : functionName=" + functionName + " ,result=" + result);
        // Checked on every call, so results produced while disabled are dropped, not queued for
        // later.
        if (!Constants.CALLBACK_ENABLE || mCallback == null) {
            XSDKLog.d(sLogTag, "doCallback : 回调未开启，不回调游戏");
            return;
        }
        // Runs on the caller's thread, so the game receives each result on whatever thread
        // produced it.
        mCallback.onCallback(functionName, result);
    }
}
