/*
 * Receives the order request outcome on the UI thread. orderId is the server's result, or empty
 * when the request failed locally.
 */
package cn.symeto.xsdk.framework.platfrom;

/**
 * 下单结果：服务器返回码、信息和订单号
 */
public interface IGetOrderIdCallBack {
    void callBack(int code, String msg, String orderId);
}
