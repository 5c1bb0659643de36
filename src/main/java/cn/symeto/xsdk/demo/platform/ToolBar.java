/*
 * Adds one floating button at the top-left of an activity's content view and removes it again. The
 * held button reference is the only state, and it makes repeated show or hide calls do nothing.
 */
package cn.symeto.xsdk.demo.platform;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * 演示渠道的悬浮窗：盖在游戏 Activity 上的一个按钮
 */
public class ToolBar {
    private static ToolBar instance = null;

    private Button mButton = null;

    public static ToolBar getInstance() {
        if (instance == null) {
            instance = new ToolBar();
        }
        return instance;
    }

    /**
     * 已经显示时不再添加
     */
    public void show(Activity activity) {
        // Only one button exists across all activities, so showing on a second activity while one
        // is shown adds nothing there.
        if (mButton != null) {
            return;
        }
        mButton = new Button(activity);
        mButton.setText("XSDK");
        // android.R.id.content is the FrameLayout that holds the activity's own views, so the
        // button is drawn over them.
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(mButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void hide() {
        if (mButton == null) {
            return;
        }
        ((ViewGroup) mButton.getParent()).removeView(mButton);
        mButton = null;
    }
}
