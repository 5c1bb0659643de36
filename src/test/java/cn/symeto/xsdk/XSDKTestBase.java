/*
 * Sets up each Robolectric test. @Before clears the SDK and demo-plugin singletons by reflection
 * and turns callbacks and logging on, while attach and launch replay the game's Application and
 * Activity calls. The game callback records every function name and its parsed JSON result in two
 * parallel lists. Tests go attach, start the server, launch and answer the init chooser, then
 * drive dialogs with choose or loginAs and read results with awaitCallback, calling later() before
 * repeating a guarded call.
 */
package cn.symeto.xsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.symeto.xsdk.demo.platform.PluginImpl;
import cn.symeto.xsdk.demo.platform.ToolBar;
import cn.symeto.xsdk.framework.Constants;
import cn.symeto.xsdk.framework.XSDKCallback;
import cn.symeto.xsdk.framework.XSDKManager;
import cn.symeto.xsdk.framework.data.AccountData;
import cn.symeto.xsdk.framework.data.GameData;
import cn.symeto.xsdk.framework.data.SDKConfig;
import cn.symeto.xsdk.framework.platfrom.XSDKPlatformManager;
import cn.symeto.xsdk.framework.util.XSDKLog;
import cn.symeto.xsdk.server.SDKServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays a game's side: the Application and Activity calls, the taps on the demo channel's views,
 * and the callbacks the game gets. The SDK's singletons live for the process, so each test
 * starts them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class XSDKTestBase {

    /**
     * functions and results stay index-aligned: the game callback appends to both, and
     * awaitCallback removes the same leading part from both.
     */
    protected final List<String> functions = new ArrayList<>();
    protected final List<JSONObject> results = new ArrayList<>();
    protected Activity activity;
    protected SDKServer server;

    @Before
    public void resetSdk() throws Exception {
        set(XSDKManager.class, "sInstance", null);
        set(XSDKPlatformManager.class, "sInstance", null);
        set(PluginImpl.class, "instance", null);
        set(PluginImpl.class, "isLogin", false);
        set(AccountData.class, "sInstance", null);
        set(ToolBar.class, "instance", null);
        // CALLBACK_ENABLE is static, so a test that turned callbacks off would otherwise leave
        // them off for the next test.
        Constants.CALLBACK_ENABLE = true;
        // Logging is turned on so tests can find SDK and plugin lines with logged().
        XSDKLog.setOpenLog(true);
    }

    @After
    public void stopServer() {
        // server stays null in tests that never call startGame, and LoginTest clears it after
        // stopping the server itself.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Works on private fields too, but only on static ones, since null is passed as the instance.
     */
    protected static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected final XSDKCallback.Callback game = (functionName, result) -> {
        functions.add(functionName);
        try {
            // A result that is not JSON fails the test at once, with the raw text as the message.
            results.add(new JSONObject(result));
        } catch (Exception e) {
            throw new AssertionError(result, e);
        }
    };

    /** What a game's Application does. */
    protected void attach(Context context) {
        XSDKManager.getInstance().attachBaseContext(context);
        XSDKManager.getInstance().applicationOnCreate(context);
    }

    /** What a game's launch Activity does. */
    protected void launch() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XSDKManager.getInstance().init(activity, game);
        // Runs what init posted to the main looper, such as the init chooser.
        idle();
    }

    /** The game starts with the SDK server's stand-in running. */
    protected void startGame() throws Exception {
        attach(RuntimeEnvironment.getApplication());
        // The port comes from server_url in the SDK config read during attach, so attach must come
        // first; URI.getPort gives -1 when the address has no port.
        server = SDKServer.start(URI.create(SDKConfig.getInstance().getData("server_url", "")).getPort());
        launch();
    }

    protected void initSdk() throws Exception {
        startGame();
        // Picks the success entry of the init chooser and consumes the FUNC_INIT callback, so
        // later waits see only what follows.
        choose("成功");
        awaitCallback(Constants.FUNC_INIT);
    }

    protected void loginAs(String userName, String password) throws Exception {
        XSDKManager.getInstance().login();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view holds one layout whose first two children are the user name
        // field and the password field, in that order.
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(userName);
        ((EditText) fields.getChildAt(1)).setText(password);
        // Callers still wait with awaitCallback, because the login result can arrive after this
        // idle.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the entry of the latest list dialog that reads text. */
    protected void choose(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog is shown", dialog);
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(text)) {
                shadowOf(dialog).clickOnItem(i);
                idle();
                return;
            }
        }
        // An entry that isn't in the list fails the test instead of returning quietly.
        fail("no entry " + text);
    }

    protected void idle() {
        // Runs only the tasks already queued on the main looper; work posted from other threads
        // after it returns stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the 2 s guard against repeated calls, which reads the real clock. */
    protected void later() throws InterruptedException {
        // Sleeping 2100 ms leaves 100 ms of margin over the 2 s guard.
        Thread.sleep(2100);
    }

    /**
     * Runs the main looper until the game has had a callback for functionName; returns its result
     * and forgets the callbacks up to it.
     */
    protected JSONObject awaitCallback(String functionName) throws InterruptedException {
        // Polls every 10 ms for up to 10 s (10_000_000_000 ns), idling the main looper each time
        // so callbacks posted by background work get delivered.
        for (long end = System.nanoTime() + 10_000_000_000L; ; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            int i = functions.indexOf(functionName);
            if (i >= 0) {
                JSONObject result = results.get(i);
                // Clearing up to the first match drops earlier callbacks too: with functions
                // [init, login, pay], waiting for login returns the login result and leaves [pay].
                functions.subList(0, i + 1).clear();
                results.subList(0, i + 1).clear();
                return result;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("no callback " + functionName + " in " + functions);
            }
        }
    }

    protected static boolean logged(String tag, String msg) {
        // The message must match in full, not as a substring, under that tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    protected static GameData fullGameData() {
        GameData gameData = new GameData();
        gameData.setRoleId("r1");
        gameData.setRoleName("role");
        gameData.setRoleLevel("10");
        gameData.setServerId("s1");
        gameData.setServerName("server one");
        gameData.setData("roleCreateTime", "1700000000");
        return gameData;
    }
}
