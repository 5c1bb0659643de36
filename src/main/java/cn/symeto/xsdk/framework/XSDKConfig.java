/*
 * Loads xsdk_config.json from assets into the SDKConfig singleton as one JSON object. This must
 * run before anything reads config values such as server_url, or those reads fall back to their
 * defaults.
 */
package cn.symeto.xsdk.framework;

import android.content.Context;

import cn.symeto.xsdk.framework.data.SDKConfig;
import cn.symeto.xsdk.framework.util.FileUtil;
import cn.symeto.xsdk.framework.util.XSDKLog;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 读取 assets 下的 SDK 配置文件
 */
public class XSDKConfig {

    private static String sLogTag = XSDKConfig.class.getSimpleName();

    /**
     * @return 配置文件缺失或不是 JSON 时返回 false
     */
    public static boolean init(Context context) {
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = context.getAssets().open(Constants.SDK_CONFIG)) {
            // setData replaces the whole object, so loading again drops earlier keys. On failure
            // the previous data stays in place.
            SDKConfig.getInstance().setData(new JSONObject(FileUtil.readString(in)));
            return true;
        } catch (Exception e) {
            XSDKLog.e(sLogTag, "init : " + Constants.SDK_CONFIG + " 读取失败 " + e);
            return false;
        }
    }
}
