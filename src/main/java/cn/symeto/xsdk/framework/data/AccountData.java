/*
 * Keeps the account id from the last successful login verify in a lazily created singleton. It
 * starts as an empty string.
 */
package cn.symeto.xsdk.framework.data;

/**
 * 登录验证后 SDK 服务器返回的账号
 */
public class AccountData {

    private static AccountData sInstance = null;

    private String mAccountId = "";

    public static AccountData getInstance() {
        if (sInstance == null) {
            sInstance = new AccountData();
        }
        return sInstance;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }
}
