/*
 * Application for the example game that passes its base context and its onCreate to the SDK
 * singleton before any activity exists. ExampleSession names it in @Config so that Robolectric
 * uses it.
 */
package cn.symeto.xsdk.example;

import android.app.Application;
import android.content.Context;

import cn.symeto.xsdk.framework.XSDKManager;

/**
 * The example game's Application: the SDK reads its config and loads the channel plugin here.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super so the base context is already attached when the SDK receives it.
        XSDKManager.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XSDKManager.getInstance().applicationOnCreate(this);
    }
}
