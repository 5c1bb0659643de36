/*
 * Checks the pay flow from the game's side: pay gets an order from the SDK server, reports its id
 * through FUNC_GET_ORDER_ID, then shows a pay view whose buttons decide FUNC_PAY. Refusals that
 * come before an order (incomplete role data, no logged-in account, a zero amount) reach FUNC_PAY
 * and open no dialog.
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
import cn.symeto.xsdk.framework.data.GameData;
import cn.symeto.xsdk.server.SDKServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends XSDKTestBase {

    /**
     * Only the amount and the role data vary between tests; the other pay arguments are fixed, and
     * idle() runs what pay posted to the main looper.
     */
    private void pay(int amount, GameData gameData) {
        XSDKManager.getInstance().pay(amount, "p1", "60 元宝", "desc", "10", "元宝", "extra", gameData);
        idle();
    }

    private void loggedIn() throws Exception {
        initSdk();
        loginAs("alice", "pw1");
        awaitCallback(Constants.FUNC_LOGIN);
    }

    @Test
    public void payGetsAnOrderFromTheServerThenShowsThePayView() throws Exception {
        loggedIn();
        pay(600, fullGameData());
        JSONObject order = awaitCallback(Constants.FUNC_GET_ORDER_ID);
        assertEquals(ErrorCode.SUCCESS, order.getInt(Constants.KEY_CODE));
        String orderId = order.getString(Constants.KEY_RESULT);
        assertFalse(orderId.isEmpty());
        AlertDialog payView = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(payView).getMessage().toString();
        // An amount of 600 must appear as 6.00, so the view shows the amount divided by 100,
        // together with the product name and the order id.
        assertTrue(message, message.contains("60 元宝") && message.contains("6.00") && message.contains(orderId));
        payView.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ErrorCode.SUCCESS, awaitCallback(Constants.FUNC_PAY).getInt(Constants.KEY_CODE));

        later();
        pay(600, fullGameData());
        // Each order gets a new id, even for the same amount and role.
        assertNotEquals(orderId, awaitCallback(Constants.FUNC_GET_ORDER_ID).getString(Constants.KEY_RESULT));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancelling the pay view reports PAY_FAILED.
        assertEquals(ErrorCode.PAY_FAILED, awaitCallback(Constants.FUNC_PAY).getInt(Constants.KEY_CODE));
    }

    @Test
    public void incompleteRoleDataFailsWithoutAnOrder() throws Exception {
        loggedIn();
        GameData gameData = fullGameData();
        gameData.setRoleName("");
        // The dialogs shown so far are counted so the test can prove that pay opened none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        pay(600, gameData);
        assertEquals(ErrorCode.PAY_FAILED, awaitCallback(Constants.FUNC_PAY).getInt(Constants.KEY_CODE));
        // The toast names the GameData getter whose value is missing.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("getRoleName"));
        // No order was requested: no FUNC_GET_ORDER_ID callback was recorded after the login
        // callback was consumed.
        assertFalse(functions.contains(Constants.FUNC_GET_ORDER_ID));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ordersTheServerRefusesReachTheGameWithItsCode() throws Exception {
        initSdk();
        // Without a login, the order request carries no user_id; the server refuses it with
        // NO_ACCOUNT, and the game gets that code as the pay result.
        pay(600, fullGameData());
        JSONObject noAccount = awaitCallback(Constants.FUNC_PAY);
        assertEquals(SDKServer.NO_ACCOUNT, noAccount.getInt(Constants.KEY_CODE));

        loginAs("alice", "pw1");
        awaitCallback(Constants.FUNC_LOGIN);
        later();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // An amount of 0 is refused by the server with BAD_AMOUNT, and no pay view opens.
        pay(0, fullGameData());
        assertEquals(SDKServer.BAD_AMOUNT, awaitCallback(Constants.FUNC_PAY).getInt(Constants.KEY_CODE));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
