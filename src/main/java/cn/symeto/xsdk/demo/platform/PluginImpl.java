/*
 * Connects a local demo login, pay and picker flow to the SDK's platform template, so each
 * framework call is answered by a local dialog or view instead of a real channel. Results go back
 * as JSON strings with code, msg and optional result keys through XSDKCallback.doCallback, keyed
 * by a Constants.FUNC_* name. Shared state is the static activity (set by init or setActivity and
 * used for every toast and view), the static isLogin flag, and the isInited flag on the singleton.
 * Calls must come in order: init must report success before login can succeed, a successful login
 * turns on the field checks in checkGameData, and pay first asks XSDKComImpl for an order id and
 * only then shows the pay view.
 */
package cn.symeto.xsdk.demo.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.symeto.xsdk.demo.platform.utils.ListUtil;
import cn.symeto.xsdk.framework.Constants;
import cn.symeto.xsdk.framework.ErrorCode;
import cn.symeto.xsdk.framework.XSDKCallback;
import cn.symeto.xsdk.framework.XSDKManager;
import cn.symeto.xsdk.framework.data.AccountData;
import cn.symeto.xsdk.framework.data.GameData;
import cn.symeto.xsdk.framework.data.LoginSdk;
import cn.symeto.xsdk.framework.platfrom.IGetOrderIdCallBack;
import cn.symeto.xsdk.framework.platfrom.IVerifyCallBack;
import cn.symeto.xsdk.framework.platfrom.XSDKComImpl;
import cn.symeto.xsdk.framework.platfrom.XSDKPlatformTemplate;
import cn.symeto.xsdk.framework.util.DeviceUtil;
import cn.symeto.xsdk.framework.util.XSDKLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目的, 将本地的插件代码, 统一包装成该类对象, 接管对应的功能,
 */
public class PluginImpl extends XSDKPlatformTemplate {
    /**
     * Lazily created by getInstance and then shared by every caller, so isInited and the other
     * instance fields persist for the process.
     */
    private static PluginImpl instance = null;
    /**
     * Used by every toast, picker, floating bar and pay or login view, so init or setActivity must
     * run before any of them.
     */
    private static Activity activity = null;
    /**
     * Set true by localLogin when the plugin view succeeds, then overwritten with the loginVerify
     * outcome, and cleared by a successful logout; when false, checkGameData skips every field
     * check.
     */
    private static boolean isLogin = false;
    private static String TAG = PluginImpl.class.getSimpleName();

    /**
     * Written only from the UI-thread init callback; localLogin refuses to show the login view
     * until it is true.
     */
    private boolean isInited = false;
    private int mLoginMode = 1;
    private boolean debugMode = false;
    /**
     * Filled from the SDK config during init, defaulting to an empty string when the key is
     * absent.
     */
    private String gameId = "";

    // 获取单例对象，请不要做其他处理
    public static PluginImpl getInstance() {
        if (instance == null) {
            instance = new PluginImpl();
        }
        return instance;
    }

    /**
     * The login step reports either a token (code SUCCESS) or a failure message (code
     * LOGIN_FAILED) through this single method.
     */
    private interface localLoginCallBack {
        void onFinished(String result, int code);
    }

    /**
     * Receives the picker choice from initSdk as true or false.
     */
    private interface localInitCallBack {
        void onFinished(boolean initSuccess);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Only logs; no application-level setup happens here.
        XSDKLog.e(TAG, "attachBaseContext: 调用到了");
    }


    @Override
    public void applicationOnCreate(Context context) {
        XSDKLog.e(TAG, "applicationOnCreate: 调用到了");
    }

    //=================================================必接接口=================================================
    /**
     * init接口对应的函数，为必接函数
     */
    @Override
    public void init(final Activity act) {
        XSDKLog.d(TAG, "init start");

        // Stored before anything else because the toast fallback and the runOnUiThread calls below
        // read the static field, not the parameter.
        activity = act;

        XSDKLog.d(TAG, "init call initSdk");

        //获取game_id
        gameId = XSDKManager.getInstance().getSDKConfig(Constants.GAME_ID, "");
        // On a thread without a Looper, Toast.makeText throws; the catch then posts a warning
        // toast to the UI thread instead of failing init.
        try {
            Toast.makeText(act, "init begin", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(act, "please call init in onCreate in launch Activity", Toast.LENGTH_LONG).show();
                }
            });
        }

        // initSdk shows a dialog, so it is posted to the UI thread; its result is posted again so
        // isInited and the FUNC_INIT callback are also handled there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                initSdk(new localInitCallBack() {//初始化
                    @Override
                    public void onFinished(final boolean initSuccess) {
                        //切换到ui线程
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both branches send {code, msg} to FUNC_INIT; only success sets
                                // isInited, which localLogin checks before it will show the login
                                // view.
                                if (initSuccess) {
                                    XSDKLog.d(TAG, "init success");
                                    isInited = true;
                                    JSONObject obj = new JSONObject();
                                    try {
                                        obj.put(Constants.KEY_CODE, ErrorCode.SUCCESS);
                                        obj.put(Constants.KEY_MSG, "初始化成功");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    XSDKCallback.getInstance().doCallback(Constants.FUNC_INIT, obj.toString());
                                } else {
                                    XSDKLog.d(TAG, "init failed");
                                    isInited = false;
                                    JSONObject obj = new JSONObject();
                                    try {
                                        obj.put(Constants.KEY_CODE, ErrorCode.FAIL);
                                        obj.put(Constants.KEY_MSG, "初始化失败");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    XSDKCallback.getInstance().doCallback(Constants.FUNC_INIT, obj.toString());
                                }
                                XSDKLog.d(TAG, "init end");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * No SDK is contacted: the user's pick of the first or second item becomes true or false, and
     * the callback fires only when an item is tapped, after this method has returned.
     */
    private void initSdk(localInitCallBack initCallBack) {
        XSDKLog.d(TAG, "initSdk start");
        List<String> arrayList = new ArrayList<>();
        arrayList.add("成功");
        arrayList.add("失败");
        ListUtil.show(activity, "选择返回初始化成功还是失败", arrayList, new ListUtil.onItemsListener() {
            @Override
            public void onClick(String content) {
                if (content.equals("成功")) {
                    initCallBack.onFinished(true);
                } else if (content.equals("失败")) {
                    initCallBack.onFinished(false);
                }
            }
        });
        // Logged as soon as the picker is shown, before any choice is made.
        XSDKLog.d(TAG, "initSdk call sdk init");
    }

    /**
     * login接口对应的函数，为必接函数
     */
    @Override
    public void login() {
        XSDKLog.d(TAG, "login start");

        // Flow: localLogin yields a token, loginVerify checks it, and the verify result is what
        // reaches FUNC_LOGIN.
        localLogin(new localLoginCallBack() {//登录
            @Override
            public void onFinished(String result, int code) {
                XSDKLog.d(TAG, "login getToken ");
                // Any local failure, including the not-initialized case, is reported as plain
                // FAIL; the message from localLogin is not forwarded.
                if (code != ErrorCode.SUCCESS) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(Constants.KEY_CODE, ErrorCode.FAIL);
                        obj.put(Constants.KEY_MSG, "登录失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    XSDKCallback.getInstance().doCallback(Constants.FUNC_LOGIN, obj.toString());
                    return;
                }
                XSDKLog.d(TAG, "login getToken success");

                // Runs only when localLogin returned SUCCESS, so result here is the token built
                // from the plugin credentials.
                XSDKComImpl.loginVerify("", result, new IVerifyCallBack() {
                    @Override
                    public void callBack(int ret, String result) {
                        JSONObject obj = new JSONObject();
                        // Replaces the true set in localLogin, so a failed verification leaves the
                        // user logged out and checkGameData lenient.
                        isLogin = ret == ErrorCode.SUCCESS;
                        try {
                            // The verify code and result string are passed through unchanged,
                            // unlike the fixed FAIL used for local failures above.
                            obj.put(Constants.KEY_CODE, ret);
                            obj.put(Constants.KEY_MSG, isLogin ? "登录成功" : "登录失败");
                            obj.put(Constants.KEY_RESULT, result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        XSDKCallback.getInstance().doCallback(Constants.FUNC_LOGIN, obj.toString());
                        XSDKLog.d(TAG, "loginMode2 success and end");
                    }
                });
            }
        });

    }

    private void localLogin(localLoginCallBack loginCallBack) {
        XSDKLog.d(TAG, "localLogin start");
        // Stops before any UI when init has not succeeded, reporting LOGIN_FAILED with a message.
        if (isInited == false) {
            XSDKLog.d(TAG, "localLogin init failed");
            if (loginCallBack != null)
                loginCallBack.onFinished("登录检测到初始化未成功", ErrorCode.LOGIN_FAILED);
            return;
        }
        XSDKLog.d(TAG, "localLogin begin");
        // debugmode counts as on only when the stored string is exactly "true"; a missing key
        // defaults to "false".
        XSDKLog.d(TAG, "debugmode=" + LoginSdk.getInstance().getData("debugmode", "false").equals("true"));
        PluginLogin.getInstance().showLoginView(activity, LoginSdk.getInstance().getData("debugmode", "false").equals("true"), new IPlugLoginCallBack() {
            @Override
            public void onFinish(int code, String msg) {
                if (code == PluginLogin.CODE_SUCCESS) {
                    XSDKLog.d(TAG, msg);
                    // On success the plugin's message is replaced by a token generated from the
                    // user name, password and token that PluginLogin holds in static fields.
                    msg = XSDKComImpl.generateToken(PluginBase.assembleLoginPlatformParam(PluginLogin.sUserName, PluginLogin.sPassword, PluginLogin.token));
                    XSDKLog.d(TAG, "login token generated");
                    isLogin = true;
                    loginCallBack.onFinished(msg, ErrorCode.SUCCESS);
                } else {
                    // Failure keeps the plugin's message and tags it LOGIN_FAILED, which login()
                    // turns into a FAIL callback.
                    loginCallBack.onFinished(msg, ErrorCode.LOGIN_FAILED);
                }
            }
        });
        XSDKLog.d(TAG, "end");
    }

    /**
     * 注销开关
     *
     * @return logout是否会有弹框
     */
    @Override
    public boolean getLogoutType() {
        XSDKLog.d(TAG, "getLogoutType 返回表示改logout会有弹框");
        // Returns false whatever the log line above says.
        return false;
    }

    /**
     * logout接口对应的函数，为必接函数
     */
    @Override
    public void logout(GameData gameData) {
        XSDKLog.d(TAG, "logout start");
        List<String> arrayList = new ArrayList<>();
        arrayList.add("注销成功");
        arrayList.add("注销失败");
        // The picker offers two items: the first reports success without reopening login, the
        // second reports failure.
        ListUtil.show(activity, "选择注销接口的返回值", arrayList, new ListUtil.onItemsListener() {
            @Override
            public void onClick(String content) {
                if (content.equals("注销成功后不会打开登录页面")) {
                    isLogin = false;
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(Constants.KEY_CODE, ErrorCode.SUCCESS);
                        obj.put(Constants.KEY_MSG, "注销成功");
                        obj.put(Constants.KEY_RESULT, Constants.LOGOUT_WITH_NOT_OPEN_LOGIN);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    XSDKCallback.getInstance().doCallback(Constants.FUNC_LOGOUT, obj.toString());

                } else if (content.equals("注销成功后会自动打开登录页面")) {
                    isLogin = false;
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(Constants.KEY_CODE, ErrorCode.SUCCESS);
                        obj.put(Constants.KEY_MSG, "注销成功");
                        obj.put(Constants.KEY_RESULT, Constants.LOGOUT_WITH_OPEN_LOGIN);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    XSDKCallback.getInstance().doCallback(Constants.FUNC_LOGOUT, obj.toString());

                    //注销成功后需要打开登录页面
                    login();
                } else if (content.equals("注销失败")) {
                    // A failed logout leaves isLogin unchanged, so the role checks in
                    // checkGameData stay active.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(Constants.KEY_CODE, ErrorCode.FAIL);
                        obj.put(Constants.KEY_MSG, "注销失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    XSDKCallback.getInstance().doCallback(Constants.FUNC_LOGOUT, obj.toString());
                } else if (content.equals("注销成功")) {
                    // Clears isLogin so later checkGameData calls stop checking fields, then
                    // reports success with LOGOUT_WITH_NOT_OPEN_LOGIN.
                    isLogin = false;
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(Constants.KEY_CODE, ErrorCode.SUCCESS);
                        obj.put(Constants.KEY_MSG, "注销成功");
                        obj.put(Constants.KEY_RESULT, Constants.LOGOUT_WITH_NOT_OPEN_LOGIN);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    XSDKCallback.getInstance().doCallback(Constants.FUNC_LOGOUT, obj.toString());
                }
            }
        });
        XSDKLog.d(TAG, "logout end");
    }


    /**
     * 客服
     *
     * @param gameData
     */
    @Override
    public void enterCustomerService(GameData gameData) {
        XSDKLog.d(TAG, "enterCustomerService start");
        // An empty string from checkGameData means valid; either outcome is shown only as a toast,
        // and no framework callback is sent.
        String checkResult = checkGameData(gameData);
        if (!checkResult.equals("")) {
            Toast.makeText(activity, "enterCustomerService接口调用失败" + checkResult, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Toast.makeText(activity, "客服接口调用成功", Toast.LENGTH_SHORT).show();
        }
        XSDKLog.d(TAG, "enterCustomerService end");
    }

    @Override
    public void enterPlatformCenter(GameData gameData) {
        XSDKLog.d(TAG, "enterPlatformCenter start");
        // Same validation and toast-only reporting as enterCustomerService.
        String checkResult = checkGameData(gameData);
        if (!checkResult.equals("")) {
            Toast.makeText(activity, "enterPlatformCenter接口调用失败" + checkResult, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Toast.makeText(activity, "用户中心接口调用成功", Toast.LENGTH_SHORT).show();
        }
        XSDKLog.d(TAG, "enterPlatformCenter end");
    }

    /**
     * 退出接口对应的函数，为必接函数
     * 没有退出页面，直接回调退出结果
     */
    @Override
    public void exit(GameData gameData) {
        XSDKLog.d(TAG, "exit start");
        // gameData is not read; the result marks that there is no exit page, so the caller handles
        // exiting itself.
        JSONObject obj = new JSONObject();
        try {
            obj.put(Constants.KEY_CODE, ErrorCode.SUCCESS);
            obj.put(Constants.KEY_MSG, "退出的回调");
            obj.put(Constants.KEY_RESULT, Constants.NOT_HAS_EXIT_PAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XSDKCallback.getInstance().doCallback(Constants.FUNC_EXIT, obj.toString());
        XSDKLog.d(TAG, "exit end");
    }


    /**
     * 是否具有客服功能
     *
     * @return 是否具有客服功能
     */
    @Override
    public boolean hasCustomerService() {
        XSDKLog.d(TAG, "hasCustomerService");
        // Each has* method reports true, so callers can expect customer service, the float window,
        // the forum and the platform center to be available.
        return true;
    }

    /**
     * 是否具有浮点功能
     *
     * @return 是否具有浮点功能
     */
    @Override
    public boolean hasFloatWindow() {
        XSDKLog.d(TAG, "hasFloatWindow");
        return true;
    }


    @Override
    public void openFloatWindow() {
        XSDKLog.d(TAG, "openFloatWindow start");
        // The bar is shown on whatever activity was last stored by init or setActivity.
        ToolBar.getInstance().show(activity);
        XSDKLog.d(TAG, "openFloatWindow end");
    }

    @Override
    public void closeFloatWindow() {
        XSDKLog.d(TAG, "closeFloatWindow start");
        ToolBar.getInstance().hide();
        XSDKLog.d(TAG, "closeFloatWindow end");
    }

    /**
     * 是否具有论坛功能
     *
     * @return 是否具有论坛功能
     */
    @Override
    public boolean hasForum() {
        XSDKLog.d(TAG, "hasForum");
        return true;
    }

    @Override
    public boolean hasPlatformCenter() {
        XSDKLog.d(TAG, "hasPlatformCenter");
        return true;
    }

    /**
     * 创建角色
     *
     * @param gameData
     */
    @Override
    public void onCreatRole(GameData gameData) {
        XSDKLog.d(TAG, "onCreatRole start");
        // Shows a toast only on failure; a valid role produces no feedback.
        String checkResult = checkGameData(gameData);
        if (!checkResult.equals("")) {
            Toast.makeText(activity, "onCreatRole接口调用失败" + checkResult, Toast.LENGTH_SHORT).show();
            return;
        }
        XSDKLog.d(TAG, "onCreatRole end");
    }

    @Override
    public void onDestroy() {
        XSDKLog.d(TAG, "onDestroy start");
        XSDKLog.d(TAG, "onDestroy end");
        try {
            // Blocks the calling thread for 3000 ms after the log lines.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEnterGame(GameData gameData) {
        XSDKLog.d(TAG, "onEnterGame start");
        // The result is discarded, so onEnterGame never rejects data; only the log inside
        // checkGameData records problems.
        checkGameData(gameData);
        XSDKLog.d(TAG, "onEnterGame end");
    }

    @Override
    public void onExitGame(GameData gameData) {
        XSDKLog.d(TAG, "onExitGame start");
        XSDKLog.d(TAG, "onExitGame end");
    }

    @Override
    public void onLevelUp(GameData gameData) {
        XSDKLog.d(TAG, "onLevelUp start");
        // Unlike onCreatRole, this reports both outcomes by toast.
        String checkResult = checkGameData(gameData);
        if (!checkResult.equals("")) {
            Toast.makeText(activity, "onLevelUp接口调用失败" + checkResult, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Toast.makeText(activity, "onLevelUp接口调用成功", Toast.LENGTH_SHORT).show();
        }
        XSDKLog.d(TAG, "onLevelUp end");
    }

    @Override
    public void onPause() {
        XSDKLog.d(TAG, "onPauseGame start");
        XSDKLog.d(TAG, "onPauseGame end");
    }

    @Override
    public void onResume() {
        XSDKLog.d(TAG, "onResumeGame start");
        XSDKLog.d(TAG, "onResumeGame end");
    }

    @Override
    public void onStop() {
        XSDKLog.d(TAG, "onStopGame start");
        XSDKLog.d(TAG, "onStopGame end");
    }

    @Override
    public void onStart() {
        XSDKLog.d(TAG, "onStartGame start");
        XSDKLog.d(TAG, "onStartGame end");
    }

    @Override
    public void onRestart() {
        XSDKLog.d(TAG, "onRestartGame start");
        XSDKLog.d(TAG, "onRestartGame end");
    }

    /**
     * 打开论坛
     *
     * @param gameData
     */
    @Override
    public void openForum(GameData gameData) {
        XSDKLog.d(TAG, "openForum start");
        String checkResult = checkGameData(gameData);
        if (!checkResult.equals("")) {
            Toast.makeText(activity, "论坛接口调用失败" + checkResult, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Toast.makeText(activity, "论坛接口调用成功", Toast.LENGTH_SHORT).show();
        }
        XSDKLog.d(TAG, "openForum end");
    }

    /**
     * 支付接口对应的函数，为必接函数
     *
     * @param amount      金额
     * @param productId   商品Id
     * @param productName 商品名称
     * @param productDesc 商品信息
     * @param pointRate   充值比例
     * @param pointName   充值点名称
     * @param customData  自定义数据
     * @param gameData
     */
    @Override
    public void pay(int amount, String productId, String productName, String productDesc, String pointRate, String pointName, String customData, GameData gameData) {
        XSDKLog.d(TAG, "pay start");
        // On invalid data, PAY_FAILED goes to FUNC_PAY and no order is requested; before login,
        // any gameData that is not null passes.
        String checkResult = checkGameData(gameData);
        if (!checkResult.equals("")) {
            Toast.makeText(activity, "支付接口调用失败" + checkResult, Toast.LENGTH_SHORT).show();
            JSONObject obj = new JSONObject();
            try {
                obj.put(Constants.KEY_CODE, ErrorCode.PAY_FAILED);
                obj.put(Constants.KEY_MSG, "支付失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            XSDKCallback.getInstance().doCallback(Constants.FUNC_PAY, obj.toString());
            return;
        }
        localPay(amount, productId, productName, productDesc, pointRate, pointName, customData, gameData);
        XSDKLog.d(TAG, "pay end");

    }

    private void localPay(int amount, String productId, String productName, String productDesc, String pointRate, String pointName, String customData, GameData gameData) {
        XSDKLog.d(TAG, "localPay start");
        // Order parameters come from the logged-in account, the role data and this device, plus a
        // fixed platform id string.
        String userId = AccountData.getInstance().getAccountId();
        Log.e("localPay", userId);
        String platformId = "1000";
        String serverId = gameData.getServerId();
        String roleId = gameData.getRoleId();
        // Milliseconds are cut to whole seconds, for example 12,345,678 ms becomes 12345, and the
        // value is sent as a decimal string.
        long time = System.currentTimeMillis() / 1000;
        String deviceId = DeviceUtil.getDeviceID(activity);

        XSDKLog.d(TAG, "localPay call getOrderId start");
        // Asynchronous: the callback below runs later, so the log lines after this call come
        // before any pay result.
        XSDKComImpl.getOrderId(amount, userId, platformId, serverId, deviceId, productId, productName, roleId, String.valueOf(time), customData, new IGetOrderIdCallBack() {
            @Override
            public void callBack(int code, String msg, String orderId) {
                // A failed order request forwards the server's code and message to FUNC_PAY, and
                // no pay view is shown.
                if (code != ErrorCode.SUCCESS) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(Constants.KEY_CODE, code);
                        obj.put(Constants.KEY_MSG, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    XSDKCallback.getInstance().doCallback(Constants.FUNC_PAY, obj.toString());
                    return;
                }
                JSONObject obj = new JSONObject();
                try {
                    obj.put(Constants.KEY_CODE, code);
                    obj.put(Constants.KEY_MSG, msg);
                    obj.put(Constants.KEY_RESULT, orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On success the caller gets two callbacks: first FUNC_GET_ORDER_ID with the order
                // id, later FUNC_PAY with the pay outcome.
                XSDKCallback.getInstance().doCallback(Constants.FUNC_GET_ORDER_ID, obj.toString());


                // The pay view receives the new orderId and the original product and custom
                // fields; debugmode is read the same way as in localLogin.
                PlugPay.getInstance().showPayView(activity, LoginSdk.getInstance().getData("debugmode", "false").equals("true"), amount, orderId, productId, productName, productDesc, pointRate, pointName, customData, new IPlugPayCallBack() {
                    @Override
                    public void onFinish(int code, String msg) {

                        // Only PlugPay.CODE_SUCCESS counts as success; every other code becomes
                        // PAY_FAILED, and the view's message is not forwarded.
                        if (code == PlugPay.CODE_SUCCESS) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put(Constants.KEY_CODE, ErrorCode.SUCCESS);
                                obj.put(Constants.KEY_MSG, "支付成功");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            XSDKCallback.getInstance().doCallback(Constants.FUNC_PAY, obj.toString());
                        } else {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put(Constants.KEY_CODE, ErrorCode.PAY_FAILED);
                                obj.put(Constants.KEY_MSG, "支付失败");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            XSDKCallback.getInstance().doCallback(Constants.FUNC_PAY, obj.toString());
                        }

                    }
                });
            }
        });
        XSDKLog.d(TAG, "localPay call getOrderId end");
        XSDKLog.d(TAG, "localPay end");
    }


    @Override
    public void setActivity(Activity act) {
        XSDKLog.d(TAG, "setActivity start");
        // Replaces the static activity, so every later toast, picker and view attaches to this
        // one.
        activity = act;
        XSDKLog.d(TAG, "setActivity end");
    }

//=================================================其他接口==========================================

    protected void dialog() {
        // Builds a confirm dialog on the stored activity; the listeners have empty bodies, so any
        // choice only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.create().show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XSDKLog.d(TAG, "onActivityResult start");
        XSDKLog.d(TAG, "onActivityResult end");

        // The result is handed to PluginLogin after the log lines.
        PluginLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    //验证GameData数据的完整性，返回值为空字符串表示均有效
    private String checkGameData(GameData gameData) {
        String checkResult = "";

        // A null argument is rejected even before login, so callers that check the empty result
        // never dereference it.
        if (gameData == null)
            return "gameData is null";
        // Before login the field checks are skipped: any role data that is not null passes.
        if (!isLogin) return checkResult;

        // Each failing check appends its own text with no separator, so a missing role name and
        // server id give the two texts joined end to end.
        if (gameData.getRoleId() == null || gameData.getRoleId().equals(""))
            checkResult = checkResult + "gameData.getRoleId()==null || gameData.getRoleId().equals(\"\")";
        if (gameData.getRoleName() == null || gameData.getRoleName().equals(""))
            checkResult = checkResult + "gameData.getRoleName()==null || gameData.getRoleName().equals(\"\")";

        if (gameData.getRoleLevel() == null || gameData.getRoleLevel().equals(""))
            checkResult = checkResult + "gameData.getRoleLevel()==null || gameData.getRoleLevel().equals(\"\")";
        if (gameData.getServerId() == null || gameData.getServerId().equals(""))
            checkResult = checkResult + "gameData.getServerId()==null || gameData.getServerId().equals(\"\")";
        if (gameData.getServerName() == null || gameData.getServerName().equals(""))
            checkResult = checkResult + "gameData.getServerName()==null || gameData.getServerName().equals(\"\")";

        // Only the presence of roleCreateTime is checked; any value that is not null passes,
        // including an empty one.
        if (gameData.getData("roleCreateTime", null) == null)
            checkResult = checkResult + "gameData.getData(\"roleCreateTime\")==null";

        XSDKLog.d(TAG, "checkGameData: checkResult=" + checkResult);

        return checkResult;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        XSDKLog.d(TAG, "onSaveInstanceState start");
        XSDKLog.d(TAG, "onSaveInstanceState end");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        XSDKLog.d(TAG, "onConfigurationChanged start");
        XSDKLog.d(TAG, "onConfigurationChanged end");
    }

    @Override
    public void onNewIntent(Intent intent) {
        XSDKLog.d(TAG, "onConfigurationChanged start");
        XSDKLog.d(TAG, "onConfigurationChanged end");

        // Only the intent is forwarded to PluginLogin; the log lines reuse the
        // onConfigurationChanged wording.
        PluginLogin.getInstance().onNewIntent(intent);
    }

    @Override
    public void callOtherFunction(String functionName, Map<String, ?> functionParam) {
        // Only the function name is logged; functionParam is never read and nothing is dispatched.
        XSDKLog.d(TAG, "callOtherFunction start functionName=" + functionName);
        XSDKLog.d(TAG, "callOtherFunction end");
    }
}
