// Stand-in for the brivirel quick-app card SDK's reflection helper (org.brivirel.card.sdk.utils.reflect.ReflectUtil):
// calls a method by name on an object, looking it up on the class and its superclasses.
package org.brivirel.card.sdk.utils.reflect;

import java.lang.reflect.Method;

public final class ReflectUtil {

    private ReflectUtil() {
    }

    public static Object invoke(Class<?> clazz, Object target, String methodName) throws Exception {
        return invoke(clazz, target, methodName, new Class[0]);
    }

    public static Object invoke(Class<?> clazz, Object target, String methodName, Class<?>[] parameterTypes, Object... args) throws Exception {
        Method method = findMethod(clazz, methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    private static Method findMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        return clazz.getMethod(methodName, parameterTypes);
    }
}
