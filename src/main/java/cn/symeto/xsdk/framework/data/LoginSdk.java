package cn.symeto.xsdk.framework.data;

import org.json.JSONObject;

/**
 * 渠道插件的配置（SDK 配置文件中的登录 SDK 部分），由 PlatformInitModule.init 填入
 */
public class LoginSdk {

    private static LoginSdk sInstance = null;

    private JSONObject mData = new JSONObject();

    public static LoginSdk getInstance() {
        if (sInstance == null) {
            sInstance = new LoginSdk();
        }
        return sInstance;
    }

    public void setData(JSONObject data) {
        mData = data;
    }

    public String getData(String key, String defaultValue) {
        return mData.optString(key, defaultValue);
    }
}
