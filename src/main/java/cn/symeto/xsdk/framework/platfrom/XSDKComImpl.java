/*
 * Talks to the SDK server over HTTP for login verification and order creation. Both public calls
 * build form parameters and go through request. request posts them on a new thread to server_url
 * plus a path, parses a JSON reply holding code, msg and result, and hands those to an Answer on
 * the activity's UI thread. The activity is captured when request is called, but server_url is
 * read on the worker thread each time. loginVerify also stores the account id when verification
 * succeeds.
 */
package cn.symeto.xsdk.framework.platfrom;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;

import cn.symeto.xsdk.framework.ErrorCode;
import cn.symeto.xsdk.framework.data.AccountData;
import cn.symeto.xsdk.framework.data.SDKConfig;
import cn.symeto.xsdk.framework.util.FileUtil;
import cn.symeto.xsdk.framework.util.XSDKLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 与 SDK 服务器通信：登录验证、下单。请求在子线程中进行，结果回到当前 Activity 的 UI 线程
 */
public class XSDKComImpl {

    private static String sLogTag = XSDKComImpl.class.getSimpleName();

    /**
     * SDK 配置中服务器地址的键
     */
    private static final String KEY_SERVER_URL = "server_url";

    /**
     * Applied to connecting and to reading separately, so each phase may wait up to ten seconds.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private interface Answer {
        void run(int code, String msg, String result);
    }

    /**
     * 把平台登录参数编码成 token
     */
    public static String generateToken(String loginPlatformParam) {
        // URL_SAFE uses - and _ in place of + and /, and NO_WRAP keeps the output on one line, so
        // the token fits in a form value. For example, "{}" encodes to "e30=".
        return Base64.encodeToString(loginPlatformParam.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * 服务器验证 token，成功时保存服务器返回的账号
     */
    public static void loginVerify(String extension, String token, final IVerifyCallBack callBack) {
        Uri.Builder params = new Uri.Builder()
                .appendQueryParameter("token", token)
                .appendQueryParameter("extension", extension);
        request("/login/verify", params, new Answer() {
            @Override
            public void run(int code, String msg, String result) {
                // Only code 0 updates the account, so a failed verify keeps the previous account
                // id.
                if (code == ErrorCode.SUCCESS) {
                    AccountData.getInstance().setAccountId(result);
                }
                callBack.callBack(code, code == ErrorCode.SUCCESS ? result : msg);
            }
        });
    }

    /**
     * 向服务器下单
     */
    public static void getOrderId(int amount, String userId, String platformId, String serverId, String deviceId,
                                  String productId, String productName, String roleId, String time, String customData,
                                  final IGetOrderIdCallBack callBack) {
        // Each value is percent-encoded when the query is built, so spaces and non-ASCII product
        // names survive the form body.
        Uri.Builder params = new Uri.Builder()
                .appendQueryParameter("amount", String.valueOf(amount))
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("platform_id", platformId)
                .appendQueryParameter("server_id", serverId)
                .appendQueryParameter("device_id", deviceId)
                .appendQueryParameter("product_id", productId)
                .appendQueryParameter("product_name", productName)
                .appendQueryParameter("role_id", roleId)
                .appendQueryParameter("time", time)
                .appendQueryParameter("custom_data", customData);
        request("/order/create", params, new Answer() {
            @Override
            public void run(int code, String msg, String result) {
                // Passed through unchanged. On a local failure code is 1 and orderId is the empty
                // string.
                callBack.callBack(code, msg, result);
            }
        });
    }

    /**
     * 在子线程中 POST 表单，服务器的 code、msg、result 在 UI 线程中交给 answer；连接失败时为 FAIL 与失败原因
     */
    private static void request(final String path, final Uri.Builder params, final Answer answer) {
        // Captured on the calling thread before the worker starts, so a later setActivity does not
        // redirect this reply.
        final Activity activity = PlatformInitModule.getActivity();
        new Thread() {
            public void run() {
                // Starts as FAIL, so any exception before the reply is parsed reports 1. result
                // stays empty in that case.
                int code = ErrorCode.FAIL;
                String msg;
                String result = "";
                try {
                    // path is appended to server_url as is, so a trailing slash in server_url
                    // gives a double slash. An empty server_url makes the URL constructor throw,
                    // and that is reported as a failure.
                    URL url = new URL(SDKConfig.getInstance().getData(KEY_SERVER_URL, "") + path);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    // Enabling output switches the connection from GET to POST.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(params.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
                    }
                    JSONObject json;
                    // getInputStream throws on an HTTP error status, so any 4xx or 5xx reply takes
                    // the failure path.
                    try (InputStream in = connection.getInputStream()) {
                        json = new JSONObject(FileUtil.readString(in));
                    }
                    // code is required: a reply without an integer code throws and reports FAIL.
                    // msg and result default to empty strings.
                    code = json.getInt("code");
                    msg = json.optString("msg");
                    result = json.optString("result");
                } catch (Exception e) {
                    XSDKLog.e(sLogTag, path + " : 请求失败 " + e);
                    // The exception text becomes msg, and loginVerify passes it to its callback on
                    // failure.
                    msg = String.valueOf(e);
                }
                // Copied into finals so the Runnable can capture them.
                final int fCode = code;
                final String fMsg = msg;
                final String fResult = result;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answer.run(fCode, fMsg, fResult);
                    }
                });
            }
        }.start();
    }
}
