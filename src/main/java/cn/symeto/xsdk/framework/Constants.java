/*
 * Shared constants: JSON keys for callback results, function names sent to the game callback,
 * config file and key names, and result values for logout and exit. CALLBACK_ENABLE is the only
 * mutable field. XSDKCallback.doCallback reads it on every call, so changing it mutes or restores
 * all callbacks at once.
 */
package cn.symeto.xsdk.framework;

/**
 * SDK 常量：回调结果的键、回调的功能名、配置文件名与配置键、回调结果值
 */
public class Constants {

    /**
     * 回调结果 JSON 的键
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_RESULT = "result";

    /**
     * 回调的功能名
     */
    public static final String FUNC_INIT = "init";
    public static final String FUNC_LOGIN = "login";
    public static final String FUNC_LOGOUT = "logout";
    public static final String FUNC_PAY = "pay";
    public static final String FUNC_EXIT = "exit";
    /**
     * Order creation is answered separately from pay, and ExampleSession waits for it before
     * tapping the pay dialog.
     */
    public static final String FUNC_GET_ORDER_ID = "getOrderId";

    /**
     * assets 下的 SDK 配置文件名，及其中的配置键
     */
    public static final String SDK_CONFIG = "xsdk_config.json";
    /**
     * Keys inside xsdk_config.json, read through SDKConfig.getData.
     */
    public static final String JAR_NAME = "jar_name";
    public static final String GAME_ID = "game_id";

    /**
     * 注销结果：注销后不打开 / 打开登录页面
     */
    public static final int LOGOUT_WITH_NOT_OPEN_LOGIN = 1;
    public static final int LOGOUT_WITH_OPEN_LOGIN = 2;

    /**
     * 退出结果：平台没有退出页面，由游戏处理退出
     */
    public static final int NOT_HAS_EXIT_PAGE = 1;

    /**
     * 回调开关，XSDKManager.setDefaultCallbackEnable 设置
     */
    public static boolean CALLBACK_ENABLE = true;
}
