/*
 * Copies the login_sdk section of the loaded config into LoginSdk. It also keeps the activity that
 * XSDKComImpl later uses to post results back to the UI thread. SDKConfig must be loaded first;
 * otherwise the section reads as missing and LoginSdk gets an empty object.
 */
package cn.symeto.xsdk.framework.platfrom;

import android.app.Activity;
import android.content.Context;

import cn.symeto.xsdk.framework.data.LoginSdk;
import cn.symeto.xsdk.framework.data.SDKConfig;
import cn.symeto.xsdk.framework.util.XSDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反射渠道插件之前的平台环境初始化，并保存当前的 Activity
 */
public class PlatformInitModule {

    private static String sLogTag = PlatformInitModule.class.getSimpleName();

    /**
     * SDK 配置文件中登录 SDK 部分的键
     */
    private static final String KEY_LOGIN_SDK = "login_sdk";

    /**
     * Read once by each XSDKComImpl request, so setActivity must run before the first request.
     */
    private static Activity sActivity = null;

    /**
     * 把 SDK 配置中的登录 SDK 部分填入 LoginSdk
     */
    public static void init(Context context) {
        XSDKLog.d(sLogTag, "init");
        try {
            // A missing key reads as "{}", which gives an empty object. A section stored as a JSON
            // object comes back from optString as text and is parsed again here.
            LoginSdk.getInstance().setData(new JSONObject(SDKConfig.getInstance().getData(KEY_LOGIN_SDK, "{}")));
        } catch (JSONException e) {
            // Malformed text leaves LoginSdk's earlier data unchanged.
            XSDKLog.e(sLogTag, "init : " + KEY_LOGIN_SDK + " 读取失败 " + e);
        }
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
