// Stand-in for the Xposed API, which no registry serves. It keeps each hook by its method, and
// callMethod runs a call of that method through its hooks as Xposed does in the hooked process.
package de.robv.android.xposed;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XposedHelpers {
    /** The hooks of this process; a test clears them to start a new one. */
    public static final Map<Method, List<XC_MethodHook>> hooks = new HashMap<>();

    public static synchronized void findAndHookMethod(String className, ClassLoader classLoader,
            String methodName, Object... parameterTypesAndCallback) {
        int count = parameterTypesAndCallback.length - 1;
        Class<?>[] types = new Class<?>[count];
        System.arraycopy(parameterTypesAndCallback, 0, types, 0, count);
        try {
            Method method = classLoader.loadClass(className).getDeclaredMethod(methodName, types);
            hooks.computeIfAbsent(method, m -> new ArrayList<>())
                    .add((XC_MethodHook) parameterTypesAndCallback[count]);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(className);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(className + "#" + methodName);
        }
    }

    /** Calls obj's public method without arguments: its hooks' before, the method, their after. */
    public static synchronized Object callMethod(Object obj, String methodName) throws Throwable {
        Method method = obj.getClass().getMethod(methodName);
        List<XC_MethodHook> methodHooks = hooks.getOrDefault(method, new ArrayList<>());
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        for (XC_MethodHook hook : methodHooks) {
            hook.beforeHookedMethod(param);
        }
        param.setResult(method.invoke(obj));
        for (XC_MethodHook hook : methodHooks) {
            hook.afterHookedMethod(param);
        }
        return param.getResult();
    }
}
