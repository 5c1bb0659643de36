/*
 * Routes the game's SDK calls to one plugin object that extends the same template and is created
 * by reflection from a class name held in LoginSdk data. Each public method wraps its forwarding
 * call in a CallCommonRunnable and hands it to callCommon. callCommon runs it either on the
 * calling thread or, through the stored activity, on the UI thread, and catches failures so they
 * reach an optional CallErrorRunnable instead of the game. The reflected instance is shared
 * statically: attachBaseContext creates it, and init creates it again only if it is still null.
 * setActivity must run before any UI-thread call is forwarded, because those calls are dropped
 * while no activity is stored. Query methods go through callRetFunc synchronously and turn a
 * missing result into false.
 */
package cn.symeto.xsdk.framework.platfrom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.symeto.xsdk.framework.Constants;
import cn.symeto.xsdk.framework.ErrorCode;
import cn.symeto.xsdk.framework.XSDKCallback;
import cn.symeto.xsdk.framework.data.GameData;
import cn.symeto.xsdk.framework.data.LoginSdk;
import cn.symeto.xsdk.framework.util.ClassUtil;
import cn.symeto.xsdk.framework.util.XSDKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the same template as the plugin, so the game sees one implementation while the work
 * happens in the reflected instance.
 */
public class XSDKPlatformManager extends XSDKPlatformTemplate {

    private static String sLogTag = XSDKPlatformManager.class.getSimpleName();

    /**
     * Receives the exception thrown by a forwarded call; the default handlers built by the shorter
     * callCommon overloads ignore it.
     */
    interface CallErrorRunnable {
        void run(Exception e);
    }

    /**
     * Holds one forwarding call; callCommon passes its own functionName back in, so each anonymous
     * class forwards under the name it was registered with.
     */
    interface CallCommonRunnable {
        void run(String functionName);
    }

    /**
     * Current activity, set only by setActivity; while it is null, every call routed to the UI
     * thread is logged and dropped.
     */
    private Activity act_ = null;

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static XSDKPlatformManager sInstance = null;
    /**
     * The plugin implementation that every forwarded call targets; it is null until reflection
     * runs, or when reflection produced nothing.
     */
    private static XSDKPlatformTemplate loginSdkManager = null;
    private static LoginSdk sLoginSdk = null;

    private Map<String, JSONObject> paySdkFuncMap = new HashMap<>();

    public static XSDKPlatformManager getInstance() {
        if (sInstance == null) {
            sInstance = new XSDKPlatformManager();
        }
        return sInstance;
    }

    @Override
    public void attachBaseContext(final Context context) {
        XSDKLog.d(sLogTag, "attachBaseContext");

        //各SDK环境初始化
        PlatformInitModule.init(context);

        //反射SDK
        initLoginManager();

        //反射后SDK调用
        XSDKLog.d(sLogTag, "attachBaseContext: call loginSdkManager init");
        // runOnUI is false because no activity has been stored at this stage, so the UI-thread
        // path would only log and drop the call.
        callCommon("attachBaseContext", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callLoginFunction(functionName, context);
            }
        }, false);

    }

    @Override
    public void applicationOnCreate(final Context context) {
        XSDKLog.d(sLogTag, "applicationOnCreate");
        // Runs on the calling thread: act_ is set only by setActivity, and init, which calls it,
        // belongs to an activity created after the application.
        callCommon("applicationOnCreate", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callLoginFunction(functionName, context);
            }
        }, false);
    }

    @Override
    public void init(final Activity act) {
        XSDKLog.d(sLogTag, "init");
        // The instance reflected in attachBaseContext is kept, so it gets setActivity here; the
        // plugin is reflected again only when that reflection failed.
        setActivity(act);
        if (loginSdkManager == null) initLoginManager();
        // Reflection failed: the failure is reported to the game with code FAIL under FUNC_INIT,
        // and the call is not forwarded. A forwarded init that throws is reported the same way.
        if (loginSdkManager == null) {
            XSDKLog.d(sLogTag, "init: call loginSdkManager=null  can not  init");
            JSONObject obj = new JSONObject();
            try {
                obj.put(Constants.KEY_CODE, ErrorCode.FAIL);
                obj.put(Constants.KEY_MSG, "loginSdkManager = null");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            XSDKCallback.getInstance().doCallback(Constants.FUNC_INIT, obj.toString());
            return;
        }

        // Runs on the calling thread. Unlike an exception, an AbstractMethodError from the plugin
        // is only logged in callCommonNowThread and never reaches this handler, so the game gets
        // no FUNC_INIT callback for it.
        callCommon("init", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName, act);
            }
        }, new CallErrorRunnable() {
            @Override
            public void run(Exception e) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put(Constants.KEY_CODE, ErrorCode.FAIL);
                    // The message is the exception's toString, that is, its class name followed by
                    // its message.
                    obj.put(Constants.KEY_MSG, e.toString());
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                XSDKCallback.getInstance().doCallback(Constants.FUNC_INIT, obj.toString());
            }
        }, false);

    }

    @Override
    public void login() {
        XSDKLog.d(sLogTag, "login");
        // The two-argument callCommon posts to the UI thread with a no-op error handler. A failed
        // login is therefore only logged, and with no activity stored the call is dropped
        // entirely.
        callCommon("login", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName);
            }
        });
    }

    @Override
    public boolean getLogoutType() {
        XSDKLog.d(sLogTag, "getLogoutType");
        // Runs synchronously on the calling thread. Null comes back when no plugin is loaded or
        // the call failed, and is read as false; a non-null result is unboxed as a Boolean.
        Object result = callRetFunc("getLogoutType");
        if (result != null)
            return (boolean) result;
        return false;
    }

    @Override
    public void logout(final GameData gameData) {
        XSDKLog.d(sLogTag, "logout");
        callCommon("logout", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                XSDKLog.d(sLogTag,"logout: 开始调用底层sdk");
                // fixGameData returns its argument unchanged, so the plugin receives the caller's
                // own GameData object.
                callImplFunction(functionName, fixGameData(gameData));
            }
        });
    }

    @Override
    public void pay(final int amount, final String productId, final String productName, final String productDesc, final String pointRate,
                    final String pointName, final String customData, final GameData gameData) {
        callCommon("pay", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                // Arguments are forwarded in template order with no conversion, so amount stays in
                // fen as the template documents. Unlike the other GameData calls, gameData does
                // not pass through fixGameData here.
                callImplFunction(functionName, amount, productId, productName, productDesc, pointRate, pointName, customData, gameData);
            }
        });
    }

    @Override
    public boolean hasForum() {
        XSDKLog.d(sLogTag, "hasForum");
        // Same pattern as getLogoutType: false when the plugin is missing, throws, or returns
        // null.
        Object result = callRetFunc("hasForum");
        if (result != null)
            return (boolean) result;
        return false;
    }

    @Override
    public void openForum(final GameData gameData) {
        XSDKLog.d(sLogTag, "openForum");

        callCommon("openForum", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName, fixGameData(gameData));
            }
        });
    }

    @Override
    public boolean hasPlatformCenter() {
        XSDKLog.d(sLogTag, "hasPlatformCenter");
        Object result = callRetFunc("hasPlatformCenter");
        if (result != null)
            return (boolean) result;
        return false;
    }

    @Override
    public void enterPlatformCenter(final GameData gameData) {
        XSDKLog.d(sLogTag, "enterPlatformCenter");
        callCommon("enterPlatformCenter", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName, fixGameData(gameData));
            }
        });
    }

    @Override
    public boolean hasCustomerService() {
        XSDKLog.d(sLogTag, "hasCustomerService");
        Object result = callRetFunc("hasCustomerService");
        if (result != null)
            return (boolean) result;
        return false;
    }

    @Override
    public void enterCustomerService(final GameData gameData) {
        XSDKLog.d(sLogTag, "enterCustomerService");
        callCommon("enterCustomerService", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName, fixGameData(gameData));
            }
        });
    }

    @Override
    public boolean hasFloatWindow() {
        XSDKLog.d(sLogTag, "hasFloatWindow");
        Object result = callRetFunc("hasFloatWindow");
        if (result != null)
            return (boolean) result;
        return false;
    }

    @Override
    public void openFloatWindow() {
        XSDKLog.d(sLogTag, "openFloatWindow");
        // Queued on the UI thread. The plugin's own openFloatWindow is also called from
        // onEnterGame.
        callCommon("openFloatWindow", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName);
            }
        });
    }

    @Override
    public void closeFloatWindow() {
        XSDKLog.d(sLogTag, "closeFloatWindow");
        callCommon("closeFloatWindow", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName);
            }
        });
    }

    @Override
    public void exit(final GameData gameData) {
        XSDKLog.d(sLogTag, "exit");
        callCommon("exit", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName, fixGameData(gameData));
            }
        });
    }

    @Override
    public void onDestroy() {
        XSDKLog.d(sLogTag, "onDestroy");
        callCommon("onDestroy", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName);
                // These run only after the forwarded onDestroy returns; if it throws, the
                // exception is caught and neither finish nor exit happens. A missing plugin does
                // not stop them, since callLoginFunction only logs in that case. System.exit(0)
                // ends the whole process.
                act_.finish();
                System.exit(0);
            }
        }, false);
    }

    @Override
    public void setActivity(Activity activity) {
        XSDKLog.d(sLogTag, "setActivity");
        // Stored first, so calls routed to the UI thread can be posted from now on.
        act_ = activity;
        XSDKLog.d(sLogTag, "setActivity: PlatformInitModule.setActivity");
        PlatformInitModule.setActivity(activity);
        // Called directly on the plugin rather than through reflection, and skipped while no
        // plugin exists.
        if (loginSdkManager != null) {
            loginSdkManager.setActivity(activity);
        }
    }

    @Override
    public void onEnterGame(final GameData gameData) {
        XSDKLog.d(sLogTag, "onEnterGame");
        callCommon("onEnterGame", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName, fixGameData(gameData));
                // Runs in the same runnable, so it is skipped when the plugin's onEnterGame
                // throws. It calls the plugin's method directly rather than this class's
                // openFloatWindow, so there is no second UI-thread hop.
                callImplFunction("openFloatWindow");
            }
        });
    }



    @Override
    public void onCreatRole(final GameData gameData) {
        XSDKLog.d(sLogTag, "onCreatRole");
        callCommon("onCreatRole", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName, fixGameData(gameData));
            }
        });
    }


    @Override
    public void onPause() {
        XSDKLog.d(sLogTag, "onPause");
        // Activity lifecycle callbacks pass false, so they run synchronously on the calling thread
        // and are forwarded even while act_ is null.
        callCommon("onPause", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName);
            }
        }, false);
    }

    @Override
    public void onResume() {
        XSDKLog.d(sLogTag, "onResume");
        callCommon("onResume", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName);
            }
        }, false);
    }

    @Override
    public void onStop() {
        XSDKLog.d(sLogTag, "onStop");
        callCommon("onStop", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName);
            }
        }, false);
    }

    @Override
    public void onStart() {
        XSDKLog.d(sLogTag, "onStart");
        callCommon("onStart", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName);
            }
        }, false);
    }

    @Override
    public void onRestart() {
        XSDKLog.d(sLogTag, "onRestart");
        callCommon("onRestart", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName);
            }
        }, false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        XSDKLog.d(sLogTag, "onSaveInstanceState");
        callCommon("onSaveInstanceState", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                // Synchronous, so anything the plugin puts into outState is there when this method
                // returns.
                callImplFunction(functionName, outState);
            }
        }, false);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        XSDKLog.d(sLogTag, "onConfigurationChanged");
        callCommon("onConfigurationChanged", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName, newConfig);
            }
        }, false);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        XSDKLog.d(sLogTag, "onNewIntent");
        callCommon("onNewIntent", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName, intent);
            }
        }, false);
    }


    @Override
    public void onLevelUp(final GameData gameData) {
        XSDKLog.d(sLogTag, "onLevelUp");
        callCommon("onLevelUp", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName, fixGameData(gameData));
            }
        });
    }

    @Override
    public void onExitGame(final GameData gameData) {
        XSDKLog.d(sLogTag, "onExitGame");
        callCommon("onExitGame", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                callImplFunction(functionName, fixGameData(gameData));
            }
        });
    }


    /**
     * Returns whatever setActivity last stored, or null before its first call.
     */
    public Activity getActivity() {
        return act_;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        XSDKLog.d(sLogTag, "onActivityResult");
        callCommon("onActivityResult", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                // The three values are forwarded as separate arguments, in the order the activity
                // received them.
                callImplFunction(functionName, requestCode, resultCode, data);
            }
        }, false);
    }

    @Override
    public void callOtherFunction(final String mfunctionName, final Map<String, ?> functionParam) {
        XSDKLog.d(sLogTag, "callOtherFunction");
        callCommon("callOtherFunction", new CallCommonRunnable() {
            @Override
            public void run(String functionName) {
                // The name used for the reflective lookup is always "callOtherFunction"; the
                // caller's function name and parameter map become that method's two arguments.
                callImplFunction(functionName, mfunctionName, functionParam);
            }
        });

    }
    /**
     * Reads the plugin class name stored under JAR_NAME and asks ClassUtil for an instance, which
     * is cast to the template type.
     */
    private void initLoginManager(){
        // Cleared first, so if the lookup below throws, the field stays null instead of keeping an
        // earlier instance, and init can then retry.
        loginSdkManager = null;
        XSDKLog.d(sLogTag, "attachBaseContext: 开始实例化loginSdkManager");
        loginSdkManager =
                (XSDKPlatformTemplate) ClassUtil.getInstance(LoginSdk.getInstance().getData(Constants.JAR_NAME, ""));
    }

    /**
     * Unlike callCommon, this runs on the calling thread and returns the plugin's result. A thrown
     * Exception or AbstractMethodError is logged and becomes a null result.
     */
    private Object callRetFunc(String functionName, Object... paramList) {
        Object obj = null;

        try {
            obj = callLoginFunction(functionName, paramList);

        } catch (Exception e) {
            XSDKLog.d(sLogTag, functionName + ": 调用崩溃了。。。");
            e.printStackTrace();
        } catch (AbstractMethodError e) {
            XSDKLog.d(sLogTag, functionName + ": 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口");
            e.printStackTrace();
        }

        return obj;
    }

    private void callErrorStat(Exception e, String eventId) {

    }

    /**
     * Default dispatch: a no-op error handler, run on the UI thread.
     */
    private void callCommon(String functionName, CallCommonRunnable mCallCommonRunnable) {
        CallErrorRunnable mCallErrorRunnable = new CallErrorRunnable() {
            @Override
            public void run(Exception e) {
            }
        };

        callCommon(functionName, mCallCommonRunnable, mCallErrorRunnable);
    }

    /**
     * No-op error handler with an explicit thread choice; used by the application and activity
     * lifecycle calls.
     */
    private void callCommon(String functionName, CallCommonRunnable mCallCommonRunnable, boolean runOnUI) {
        CallErrorRunnable mCallErrorRunnable = new CallErrorRunnable() {
            @Override
            public void run(Exception e) {
            }
        };

        callCommon(functionName, mCallCommonRunnable, mCallErrorRunnable, runOnUI);
    }

    /**
     * Caller-supplied error handler, run on the UI thread.
     */
    private void callCommon(String functionName, CallCommonRunnable mCallCommonRunnable, CallErrorRunnable mCallErrorRunnable) {
        callCommon(functionName, mCallCommonRunnable, mCallErrorRunnable, true);
    }

    /**
     * Executes the runnable on whatever thread calls this method. An Exception is logged and then
     * passed to the error handler. AbstractMethodError is an Error, so the first clause does not
     * catch it; it is logged but never passed on, because the handler accepts only Exception.
     */
    private void callCommonNowThread(String functionName, CallCommonRunnable mCallCommonRunnable, CallErrorRunnable mCallErrorRunnable) {

        try {
            mCallCommonRunnable.run(functionName);
        } catch (Exception e) {
            XSDKLog.d(sLogTag, functionName + ": 调用失败了。。。");
            e.printStackTrace();

            mCallErrorRunnable.run(e);
        } catch (AbstractMethodError e) {
            XSDKLog.d(sLogTag, functionName + ": 调用失败了。。。 原因：AbstractMethodError，底层没实现该接口");
            e.printStackTrace();
        }

    }

    /**
     * Every overload ends here. With runOnUI true and an activity stored, the work goes through
     * runOnUiThread, which on Android runs it at once if already on the UI thread and otherwise
     * queues it without the caller waiting. With no activity, neither the runnable nor the error
     * handler runs.
     */
    private void callCommon(final String functionName, final CallCommonRunnable mCallCommonRunnable,
                            final CallErrorRunnable mCallErrorRunnable, boolean runOnUI) {

        if (runOnUI) {
            if (act_ != null) {
                act_.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callCommonNowThread(functionName, mCallCommonRunnable, mCallErrorRunnable);
                    }
                });
            } else {
                XSDKLog.e(sLogTag, "act_ =null");
            }
        } else {
            callCommonNowThread(functionName, mCallCommonRunnable, mCallErrorRunnable);
        }
    }

    /**
     * Returns its argument unchanged; every GameData-taking call except pay passes through it.
     */
    private GameData fixGameData(GameData mGameData) {
        return mGameData;
    }

    /**
     * Same as callLoginFunction with the result discarded; used for void forwards.
     */
    private void callImplFunction(String functionName, Object... paramList) {
        callLoginFunction(functionName, paramList);
    }


    /**
     * Every forward ends here. With a plugin, ClassUtil.callFunction invokes the method of that
     * name with paramList as its arguments. Without one, it logs and returns null, so void calls
     * do nothing.
     */
    private Object callLoginFunction(String functionName, Object... paramList) {
        Object obj = null;
        if (loginSdkManager != null) {
            obj = ClassUtil.callFunction(loginSdkManager, functionName, paramList);
        } else {
            XSDKLog.d(sLogTag, functionName + ": call loginSdkManager=null  can not do this interface");
        }

        return obj;
    }
}
