package cn.symeto.xsdk.framework.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtil {

    private static String sLogTag = FileUtil.class.getSimpleName();

    /**
     * @return assets 中的图片，读取失败时为 null
     */
    public static Drawable getDrawableFromAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (Exception e) {
            XSDKLog.e(sLogTag, "getDrawableFromAsset : " + name + " 读取失败 " + e);
            return null;
        }
    }
}
