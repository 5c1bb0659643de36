/*
 * Drives the SDK's login dialog and checks what reaches the game's FUNC_LOGIN and FUNC_LOGOUT
 * callbacks: the account id the server returns, and failures for login before init, empty fields,
 * cancel, a refused token or an unreachable server, plus the outcomes of the logout chooser.
 * Before repeating a login or logout, tests call later(), because the SDK drops a second call made
 * within about two seconds.
 */
package cn.symeto.xsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import cn.symeto.xsdk.framework.Constants;
import cn.symeto.xsdk.framework.ErrorCode;
import cn.symeto.xsdk.framework.XSDKManager;
import cn.symeto.xsdk.framework.data.AccountData;
import cn.symeto.xsdk.framework.data.GameData;
import cn.symeto.xsdk.framework.platfrom.XSDKComImpl;
import cn.symeto.xsdk.server.SDKServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends XSDKTestBase {

    @Test
    public void loginIsVerifiedByTheServerAndKeepsTheAccount() throws Exception {
        initSdk();
        loginAs("alice", "pw1");
        // The login dialog must carry the debug-mode login title.
        assertEquals("登录（调试模式）", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        JSONObject alice = awaitCallback(Constants.FUNC_LOGIN);
        assertEquals(ErrorCode.SUCCESS, alice.getInt(Constants.KEY_CODE));
        String aliceId = alice.getString(Constants.KEY_RESULT);
        assertFalse(aliceId.isEmpty());
        // The id the game receives is also the id AccountData keeps as the current account.
        assertEquals(aliceId, AccountData.getInstance().getAccountId());

        later();
        loginAs("bob", "pw2");
        // A different user name gives a different account id.
        assertNotEquals(aliceId, awaitCallback(Constants.FUNC_LOGIN).getString(Constants.KEY_RESULT));

        later();
        loginAs("alice", "other");
        // The id depends only on the user name: the same name with another password gives the
        // first id back.
        assertEquals(aliceId, awaitCallback(Constants.FUNC_LOGIN).getString(Constants.KEY_RESULT));
    }

    @Test
    public void loginBeforeInitSucceededFails() throws Exception {
        // startGame leaves the init chooser unanswered, so init has not succeeded when login is
        // called.
        startGame();
        XSDKManager.getInstance().login();
        JSONObject result = awaitCallback(Constants.FUNC_LOGIN);
        assertEquals(ErrorCode.FAIL, result.getInt(Constants.KEY_CODE));
        assertEquals("登录失败", result.getString(Constants.KEY_MSG));
    }

    @Test
    public void emptyFieldsAndCancelFail() throws Exception {
        initSdk();
        // An empty password is enough to fail the login.
        loginAs("alice", "");
        assertEquals(ErrorCode.FAIL, awaitCallback(Constants.FUNC_LOGIN).getInt(Constants.KEY_CODE));

        later();
        XSDKManager.getInstance().login();
        idle();
        // Cancelling the dialog fails the login and leaves the stored account id empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(ErrorCode.FAIL, awaitCallback(Constants.FUNC_LOGIN).getInt(Constants.KEY_CODE));
        assertEquals("", AccountData.getInstance().getAccountId());
    }

    @Test
    public void serverRefusalAndUnreachableServerReachTheGame() throws Exception {
        initSdk();
        // loginVerify is called directly with a token the server can't read, and its return code
        // is wrapped as the code of a login callback so that awaitCallback can read it.
        XSDKComImpl.loginVerify("", "not a token",
                (ret, result) -> game.onCallback(Constants.FUNC_LOGIN, "{\"code\":" + ret + "}"));
        assertEquals(SDKServer.BAD_TOKEN, awaitCallback(Constants.FUNC_LOGIN).getInt(Constants.KEY_CODE));

        // The server is stopped and the field cleared so the @After in the base does not stop it a
        // second time; a login that needs verification then fails and keeps no account.
        server.stop();
        server = null;
        loginAs("alice", "pw1");
        assertEquals(ErrorCode.FAIL, awaitCallback(Constants.FUNC_LOGIN).getInt(Constants.KEY_CODE));
        assertEquals("", AccountData.getInstance().getAccountId());
    }

    @Test
    public void logoutEndsTheLoginOrFails() throws Exception {
        initSdk();
        loginAs("alice", "pw1");
        awaitCallback(Constants.FUNC_LOGIN);
        // getLogoutType is false right after a login.
        assertFalse(XSDKManager.getInstance().getLogoutType());

        XSDKManager.getInstance().logout(fullGameData());
        idle();
        // The logout chooser decides the outcome; this picks the failure entry.
        choose("注销失败");
        assertEquals(ErrorCode.FAIL, awaitCallback(Constants.FUNC_LOGOUT).getInt(Constants.KEY_CODE));

        later();
        XSDKManager.getInstance().logout(fullGameData());
        idle();
        choose("注销成功");
        JSONObject result = awaitCallback(Constants.FUNC_LOGOUT);
        assertEquals(ErrorCode.SUCCESS, result.getInt(Constants.KEY_CODE));
        // A successful logout reports LOGOUT_WITH_NOT_OPEN_LOGIN as its result.
        assertEquals(Constants.LOGOUT_WITH_NOT_OPEN_LOGIN, result.getInt(Constants.KEY_RESULT));

        // After logout, onLevelUp with an empty GameData still reaches the plugin, which shows its
        // success toast.
        XSDKManager.getInstance().onLevelUp(new GameData());
        idle();
        assertTrue(ShadowToast.showedToast("onLevelUp接口调用成功"));
    }
}
