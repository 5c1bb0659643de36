/*
 * Builds the demo channel's login dialog with a name field and a masked password field, and
 * reports the result through IPlugLoginCallBack. A successful tap stores the name, the password
 * and a new random token in public static fields, which other code reads afterwards. A cancel or
 * an empty field leaves those fields unchanged. The activity-result and intent hooks only log.
 */
package cn.symeto.xsdk.demo.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.symeto.xsdk.framework.util.XSDKLog;

import java.util.UUID;

/**
 * 演示渠道的登录页面：用户名、密码
 */
public class PluginLogin {
    private static String TAG = PluginLogin.class.getSimpleName();
    private static PluginLogin instance = null;

    /**
     * 登录成功时填入，PluginImpl 用它们生成 token
     */
    public static String sUserName = "";
    public static String sPassword = "";
    /**
     * 渠道的会话 token，每次登录重新生成
     */
    public static String token = "";

    /**
     * Codes passed to onFinish: 1 for success, 0 for cancel, 2 for an empty field.
     */
    static final int CODE_SUCCESS = 1;
    private static final int CODE_CANCEL = 0;
    private static final int CODE_EMPTY = 2;

    public static PluginLogin getInstance() {
        if (instance == null) {
            instance = new PluginLogin();
        }
        return instance;
    }

    public void showLoginView(Activity activity, boolean debug, final IPlugLoginCallBack callBack) {
        XSDKLog.d(TAG, "showLoginView debug=" + debug);
        final EditText userName = new EditText(activity);
        userName.setHint("用户名");
        final EditText password = new EditText(activity);
        password.setHint("密码");
        // The text class must be combined with the password variation for the variation to take
        // effect and mask the input.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The name field is added before the password field, and ExampleSession finds the fields
        // by these child indexes.
        layout.addView(userName);
        layout.addView(password);

        new AlertDialog.Builder(activity)
                .setTitle(debug ? "登录（调试模式）" : "登录")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = userName.getText().toString();
                        String pwd = password.getText().toString();
                        // Either field empty reports code 2 and keeps the previous name, password
                        // and token. The button still closes the dialog, so retrying means opening
                        // login again.
                        if (name.isEmpty() || pwd.isEmpty()) {
                            callBack.onFinish(CODE_EMPTY, "用户名和密码不能为空");
                            return;
                        }
                        sUserName = name;
                        sPassword = pwd;
                        // A new UUID on every success, so each login gets a distinct token even
                        // for the same user.
                        token = UUID.randomUUID().toString();
                        callBack.onFinish(CODE_SUCCESS, "登录成功");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFinish(CODE_CANCEL, "取消登录");
                    }
                })
                .show();
    }

    /**
     * 演示渠道不启动其他页面，只记录
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XSDKLog.d(TAG, "onActivityResult requestCode=" + requestCode + " ,resultCode=" + resultCode);
    }

    public void onNewIntent(Intent intent) {
        XSDKLog.d(TAG, "onNewIntent intent=" + intent);
    }
}
