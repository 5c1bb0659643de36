/*
 * Plays one full session of the example game under Robolectric against an SDKServer listening on
 * the port of the configured server_url, and taps through the SDK's dialogs the way a user would.
 * After each SDK call, waitFor polls the activity's answered list and drains the main looper, so
 * that results posted back from request threads get delivered. The steps depend on each other in
 * order: init, then login, then pay, then logout, then exit. The server is stopped in the finally
 * block even when a step throws.
 */
package cn.symeto.xsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.symeto.xsdk.framework.Constants;
import cn.symeto.xsdk.framework.XSDKManager;
import cn.symeto.xsdk.framework.data.GameData;
import cn.symeto.xsdk.server.SDKServer;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the example game under Robolectric with the SDK server's stand-in, and plays a short
 * session as a user would tap it: init, login, enter game, pay, logout, exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleSession {

    private final XSDKManager sdk = XSDKManager.getInstance();
    private GameActivity game;

    @Test
    public void play() throws Exception {
        // The port comes from the same server_url that XSDKComImpl posts to, so the SDK's requests
        // reach this server. A URL with no explicit port gives -1 from getPort.
        SDKServer server = SDKServer.start(URI.create(sdk.getSDKConfig("server_url", "")).getPort());
        try {
            game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // The first dialog after setup is a list, and the test expects init to be answered
            // only after its first item is tapped.
            tapItem(0);
            waitFor(Constants.FUNC_INIT);

            sdk.login();
            AlertDialog login = latestDialog();
            // The custom area holds one layout whose children 0 and 1 are the name and password
            // fields. This relies on PluginLogin adding them in that order.
            ViewGroup fields = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.custom)).getChildAt(0);
            ((EditText) fields.getChildAt(0)).setText("alice");
            ((EditText) fields.getChildAt(1)).setText("pw1");
            login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(Constants.FUNC_LOGIN);

            GameData role = new GameData();
            role.setRoleId("1");
            role.setRoleName("hero");
            role.setRoleLevel("1");
            role.setServerId("s1");
            role.setServerName("server one");
            role.setData("roleCreateTime", String.valueOf(System.currentTimeMillis() / 1000));
            sdk.onEnterGame(role);

            // The newest dialog after the order is answered is expected to be the pay dialog, and
            // its positive button reports success.
            sdk.pay(600, "p1", "60 元宝", "60 元宝", "10", "元宝", "example", role);
            waitFor(Constants.FUNC_GET_ORDER_ID);
            latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(Constants.FUNC_PAY);

            sdk.logout(role);
            // Logout is expected to open a list dialog, and its first item must be tapped before
            // logout is answered.
            tapItem(0);
            waitFor(Constants.FUNC_LOGOUT);

            sdk.exit(role);
            waitFor(Constants.FUNC_EXIT);
        } finally {
            server.stop();
        }
    }

    private AlertDialog latestDialog() {
        // Idling first runs pending main-thread posts, so a dialog shown from a posted task is
        // already the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void tapItem(int index) {
        shadowOf(latestDialog()).clickOnItem(index);
    }

    private void waitFor(String functionName) throws InterruptedException {
        // Polls at most 1000 times at 10 ms, about ten seconds in all. Each idle delivers any
        // runOnUiThread posts made by worker threads.
        for (int i = 0; i < 1000 && !game.answered.contains(functionName); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop, so a timeout throws instead of the test passing silently.
        if (!game.answered.contains(functionName)) {
            throw new IllegalStateException("the SDK did not answer " + functionName);
        }
    }
}
