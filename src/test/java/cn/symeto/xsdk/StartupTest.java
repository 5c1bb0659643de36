/*
 * Checks SDK startup from the game's side: the Application calls reach the plugin named in the SDK
 * config, init shows a chooser whose entry decides FUNC_INIT, and a repeated init within two
 * seconds is dropped. Init fails without showing a dialog when the config can't be read or the
 * plugin class can't be loaded.
 */
package cn.symeto.xsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import cn.symeto.xsdk.framework.Constants;
import cn.symeto.xsdk.framework.ErrorCode;
import cn.symeto.xsdk.framework.XSDKManager;
import cn.symeto.xsdk.framework.data.SDKConfig;
import cn.symeto.xsdk.framework.platfrom.XSDKPlatformManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartupTest extends XSDKTestBase {

    @Test
    public void startsThePluginNamedInTheConfigAndInitSucceeds() throws Exception {
        startGame();
        assertTrue(logged("PluginImpl", "attachBaseContext: 调用到了"));
        assertTrue(logged("PluginImpl", "applicationOnCreate: 调用到了"));
        choose("成功");
        // Init is the first callback the game gets.
        assertEquals(Constants.FUNC_INIT, functions.get(0));
        assertEquals(ErrorCode.SUCCESS, results.get(0).getInt(Constants.KEY_CODE));
    }

    @Test
    public void initChooserFailureReachesTheGame() throws Exception {
        startGame();
        choose("失败");
        assertEquals(ErrorCode.FAIL, awaitCallback(Constants.FUNC_INIT).getInt(Constants.KEY_CODE));
    }

    @Test
    public void secondInitWithinTwoSecondsIsIgnored() throws Exception {
        startGame();
        XSDKManager.getInstance().init(activity, game);
        idle();
        // The second init came too soon, so only the first chooser was shown; after later(), a
        // third init opens another.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        later();
        XSDKManager.getInstance().init(activity, game);
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutAConfigInitFailsAndNothingIsForwarded() {
        // An AssetManager with no assets replaces the app's, so the SDK config can't be read.
        attach(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return new AssetManager();
            }
        });
        launch();
        assertEquals(Constants.FUNC_INIT, functions.get(0));
        JSONObject result = results.get(0);
        assertEquals(ErrorCode.FAIL, result.optInt(Constants.KEY_CODE));
        // The message is the config file name followed by the read-failure text.
        assertEquals(Constants.SDK_CONFIG + " 读取失败", result.optString(Constants.KEY_MSG));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void aPluginClassThatCannotBeLoadedFailsInit() throws Exception {
        attach(RuntimeEnvironment.getApplication());
        // The config is replaced after attach so that JAR_NAME names a class that doesn't exist,
        // and attachBaseContext runs again with that config.
        SDKConfig.getInstance().setData(new JSONObject().put("login_sdk",
                new JSONObject().put(Constants.JAR_NAME, "cn.symeto.xsdk.demo.platform.Missing")));
        XSDKPlatformManager.getInstance().attachBaseContext(RuntimeEnvironment.getApplication());
        launch();
        assertEquals(ErrorCode.FAIL, results.get(0).getInt(Constants.KEY_CODE));
        // Init reports the plugin that failed to load as loginSdkManager = null.
        assertEquals("loginSdkManager = null", results.get(0).getString(Constants.KEY_MSG));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
