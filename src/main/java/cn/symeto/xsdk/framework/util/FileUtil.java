/*
 * Reads assets and streams: an asset image as a Drawable, and a whole stream as UTF-8 text, which
 * the config loader and server replies use.
 */
package cn.symeto.xsdk.framework.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具
 */
public class FileUtil {

    private static String sLogTag = FileUtil.class.getSimpleName();

    /**
     * @return assets 中的图片，读取失败时为 null
     */
    public static Drawable getDrawableFromAsset(Context context, String name) {
        // The stream is closed after decoding, and any failure, a missing asset included, gives
        // null.
        try (InputStream in = context.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (Exception e) {
            XSDKLog.e(sLogTag, "getDrawableFromAsset : " + name + " 读取失败 " + e);
            return null;
        }
    }

    /**
     * 读出输入流的全部内容（UTF-8）
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Collects raw bytes in 4096-byte chunks until read stops returning data.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Decoding once at the end keeps multibyte UTF-8 characters intact even when they were
        // split across two chunks.
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
