/*
 * Shows the demo channel's payment dialog for one order and reports which button was tapped
 * through IPlugPayCallBack. No network or payment work happens here. The singleton is created on
 * first use.
 */
package cn.symeto.xsdk.demo.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.symeto.xsdk.framework.util.XSDKLog;

/**
 * 演示渠道的支付页面：显示订单，支付或取消
 */
public class PlugPay {
    private static String TAG = PlugPay.class.getSimpleName();
    private static PlugPay instance = null;

    /**
     * 1 is the success value that IPlugPayCallBack documents and that the positive button sends.
     */
    static final int CODE_SUCCESS = 1;
    private static final int CODE_CANCEL = 0;

    public static PlugPay getInstance() {
        if (instance == null) {
            instance = new PlugPay();
        }
        return instance;
    }

    /**
     * @param amount 分单位金额，600 显示为 6.00
     */
    public void showPayView(Activity activity, boolean debug, int amount, String orderId, String productId,
                            String productName, String productDesc, String pointRate, String pointName,
                            String customData, final IPlugPayCallBack callBack) {
        XSDKLog.d(TAG, "showPayView orderId=" + orderId + " ,productId=" + productId);
        // Splits the amount in minor units into a whole part and a two-digit fraction. For
        // example, 600 gives 6 and 0, shown as 6.00, and 1234 shows as 12.34.
        String price = String.format("%d.%02d", amount / 100, amount % 100);
        // debug only changes the title.
        new AlertDialog.Builder(activity)
                .setTitle(debug ? "支付（调试模式）" : "支付")
                .setMessage("商品：" + productName + "\n" + productDesc + "\n价格：" + price + " 元\n订单号：" + orderId)
                .setCancelable(false)
                .setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFinish(CODE_SUCCESS, "支付成功");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFinish(CODE_CANCEL, "取消支付");
                    }
                })
                .show();
    }
}
