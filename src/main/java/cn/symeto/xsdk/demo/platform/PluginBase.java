/*
 * Packs a channel login into a JSON string with the keys user_name, password and token, as input
 * for XSDKComImpl.generateToken.
 */
package cn.symeto.xsdk.demo.platform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道插件的公共方法
 */
public class PluginBase {

    /**
     * 把平台登录参数组装成一个字符串，交给 XSDKComImpl.generateToken
     */
    public static String assembleLoginPlatformParam(String userName, String password, String token) {
        JSONObject param = new JSONObject();
        try {
            param.put("user_name", userName);
            param.put("password", password);
            // In org.json, putting a null value removes the key, so a null argument leaves its key
            // out of the string.
            param.put("token", token);
        } catch (JSONException e) {
            // The error is printed, and whatever keys were already put are still returned.
            e.printStackTrace();
        }
        return param.toString();
    }
}
