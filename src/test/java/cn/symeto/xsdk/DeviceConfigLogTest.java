/*
 * Checks, after a successful init on a Robolectric activity, the device facts the SDK reports, the
 * network kind it reads from the connectivity service, config lookups with a default, the SDK log
 * switch and the logo toast. Every test calls initSdk first, so the SDK server from XSDKTestBase
 * is running and the init chooser has been answered before any assertion.
 */
package cn.symeto.xsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.symeto.xsdk.framework.Constants;
import cn.symeto.xsdk.framework.XSDKManager;
import cn.symeto.xsdk.framework.util.DeviceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class DeviceConfigLogTest extends XSDKTestBase {

    private final XSDKManager sdk = XSDKManager.getInstance();

    /**
     * Sets the active network on the shadowed ConnectivityManager; a negative type means no
     * connection, so the active network info becomes null.
     */
    private void connect(int type) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void deviceDataDescribesThisDevice() throws Exception {
        initSdk();
        connect(ConnectivityManager.TYPE_WIFI);
        String deviceId = sdk.getDeviceUUID();
        assertFalse(deviceId.isEmpty());
        // The test requires the device id to be the same on a second call.
        assertEquals(deviceId, sdk.getDeviceUUID());

        JSONObject data = new JSONObject(sdk.getDeviceData());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(deviceId, data.getString("device_id"));
        assertEquals("android", data.getString("os"));
        assertEquals(Build.VERSION.RELEASE, data.getString("osversion"));
        // The resolution is width, then "x", then height in pixels: a 1080-wide, 1920-tall display
        // gives 1080x1920.
        assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, data.getString("screen_resolution"));
        assertEquals("wifi", data.getString("network"));
        assertEquals(Build.MODEL, data.getString("phone_model"));
        // Only the presence of these two keys is checked; their values are not asserted.
        assertTrue(data.has("sdk_version") && data.has("network_operators"));
    }

    @Test
    public void networkIsMobileOrNone() throws Exception {
        initSdk();
        connect(ConnectivityManager.TYPE_MOBILE);
        assertEquals("mobile", DeviceUtil.getNetWork(activity));
        connect(-1);
        assertEquals("none", DeviceUtil.getNetWork(activity));
    }

    @Test
    public void configValuesComeFromTheShippedConfig() throws Exception {
        initSdk();
        // GAME_ID must come from the config read at startup, while an unknown key falls back to
        // the default passed in.
        assertEquals("10001", sdk.getSDKConfig(Constants.GAME_ID, "x"));
        assertEquals("x", sdk.getSDKConfig("no_such_key", "x"));
    }

    @Test
    public void logSwitchTurnsTheSdkLogOnAndOff() throws Exception {
        initSdk();
        sdk.isOpenLog(false);
        // The log is cleared only after switching it off, so lines written during init don't break
        // the empty check below.
        ShadowLog.clear();
        sdk.hasForum();
        assertTrue(ShadowLog.getLogsForTag("XSDKManager").isEmpty());
        sdk.isOpenLog(true);
        sdk.hasForum();
        // The message must be exactly hasForum under the XSDKManager tag once logging is back on.
        assertTrue(logged("XSDKManager", "hasForum"));
    }

    @Test
    public void showLogoShowsTheAssetAndIgnoresAMissingOne() throws Exception {
        initSdk();
        // A logo from an existing asset is shown as a toast whose view has the image as its
        // background.
        sdk.showLogo(activity, "xsdk_logo.png");
        idle();
        assertNotNull(ShadowToast.getLatestToast().getView().getBackground());

        // The toast record is reset so the missing-asset case can prove that no toast was shown at
        // all.
        ShadowToast.reset();
        sdk.showLogo(activity, "missing.png");
        idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
