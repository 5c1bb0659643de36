/*
 * Receives the pay dialog outcome: PlugPay sends 1 when paid and 0 when cancelled.
 */
package cn.symeto.xsdk.demo.platform;

/**
 * 渠道支付页面的结果，code 为 1 表示支付成功
 */
public interface IPlugPayCallBack {
    void onFinish(int code, String msg);
}
