/*
 * Result codes shared with server replies. XSDKComImpl treats 0 as success and reports 1 when a
 * request fails locally.
 */
package cn.symeto.xsdk.framework;

/**
 * 回调结果码
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    public static final int LOGIN_FAILED = 2;
    public static final int PAY_FAILED = 3;
}
