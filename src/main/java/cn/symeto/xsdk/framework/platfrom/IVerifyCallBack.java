/*
 * Receives the login verify outcome on the UI thread. result holds the account id on success and
 * the message otherwise.
 */
package cn.symeto.xsdk.framework.platfrom;

/**
 * 登录验证结果：ret 为服务器返回码，result 成功时为账号，失败时为原因
 */
public interface IVerifyCallBack {
    void callBack(int ret, String result);
}
