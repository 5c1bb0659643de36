/*
 * Reflection helpers for reaching a plugin by class name. getInstance calls the named class's
 * static no-argument getInstance, and callFunction invokes a public method by name. getInstance
 * logs any failure and returns null, while callFunction turns every failure into an unchecked
 * throw.
 */
package cn.symeto.xsdk.framework.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具：取得插件单例，按方法名调用插件
 */
public class ClassUtil {

    private static String sLogTag = ClassUtil.class.getSimpleName();

    /**
     * @return 类的静态 getInstance() 返回的单例，失败时为 null
     */
    public static Object getInstance(String className) {
        try {
            // invoke(null) works because the method is static. A class without a public
            // getInstance throws here, and null is returned.
            return Class.forName(className).getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            XSDKLog.e(sLogTag, "getInstance : " + className + " 实例化失败 " + e);
            return null;
        }
    }

    /**
     * 调用 target 中名字和参数个数相同的 public 方法；抛出的异常均为非受检异常
     */
    public static Object callFunction(Object target, String functionName, Object... args) {
        // getMethods lists public methods, inherited ones included. The first method with the
        // right name and argument count is called whatever its parameter types, so between
        // overloads of equal count the pick follows getMethods order, which is unspecified.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(functionName) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the plugin's own exception so callers see it directly, and checked
                    // causes are wrapped in RuntimeException.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Reached only when no public method matches both the name and the count.
        throw new RuntimeException(new NoSuchMethodException(functionName));
    }
}
