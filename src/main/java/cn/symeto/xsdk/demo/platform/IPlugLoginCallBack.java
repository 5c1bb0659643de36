/*
 * Receives the login dialog outcome: PluginLogin sends 1 on success, 0 on cancel and 2 when a
 * field is empty.
 */
package cn.symeto.xsdk.demo.platform;

/**
 * 渠道登录页面的结果，code 为 1 表示登录成功
 */
public interface IPlugLoginCallBack {
    void onFinish(int code, String msg);
}
