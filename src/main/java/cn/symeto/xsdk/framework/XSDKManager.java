/*
 * Serves as the single entry point a game calls: it loads the SDK configuration, guards the
 * user-facing actions against repeated calls, and forwards nearly everything to
 * XSDKPlatformManager. attachBaseContext must run first, because the configuration result it
 * stores in init_result decides whether applicationOnCreate and init reach the platform module at
 * all. The current activity set by init, showLogo or setActivity is shared state: getDeviceUUID
 * and getDeviceData read it, and setActivity also passes it on to the platform module. onPause and
 * onResume switch the global Constants.CALLBACK_ENABLE flag around the platform's own pause and
 * resume calls.
 */
package cn.symeto.xsdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cn.symeto.xsdk.framework.data.GameData;
import cn.symeto.xsdk.framework.data.SDKConfig;
import cn.symeto.xsdk.framework.platfrom.XSDKPlatformManager;
import cn.symeto.xsdk.framework.util.DeviceUtil;
import cn.symeto.xsdk.framework.util.FileUtil;
import cn.symeto.xsdk.framework.util.XSDKLog;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XSDKManager {

	/**
	 * SDK 内部日志输出tag标识
	 */
	private static String sLogTag = XSDKManager.class.getSimpleName();

	/**
	 * 上下文变量
	 */
	private Activity mActivity = null;

	/**
	 * 上下文变量
	 */
	private Context mContext = null;

	/**
	 * 单例变量
	 */
	private static XSDKManager sInstance = null;

	/**
	 * 设备信息
	 */
	private String mDeviceInfo = "";

	/**
	 * Holds the result of XSDKConfig.init from attachBaseContext and stays false until then, so
	 * calling applicationOnCreate or init first, or a failed config load, leaves the platform
	 * module uninitialised and makes init report a failure.
	 */
	private boolean init_result = false;
	
	/**
	 * 各对外接口防止重复点击的时间
	 */
	private long mTimeOut = 2000; 
	/**
	 * Each guarded interface has its own timestamp, starting at 0, so its first call always
	 * passes. Example for login: a call at t=10000 stores 10000; a call at 11500 gives 1500 < 2000
	 * and is dropped with only a log line and no callback; a call at 12000 gives exactly 2000,
	 * which is not below the limit, so it proceeds. Because logout keeps a separate timestamp, a
	 * login followed at once by a logout both go through.
	 */
	private long mLastInitTime = 0;
	private long mLastLoginTime = 0;
	private long mLastLogoutTime = 0;
	private long mLastShowForumTime = 0;
	private long mLastEnterPlatformCenterTime = 0;
	private long mLastEnterCustomerServiceTime = 0;
	private long mLastPayTime = 0;


	/**
	 * XSDKManager 单例
	 * 
	 * @return
	 */
	public static XSDKManager getInstance() {
		// Created lazily on the first call and reused afterwards; this one instance holds every
		// throttle timestamp and the cached device data.
		if (null == sInstance) {
			sInstance = new XSDKManager();
		}

		return sInstance;
	}

	
	public void attachBaseContext(Context context) {
		XSDKLog.d(sLogTag, "attachBaseContext");
		XSDKLog.d(sLogTag, "attachBaseContext : 设置context");
		// The context stored here is later replaced by the application context whenever
		// setActivity runs.
		setContext(context);
		///SDK初始化
		init_result = XSDKConfig.init(context);
		
		XSDKLog.d(sLogTag, "init : 开始初始化平台模块");
		// The platform module only receives the context when the configuration loaded, so it never
		// starts without configuration data.
		if(init_result) XSDKPlatformManager.getInstance().attachBaseContext(context);
	}
	
	public void applicationOnCreate(Context context){
		
		// Forwarded only after a successful config load in attachBaseContext; otherwise this call
		// does nothing.
		if(init_result) XSDKPlatformManager.getInstance().applicationOnCreate(context);
	}

	/**
	 * SDK初始化
	 * 
	 * @param activity
	 */
	public void init(final Activity activity, XSDKCallback.Callback mCallback) {
		XSDKLog.d(sLogTag, "init");
		// The activity is set before the throttle check, so even a dropped repeat call still
		// updates the current activity here and in the platform module.
		setActivity(activity);
		
		//防止重复调用
		if( System.currentTimeMillis() - mLastInitTime < mTimeOut )
		{
			XSDKLog.d(sLogTag, mTimeOut/1000+"秒钟之内调用过该接口，无法继续调用");
			return;
		}
		mLastInitTime = System.currentTimeMillis();
		
		XSDKLog.d(sLogTag, "init : 设置回调");
		// The callback is registered before the configuration check so that the failure report
		// below can reach the caller.
		XSDKCallback.getInstance().setCallback(mCallback);

		XSDKLog.d(sLogTag, "init : initSPVersion");
		
		//判断配置文件读取是否成功
		if(!init_result){
			// On the failure path a JSON result with ErrorCode.FAIL and a message is delivered
			// under FUNC_INIT, and the method returns before the platform init runs.
			XSDKLog.d(sLogTag, "init : "+Constants.SDK_CONFIG+" 读取失败");
			JSONObject obj = new JSONObject();

			try {
				obj.put(Constants.KEY_CODE, ErrorCode.FAIL);
				obj.put(Constants.KEY_MSG, Constants.SDK_CONFIG+" 读取失败");
			} catch (JSONException e) {
				// If a put fails, the partly filled object is still sent to the callback.
				e.printStackTrace();
			}
			
			XSDKCallback.getInstance().doCallback(Constants.FUNC_INIT, obj.toString());
			return;
		}

		XSDKLog.d(sLogTag, "init : 开始初始化平台模块");
		// Nothing on this success path calls the callback directly; any init result has to come
		// from the platform module.
		XSDKPlatformManager.getInstance().init(activity);
	}
	
	
	

	/**
	 * 登录处理
	 */
	public void login() {
		XSDKLog.d(sLogTag, "login");
		
		//防止重复调用
		if( System.currentTimeMillis() - mLastLoginTime < mTimeOut )
		{
			XSDKLog.d(sLogTag, mTimeOut/1000+"秒钟之内调用过登录类接口，无法继续调用");
			return;
		}
		// The timestamp is recorded before forwarding, so if the platform call fails, a retry
		// within two seconds is still dropped.
		mLastLoginTime = System.currentTimeMillis();
		
		XSDKLog.d(sLogTag, "login : 调用登录接口");
		XSDKPlatformManager.getInstance().login();
	}

	
	/**
	 * 获得注销类型
	 */
	public boolean getLogoutType() {
		XSDKLog.d(sLogTag, "getLogoutType");
		// Query methods such as this one and the has* checks are not throttled and are forwarded
		// on every call.
		return XSDKPlatformManager.getInstance().getLogoutType();
	}

	
	/**
	 * 注销处理
	 * 
	 * @param gameData
	 */
	public void logout(GameData gameData) {
		XSDKLog.d(sLogTag, "logout");
		
		//防止重复调用
		if( System.currentTimeMillis() - mLastLogoutTime < mTimeOut )
		{
			XSDKLog.d(sLogTag, mTimeOut/1000+"秒钟之内调用过该接口，无法继续调用");
			return;
		}
		mLastLogoutTime = System.currentTimeMillis();
		
		XSDKLog.d(sLogTag, "logout : 调用注销接口");
		XSDKPlatformManager.getInstance().logout(gameData);
	}

	
	/**
	 * 支付处理
	 * 
	 * @param amount
	 *            支付金
	 * @param productId
	 *            商品ID
	 * @param productName
	 *            商品名称
	 * @param productDesc
	 *            商品描述
	 * @param pointRate
	 *            虚拟币兑换比
	 * @param pointName
	 *            虚拟币名称
	 * @param customData
	 *            自定义数据
	 * @param gameData
	 */
	public void pay(int amount, String productId, String productName, String productDesc, String pointRate,
			String pointName, String customData, GameData gameData) {
		XSDKLog.d(sLogTag, "pay");
		// The order details are logged before the throttle check, so dropped calls still leave
		// these log lines; all arguments reach the platform unchanged.
		XSDKLog.d(sLogTag, "pay : amount=" + amount + " ,productId=" + productId + " ,productName=" + productName
				+ " ,productDesc=" + productDesc);
		XSDKLog.d(sLogTag, "pay : pointRate=" + pointRate + " ,pointName=" + pointName + " ,customData=" + customData);
		
		//防止重复调用
		if( System.currentTimeMillis() - mLastPayTime < mTimeOut )
		{
			XSDKLog.d(sLogTag, mTimeOut/1000+"秒钟之内调用过该接口，无法继续调用");
			return;
		}
		mLastPayTime = System.currentTimeMillis();
		
		XSDKLog.d(sLogTag, "pay : 调用支付接口");
		XSDKPlatformManager.getInstance().pay(amount, productId, productName, productDesc, pointRate, pointName,
				customData, gameData);
	}

	
	/**
	 * 判断平台是否有论坛
	 */
	public boolean hasForum() {
		XSDKLog.d(sLogTag, "hasForum");
		return XSDKPlatformManager.getInstance().hasForum();
	}
	
	
	/**
	 * 打开论坛
	 */
	public void openForum(GameData gameData){
		XSDKLog.d(sLogTag, "openForum");

		//防止重复调用
		if( System.currentTimeMillis() - mLastShowForumTime < mTimeOut )
		{
			XSDKLog.d(sLogTag, mTimeOut/1000+"秒钟之内调用过该接口，无法继续调用");
			return;
		}
		// Forum, platform center and customer service each keep their own timestamp, so opening
		// one does not block the others.
		mLastShowForumTime = System.currentTimeMillis();
		
		XSDKLog.d(sLogTag, "openForum : 调用论坛接口");
		XSDKPlatformManager.getInstance().openForum(gameData);
	}
	
	/**
	 * 判断平台是否有个人中心
	 */
	public boolean hasPlatformCenter() {
		XSDKLog.d(sLogTag, "hasPlatformCenter");
		return XSDKPlatformManager.getInstance().hasPlatformCenter();
	}
	
	/**
	 * 打开个人中心
	 */
	public void enterPlatformCenter(GameData gameData){
		XSDKLog.d(sLogTag, "enterPlatformCenter");
		
		//防止重复调用
		if( System.currentTimeMillis() - mLastEnterPlatformCenterTime < mTimeOut )
		{
			XSDKLog.d(sLogTag, mTimeOut/1000+"秒钟之内调用过该接口，无法继续调用");
			return;
		}
		mLastEnterPlatformCenterTime = System.currentTimeMillis();
		
		XSDKLog.d(sLogTag, "enterPlatformCenter : 调用个人中心接口");
		XSDKPlatformManager.getInstance().enterPlatformCenter(gameData);
	}
	
	/**
	 * 判断平台是否有客服
	 */
	public boolean hasCustomerService() {
		XSDKLog.d(sLogTag, "hasCustomerService");
		
		return XSDKPlatformManager.getInstance().hasCustomerService();
	}
	
	/**
	 * 客服
	 */
	public void enterCustomerService(GameData gameData){
		XSDKLog.d(sLogTag, "enterCustomerService");
		
		//防止重复调用
		if( System.currentTimeMillis() - mLastEnterCustomerServiceTime < mTimeOut )
		{
			XSDKLog.d(sLogTag, mTimeOut/1000+"秒钟之内调用过该接口，无法继续调用");
			return;
		}
		mLastEnterCustomerServiceTime = System.currentTimeMillis();	
		
		XSDKLog.d(sLogTag, "enterCustomerService : 调用客服接口");
		XSDKPlatformManager.getInstance().enterCustomerService(gameData);
	}

	
	/**
	 * 进入游戏事件
	 */
	public void onEnterGame(GameData gameData) {
		XSDKLog.d(sLogTag, "onEnterGame : 调用进入游戏事件接口");
		// Game events are forwarded unthrottled, so every enter-game, role-creation and level-up
		// call reaches the platform.
		XSDKPlatformManager.getInstance().onEnterGame(gameData);
	}
	
	/**
	 * 角色创建
	 */
	public void onCreatRole(GameData gameData) {
	 XSDKPlatformManager.getInstance().onCreatRole(gameData);
	}

	
	/**
	 * 角色升级事件
	 */
	public void onLevelUp(GameData gameData) {
		XSDKLog.d(sLogTag, "onLevelUp : 调用角色升级事件接口");
		XSDKPlatformManager.getInstance().onLevelUp(gameData);
	}
	

	/**
	 * 暂停游戏事件
	 */
	public void onPause() {
		XSDKLog.d(sLogTag, "onPause : 调用暂停游戏事件接口");
		// Callbacks are disabled before the platform's pause handling and re-enabled only after
		// its resume handling, so the flag stays false through both platform calls.
		setDefaultCallbackEnable(false);
		XSDKPlatformManager.getInstance().onPause();
	}

	/**
	 * 回到游戏事件
	 */
	public void onResume() {
		XSDKLog.d(sLogTag, "onResume : 调用回到事件接口");
		XSDKPlatformManager.getInstance().onResume();
		setDefaultCallbackEnable(true);
	}
	
	/**
	 * 停止游戏事件
	 */
	public void onStop() {
		XSDKLog.d(sLogTag, "onStop : 调用停止游戏事件接口");
		XSDKPlatformManager.getInstance().onStop();
	}

	/**
	 * 开始游戏事件
	 */
	public void onStart() {
		XSDKLog.d(sLogTag, "onStart : 调用开始游戏事件接口");
		XSDKPlatformManager.getInstance().onStart();
	}

	/**
	 * 重启游戏事件
	 */
	public void onRestart() {
		XSDKLog.d(sLogTag, "onRestart : 调用开始游戏事件接口");
		XSDKPlatformManager.getInstance().onRestart();
	}
	
	
	/**
	 * onActivityResult回调事件
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The four system callbacks below log at error level but only forward their arguments
		// unchanged.
		XSDKLog.e(sLogTag, "onActivityResult : 调用onActivityResult事件接口");
		XSDKPlatformManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * onSaveInstanceState回调事件
	 */
	public void onSaveInstanceState(Bundle outState) {
		XSDKLog.e(sLogTag, "onSaveInstanceState : 调用onSaveInstanceState事件接口");
		XSDKPlatformManager.getInstance().onSaveInstanceState(outState);
	}

	/**
	 * onConfigurationChanged回调事件
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		XSDKLog.e(sLogTag, "onConfigurationChanged : 调用onConfigurationChanged事件接口");
		XSDKPlatformManager.getInstance().onConfigurationChanged(newConfig);
	}
	
	/**
	 * onNewIntent回调事件
	 * @param intent
	 */
	 public void onNewIntent(Intent intent){
		 XSDKLog.e(sLogTag, "onNewIntent: 调用onNewIntent事件接口");
		 XSDKPlatformManager.getInstance().onNewIntent(intent);
	}
	 
	/**
	 * 退出接口
	 */
	public void exit(GameData gameData) {
		XSDKLog.d(sLogTag, "exit : 调用退出游戏接口");
		XSDKPlatformManager.getInstance().exit(gameData);
	}
	
	
	/**
	 * 游戏主动调用退出接口
	 */
	public void onExitGame(GameData gameData) {
		XSDKLog.d(sLogTag, "onExitGame");
		XSDKPlatformManager.getInstance().onExitGame(gameData);
	}

	/**
	 * onDestroy
	 */
	public void onDestroy() {
		XSDKLog.d(sLogTag, "onDestroy : 调用onDestroy接口");
		XSDKPlatformManager.getInstance().onDestroy();
	}

	/**
	 * 获取设备号
	 * 
	 * @return
	 */
	public String getDeviceUUID() {
		XSDKLog.d(sLogTag, "getDeviceUUID : 调用获取设备号接口");
		// Uses the stored activity, which stays null until init, showLogo or setActivity has run.
		return DeviceUtil.getDeviceID(mActivity);
	}

	/**
	 * 是否打印log
	 * 
	 * @param openLog
	 */
	public void isOpenLog(boolean openLog) {
		XSDKLog.d(sLogTag, "isOpenLog =" + openLog);
		XSDKLog.setOpenLog(openLog);

		XSDKLog.d(sLogTag, "isOpenLog : 接口调用结束 openLog=" + openLog);
	}

	/**
	 * 获取配置文件参数配置
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String getSDKConfig(String key, String defaultValue){
		XSDKLog.d(sLogTag, "getPlatformConfig : 调用读取配置文件参数接口");
		XSDKLog.d(sLogTag, "getPlatformConfig : key="+key + " ,defaultValue"+defaultValue);

		// Delegates to SDKConfig, passing defaultValue through for the fallback case.
		return  SDKConfig.getInstance().getData(key, defaultValue);
	}

	
	/**
	 * 设置闪屏
	 * 
	 * @param activity
	 * @param logoName
	 */
	public void showLogo(final Activity activity, final String logoName) {
		// The activity is stored first; all view and toast work then runs inside runOnUiThread,
		// because these widgets are built on the UI thread.
		setActivity(activity);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				XSDKLog.d(sLogTag, "showLogo : 开始设置闪屏，以及闪屏图片");
				// The splash screen is a toast whose view is an empty full-size View with the logo
				// as background, and Gravity.FILL stretches it across the screen.
				Toast toast = new Toast(activity.getApplicationContext());
				View view = new View(activity.getApplicationContext());
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				view.setLayoutParams(params);
				toast.setView(view);
				toast.setGravity(Gravity.FILL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				Drawable drawable = FileUtil.getDrawableFromAsset(activity.getApplicationContext(), logoName);
				XSDKLog.d(sLogTag, "showLogo : 设置闪屏结束");

				Field tnField;
				try {
					// Reflection reads Toast's private mTN field, then the mParams window
					// parameters of Toast$TN, and replaces their flags with FLAG_LAYOUT_IN_SCREEN
					// alone. If any class or field is missing, the exception is printed and the
					// toast is shown with its default flags.
					tnField = Toast.class.getDeclaredField("mTN");
					tnField.setAccessible(true);
					Toast.class.getDeclaredClasses();
					Class<?> tnClass = Class.forName("android.widget.Toast$TN");
					Field paramsField = tnClass.getDeclaredField("mParams");
					paramsField.setAccessible(true);
					WindowManager.LayoutParams lp = (WindowManager.LayoutParams) paramsField.get(tnField.get(toast));
					lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
					XSDKLog.e("test", "showLogo Success");
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				// Without a drawable from the assets nothing is shown at all.
				if (null != drawable) {
					XSDKLog.d(sLogTag, "showLogo : 闪屏图片存在，开始启动闪屏");
					toast.getView().setBackgroundDrawable(drawable);
					toast.show();

					XSDKLog.d(sLogTag, "showLogo : 开启新线程，处理闪屏结束事件");
					// The worker thread waits 2000 ms and then only posts a log line to the UI
					// thread; it does not hide the toast, whose display time comes from
					// LENGTH_LONG.
					new Thread() {
						public void run() {
							try {
								sleep(2000);
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										XSDKLog.d(sLogTag, "showLogo : 闪屏结束");
									}
								});
							} catch (InterruptedException e) {
								XSDKLog.d(sLogTag, "showLogo : 新线程中处理出错");
								e.printStackTrace();
							}
						}
					}.start();

					XSDKLog.d(sLogTag, "showLogo : 新线程已经开启成功");
				} else {
					XSDKLog.d(sLogTag, "showLogo : 闪屏图片不存在，闪屏结束");
				}
			}
		});
	}

	
	/**
	 * 调用其他方法
	 * 
	 * @param functionName
	 *            方法名
	 * @param functionParam
	 *            参数参照文档调用
	 */
	public void callOtherFunction(String functionName, Map<String, ?> functionParam) {
		XSDKLog.d(sLogTag, "callOtherFunction : functionName=" + functionName);
		XSDKPlatformManager.getInstance().callOtherFunction(functionName, functionParam);
	}

	/**
	 * 获取deviceData
	 * 
	 * @return
	 */
	public String getDeviceData() {
		XSDKLog.d(sLogTag, "getDeviceData : deviceData");
		// 判断是否已经生成
		if (TextUtils.isEmpty(mDeviceInfo)) {
			JSONObject json = new JSONObject();
			try {
				json.put("device_id", getDeviceUUID());
				// The version reported here is a fixed literal and is not read from the
				// configuration.
				json.put("sdk_version", "1.0.0");
				json.put("os", "android");
				json.put("osversion", Build.VERSION.RELEASE);
				json.put("screen_resolution", DeviceUtil.getDisplayMetrics(mActivity));
				json.put("network", DeviceUtil.getNetWork(mActivity));
				json.put("network_operators", DeviceUtil.getProvidersName(mActivity));
				json.put("phone_model", DeviceUtil.getMODEL());
			} catch (JSONException e) {
				XSDKLog.d(sLogTag, "getDeviceData : 获取deviceData出JSONException错");
				e.printStackTrace();
			} catch (Exception e) {
				XSDKLog.d(sLogTag, "getDeviceData : 获取deviceData出Exception错");
				e.printStackTrace();
			}
			mDeviceInfo = json.toString();
			XSDKLog.d(sLogTag, "getDeviceData : 获取deviceData结束");
		}
		return mDeviceInfo;
	}

	/**
	 * 设置当前的activity
	 * 
	 * @param activity
	 */
	public void setActivity(Activity activity) {
		XSDKLog.d(sLogTag, "setActivity : 设置当前的activity");
		mActivity = activity;
		
		XSDKLog.d(sLogTag, "setActivity : 调用setContext设置当前的context");
		// The activity must be non-null, because its application context is read here; that
		// context then overwrites the one stored by attachBaseContext.
		setContext(mActivity.getApplicationContext());

		XSDKLog.d(sLogTag, "setActivity : 调用platform模块的设置当前的activity接口");
		XSDKPlatformManager.getInstance().setActivity(mActivity);
	}

	/**
	 * 获取当前的activity
	 */
	public Activity getActivity() {
		XSDKLog.d(sLogTag, "getActivity : 获取当前的activity");
		return mActivity;
	}

	/**
	 * 设置当前的context
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		XSDKLog.d(sLogTag, "setContext : 设置当前的context");
		mContext = context;
	}

	/**
	 * 获取当前的context
	 */
	public Context getContext() {
		XSDKLog.d(sLogTag, "getContext : 获取当前的context");
		return mContext;
	}

	/**
	 * 设置默认回调状态
	 * 
	 * @param enable 是否可用
	 */
	public void setDefaultCallbackEnable(boolean enable) {
		XSDKLog.d(sLogTag, "setDefaultCallbackEnable : enable=" + enable);
		// The flag is a static field, so it is shared by all code that reads
		// Constants.CALLBACK_ENABLE, not only by this instance.
		Constants.CALLBACK_ENABLE = enable;
	}

}
