/*
 * Wraps one JSONObject of configuration. It starts empty, so reads made before loading return
 * their defaults.
 */
package cn.symeto.xsdk.framework.data;

import org.json.JSONObject;

/**
 * SDK 配置文件的内容，由 XSDKConfig.init 读入
 */
public class SDKConfig {

    private static SDKConfig sInstance = null;

    private JSONObject mData = new JSONObject();

    public static SDKConfig getInstance() {
        if (sInstance == null) {
            sInstance = new SDKConfig();
        }
        return sInstance;
    }

    public void setData(JSONObject data) {
        mData = data;
    }

    public String getData(String key, String defaultValue) {
        // optString turns non-string values into text, so a number 8080 reads as "8080". A missing
        // key returns defaultValue.
        return mData.optString(key, defaultValue);
    }
}
