/*
 * Launch activity of the example game. It initialises the SDK singleton with a callback that
 * appends each answered function name to answered, and it forwards every lifecycle event to the
 * same singleton. ExampleSession reads answered to know when each SDK step has finished.
 */
package cn.symeto.xsdk.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.symeto.xsdk.framework.XSDKCallback;
import cn.symeto.xsdk.framework.XSDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's launch Activity: it starts the SDK with its callback and hands the SDK its
 * lifecycle.
 */
public class GameActivity extends Activity {

    /** The functions the SDK has answered, in order. */
    final List<String> answered = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Results reach this callback only while Constants.CALLBACK_ENABLE is true, and they
        // arrive on whatever thread calls XSDKCallback.doCallback.
        XSDKManager.getInstance().init(this, new XSDKCallback.Callback() {
            @Override
            public void onCallback(String functionName, String result) {
                System.out.println("callback " + functionName + ": " + result);
                // Entries are never removed, so a name answered earlier stays visible to
                // contains() and repeated answers appear more than once.
                answered.add(functionName);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        XSDKManager.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XSDKManager.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XSDKManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // On the way down the SDK is told before super, while on the way up it is told after
        // super.
        XSDKManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        XSDKManager.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Here the SDK is told after super has already run, unlike onPause and onStop.
        XSDKManager.getInstance().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        XSDKManager.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XSDKManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XSDKManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XSDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
