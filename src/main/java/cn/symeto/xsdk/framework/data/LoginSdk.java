/*
 * A singleton separate from SDKConfig.getInstance() that holds only the login_sdk section, so its
 * data never mixes with the full config.
 */
package cn.symeto.xsdk.framework.data;

/**
 * 渠道插件的配置（SDK 配置文件中的登录 SDK 部分），由 PlatformInitModule.init 填入
 */
public class LoginSdk extends SDKConfig {

    private static LoginSdk sInstance = null;

    public static LoginSdk getInstance() {
        if (sInstance == null) {
            sInstance = new LoginSdk();
        }
        return sInstance;
    }
}
