/*
 * Shows a titled list dialog and reports the chosen item's text rather than its position.
 */
package cn.symeto.xsdk.demo.platform.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * 列表选择框
 */
public class ListUtil {

    public interface onItemsListener {
        void onClick(String content);
    }

    /**
     * 点击某一项时以该项的文字回调 listener
     */
    public static void show(Activity activity, String title, final List<String> items, final onItemsListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes that copy, so it matches items only while the list is left
                        // unchanged during the dialog.
                        listener.onClick(items.get(which));
                    }
                })
                .show();
    }
}
