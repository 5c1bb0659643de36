package cn.symeto.xsdk.framework.platfrom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.symeto.xsdk.framework.data.GameData;

import java.util.Map;

/**
 * XSDK统一模板接口
 */
public abstract class XSDKPlatformTemplate {

    /**
     * [必须接入]Application的attachBaseContext接口
     * @param context Context
     */
    public abstract void attachBaseContext(Context context);

    /**
     * [必须接入]Application的onCreate接口
     * @param context Context
     */
    public abstract void applicationOnCreate(Context context);

    /**
     * Activity的onCreate接口
     * @param act Activity
     */
    public abstract void init(Activity act);

    /**
     * [必须接入]登录接口
     */
    public abstract void login();

    /**
     * [必须接入]获取登出方式
     */
    public abstract boolean getLogoutType();

    /**
     * [必须接入]登出接口
     * @param gameData 传gameData对象，自行制定所需的数据
     */
    public abstract void logout(GameData gameData);

    /**
     * [必须接入]支付
     * @param amount int 分单位支付金额
     * @param productId 产品id
     * @param productName 产品名
     * @param productDesc 产品描述
     * @param pointRate 点数与金额的比例
     * @param pointName 点数的平台内钱币名称
     * @param customData 透传参数
     * @param gameData 传gameData对象，自行制定所需的数据
     */
    public abstract void pay(int amount, String productId, String productName,
                             String productDesc, String pointRate, String pointName, String customData, final GameData gameData);

    /**
     * [必须接入]是否有论坛
     */
    public abstract boolean hasForum();

    /**
     * [有论坛必须接入]打开论坛
     * @param gameData 传gameData对象，自行制定所需的数据
     */
    public abstract void openForum(GameData gameData);

    /**
     * [必须接入]是否有用户中心
     */
    public abstract boolean hasPlatformCenter();

    /**
     * [拥有用户中心必须接入]进入用户中心
     * @param gameData 传gameData对象，自行制定所需的数据
     */
    public abstract void enterPlatformCenter(GameData gameData);

    /**
     * [必须接入]是否有客服
     */
    public abstract boolean hasCustomerService();

    /**
     * [有客服中心必须接入]进入客服中心
     * @param gameData 传gameData对象，自行制定所需的数据
     */
    public abstract void enterCustomerService(GameData gameData);

    /**
     * [必须接入]是否有悬浮窗
     */
    public abstract boolean hasFloatWindow();

    /**
     * [拥有悬浮窗必须接入]打开悬浮窗
     */
    public abstract void openFloatWindow();

    /**
     * [拥有悬浮窗必须接入]关闭悬浮窗
     */
    public abstract void closeFloatWindow();

    /**
     * [必须接入]退出游戏
     */
    public abstract void exit(GameData gameData);

    /**
     * 设置当前Activity
     * @param activity Activity
     */
    public abstract void setActivity(Activity activity);

    /**
     * [必须接入]进入游戏接口
     * @param gameData 传gameData对象，自行制定所需的数据
     */
    public abstract void onEnterGame(GameData gameData);

    /**
     * [必须接入]创建角色接口
     * @param gameData 传gameData对象，自行制定所需的数据
     */
    public abstract void onCreatRole(GameData gameData);

    /**
     * [必须接入]角色升级接口
     * @param gameData 传gameData对象，自行制定所需的数据
     */
    public abstract void onLevelUp(GameData gameData);

    /**
     * Activity的onPause接口，必须接入
     */
    public abstract void onPause();

    /**
     * Activity的onResume接口，必须接入
     */
    public abstract void onResume();

    /**
     * [必须接入]退出游戏接口
     * @param gameData 传gameData对象，自行制定所需的数据
     */
    public abstract void onExitGame(GameData gameData);

    /**
     * Activity对应的其他接口，不接入
     */
    public abstract void onStop();
    /**
     * These lifecycle hooks share the comment above. XSDKPlatformManager forwards each of them on
     * the caller's thread, not through runOnUiThread, so an implementation sees them inside the
     * matching Activity callback.
     */
    public abstract void onStart();
    public abstract void onRestart();
    /**
     * The manager looks up every method here by its literal name string. Renaming one stops
     * forwarding to it without any compile error.
     */
    public abstract void onNewIntent(Intent intent);
    /**
     * The manager passes requestCode and resultCode boxed as Integer, then data, in this order.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onSaveInstanceState(Bundle outState);
    public abstract void onConfigurationChanged(Configuration newConfig);
    /**
     * In the manager, the forwarded onDestroy is followed by finishing the Activity and
     * System.exit(0). An implementation must complete all cleanup before returning.
     */
    public abstract void onDestroy();

    /**
     * [必须接入]调用其他没写在模板接口的接口
     * @param mfunctionName String 功能名字，可打印log查看
     * @param functionParam Map 功能参数
     */
    public abstract void callOtherFunction(String mfunctionName, Map<String, ?> functionParam);

}
