/*
 * Checks what XSDKManager passes on to the demo plugin: its capability flags, the forum, user
 * centre and customer service entries, the float window, role events, exit, other functions,
 * Activity lifecycle calls and onDestroy. Results are read from toasts, from PluginImpl and
 * PluginLogin log lines and from the buttons in the Activity's content view, while callbacks are
 * checked through the recorder in XSDKTestBase. Each test calls initSdk first, except the
 * destroy-before-init case, which only calls attach.
 */
package cn.symeto.xsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import cn.symeto.xsdk.framework.Constants;
import cn.symeto.xsdk.framework.ErrorCode;
import cn.symeto.xsdk.framework.XSDKManager;
import cn.symeto.xsdk.framework.data.GameData;
import cn.symeto.xsdk.framework.platfrom.XSDKPlatformManager;

import java.security.Permission;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PlatformFunctionsTest extends XSDKTestBase {

    private final XSDKManager sdk = XSDKManager.getInstance();

    /**
     * Counts only the Button children directly under the content view, not nested ones; the tests
     * take one such button to mean the float window is shown.
     */
    private int floatButtons() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int buttons = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof Button) {
                buttons++;
            }
        }
        return buttons;
    }

    @Test
    public void capabilitiesComeFromThePlugin() throws Exception {
        initSdk();
        assertTrue(sdk.hasForum());
        assertTrue(sdk.hasPlatformCenter());
        assertTrue(sdk.hasCustomerService());
        assertTrue(XSDKPlatformManager.getInstance().hasFloatWindow());
    }

    @Test
    public void forumCentreAndServiceCheckTheRoleDataAfterLogin() throws Exception {
        initSdk();
        loginAs("alice", "pw1");
        awaitCallback(Constants.FUNC_LOGIN);
        // With a login and complete role data, each entry shows its success toast.
        sdk.openForum(fullGameData());
        sdk.enterPlatformCenter(fullGameData());
        sdk.enterCustomerService(fullGameData());
        idle();
        assertTrue(ShadowToast.showedToast("论坛接口调用成功"));
        assertTrue(ShadowToast.showedToast("用户中心接口调用成功"));
        assertTrue(ShadowToast.showedToast("客服接口调用成功"));

        later();
        GameData partial = fullGameData();
        // A null server id is enough to fail the forum, and the failure toast names getServerId.
        partial.setServerId(null);
        sdk.openForum(partial);
        idle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("论坛接口调用失败") && toast.contains("getServerId"));
    }

    @Test
    public void enteringTheGameShowsTheFloatWindow() throws Exception {
        initSdk();
        sdk.onEnterGame(fullGameData());
        idle();
        // Entering the game opens the float window once.
        assertEquals(1, floatButtons());
        XSDKPlatformManager.getInstance().closeFloatWindow();
        idle();
        assertEquals(0, floatButtons());
        // Opening the window twice still leaves one button, so a second open adds none.
        XSDKPlatformManager.getInstance().openFloatWindow();
        XSDKPlatformManager.getInstance().openFloatWindow();
        idle();
        assertEquals(1, floatButtons());

        sdk.onCreatRole(fullGameData());
        sdk.onLevelUp(fullGameData());
        sdk.onExitGame(fullGameData());
        idle();
        // onCreatRole and onExitGame are checked by the plugin's end log lines, and onLevelUp by
        // its toast.
        assertTrue(logged("PluginImpl", "onCreatRole end"));
        assertTrue(ShadowToast.showedToast("onLevelUp接口调用成功"));
        assertTrue(logged("PluginImpl", "onExitGame end"));
    }

    @Test
    public void exitAndOtherFunctionsReachThePlugin() throws Exception {
        initSdk();
        sdk.exit(fullGameData());
        JSONObject exit = awaitCallback(Constants.FUNC_EXIT);
        assertEquals(ErrorCode.SUCCESS, exit.getInt(Constants.KEY_CODE));
        // The demo plugin's exit reports success with NOT_HAS_EXIT_PAGE as its result.
        assertEquals(Constants.NOT_HAS_EXIT_PAGE, exit.getInt(Constants.KEY_RESULT));
        sdk.callOtherFunction("share", Collections.singletonMap("title", "t"));
        idle();
        // Only the function name appears in the checked log line; the argument map does not.
        assertTrue(logged("PluginImpl", "callOtherFunction start functionName=share"));
    }

    @Test
    public void lifecycleReachesThePluginOnTheCallersThread() throws Exception {
        initSdk();
        sdk.onStart();
        sdk.onRestart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onSaveInstanceState(new Bundle());
        sdk.onConfigurationChanged(new Configuration());
        sdk.onNewIntent(new Intent());
        sdk.onActivityResult(7, 0, null);
        // No idle() runs before these checks, so the plugin must have logged each step during the
        // call itself, on the test thread.
        for (String step : new String[] {"onStartGame", "onRestartGame", "onResumeGame", "onPauseGame", "onStopGame",
                "onSaveInstanceState"}) {
            assertTrue(step, logged("PluginImpl", step + " end"));
        }
        assertTrue(logged("PluginImpl", "onActivityResult end"));
        // onActivityResult and onNewIntent also reach PluginLogin with their arguments, and an
        // empty Intent prints as Intent {  }.
        assertTrue(logged("PluginLogin", "onActivityResult requestCode=7 ,resultCode=0"));
        assertTrue(logged("PluginLogin", "onNewIntent intent=Intent {  }"));
    }

    @Test
    public void noCallbacksReachTheGameWhilePausedOrDisabled() throws Exception {
        initSdk();
        // While paused, the exit callback is dropped; after resume it arrives again.
        sdk.onPause();
        sdk.exit(fullGameData());
        idle();
        assertTrue(functions.isEmpty());
        sdk.onResume();
        sdk.exit(fullGameData());
        awaitCallback(Constants.FUNC_EXIT);

        // Turning the default callback off silences callbacks in the same way; @Before in the base
        // turns it back on for later tests.
        sdk.setDefaultCallbackEnable(false);
        sdk.exit(fullGameData());
        idle();
        assertTrue(functions.isEmpty());
        sdk.setDefaultCallbackEnable(true);
        sdk.exit(fullGameData());
        awaitCallback(Constants.FUNC_EXIT);
    }

    @Test
    public void aFailingPluginCallIsLoggedNotThrown() throws Exception {
        // Destroyed before init: there is no Activity to finish, so the exit is skipped.
        attach(RuntimeEnvironment.getApplication());
        // The failure shows only as the XSDKPlatformManager log line; the call returning normally
        // is what proves nothing was thrown.
        sdk.onDestroy();
        assertTrue(logged("PluginImpl", "onDestroy end"));
        assertTrue(logged("XSDKPlatformManager", "onDestroy: 调用失败了。。。"));
    }

    @Test
    public void onDestroyRunsThePluginThenFinishesAndExits() throws Exception {
        initSdk();
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // This manager allows everything but turns System.exit into an exception that records the
        // status, so the JVM running the tests is not ended.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                throw new SecurityException("exit " + exitStatus);
            }
        });
        try {
            sdk.onDestroy();
        } finally {
            // The previous manager is put back whether or not onDestroy returns normally.
            System.setSecurityManager(before);
        }
        assertTrue(logged("PluginImpl", "onDestroy end"));
        assertTrue(activity.isFinishing());
        // The exit that was requested has status 0.
        assertEquals(0, status[0]);
    }
}
