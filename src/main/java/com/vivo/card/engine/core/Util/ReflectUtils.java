/*
 * Wraps Java reflection so callers can read non-public fields, call hidden or private methods and
 * build objects through non-public constructors. Lookups come in two styles: getDeclared* sees
 * only members declared on one exact class and is paired with setAccessible, while getMethod sees
 * only public members but includes inherited ones. Methods that declare checked exceptions pass
 * failures to the caller; the others log them and return null, 0 or a supplied default. No state
 * is kept between calls, and each call repeats its own lookup.
 */
package com.vivo.card.engine.core.Util;

import android.graphics.Canvas;
import android.os.IBinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    private static final String TAG = "ReflectUtils-SDK";

    /**
     * Only a field declared directly on clazz is found, not an inherited one; pass null as obj for
     * a static field.
     */
    public static Object getField(Class clazz, Object obj, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * obj is the receiver, or null for a static method; an exception thrown by the method arrives
     * wrapped in InvocationTargetException.
     */
    public static Object invoke(Class clazz, Object obj, String method) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method methodTarget = clazz.getDeclaredMethod(method);
        methodTarget.setAccessible(true);
        return methodTarget.invoke(obj);
    }

    /**
     * args must list the exact declared parameter types, so int.class and Integer.class select
     * different overloads; params are unboxed by reflection where needed.
     */
    public static Object invoke(Class clazz, Object obj, String method, Class[] args, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method methodTarget = clazz.getDeclaredMethod(method, args);
        methodTarget.setAccessible(true);
        return methodTarget.invoke(obj, params);
    }

    /**
     * A missing class, a missing method and an exception from the call all give null, which cannot
     * be told apart from a method that returns null or is void.
     */
    public static Object invokeNoException(String className, Object obj, String method, Class[] args, Object... params) {
        try {
            Class clazz = Class.forName(className);
            return invoke(clazz, obj, method, args, params);
        } catch (Exception e) {
            VivoLog.e(TAG, "invoke error", e);
        }
        return null;
    }

    /**
     * Returns defaultValue only when the class or field cannot be resolved or read; an existing
     * field holding null yields null, not the default.
     */
    public static Object getDeclaredFiledValue(String className, Object obj, String fieldName, Object defaultValue) {
        Object value = defaultValue;
        try {
            Class<?> clazz = Class.forName(className);
            value = getDeclaredFiledValue(clazz, obj, fieldName, defaultValue);
        } catch (ClassNotFoundException e) {
            VivoLog.e(TAG, "ClassNotFoundException", e);
        } catch(IllegalArgumentException e) {
            VivoLog.e(TAG, "IllegalArgumentException", e);
        }
        return value;
    }

    /**
     * The method must be public but may be inherited from any superclass or interface of the
     * runtime class.
     */
    public static Object callObjectMethod(Object paramObj, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = paramObj.getClass().getMethod(methodName);
        method.setAccessible(true);
        return method.invoke(paramObj);
    }

    /**
     * Unlike the overload above, only methods declared on the runtime class itself are found, so
     * an inherited method is missed; every failure is logged at debug level and turns into null.
     */
    public static Object callObjectMethod(Object objectType, String method_name, Class[] args, Object... objects) {
        try {
            Class cl = objectType.getClass();
            Method m = cl.getDeclaredMethod(method_name, args);
            m.setAccessible(true);
            return m.invoke(objectType, objects);
        }  catch (IllegalAccessException e) {
            VivoLog.d(TAG, "callObjectMethod: e = ", e);
        } catch (InvocationTargetException e1) {
            VivoLog.d(TAG, "callObjectMethod: e1 = ", e1);
        } catch (Exception e2) {
            VivoLog.d(TAG, "callObjectMethod: e2 = ", e2);
        }
        return null;
    }

    public static Object callStaticObjectMethod(Class<?> targetCls, String method)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method methodTarget = targetCls.getDeclaredMethod(method);
        methodTarget.setAccessible(true);
        return methodTarget.invoke(null);
    }

    /**
     * Gets the activity service binder from the hidden ServiceManager, wraps it with
     * IActivityManager.Stub.asInterface, calls getCurrentUser and reads the id field of the
     * returned UserInfo. Any failure along this chain is logged and 0 is returned, the same value
     * as user 0.
     */
    public static int invokeAMSUserIdMethod() {
        int userId = 0;

        try {

            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManager.getMethod("getService", String.class);
            // getService is static, so the class passed as receiver is ignored.
            Object amServiceBinder = getServiceMethod.invoke(serviceManager, new String("activity"));
            Class<?> stub = Class.forName("android.app.IActivityManager$Stub");
            Method asInterface = stub.getMethod("asInterface", IBinder.class);
            Object activityManager = asInterface.invoke(stub, amServiceBinder);
            Class<?> iActivityManager = Class.forName("android.app.IActivityManager");
            Method getCurrentUser = iActivityManager.getMethod("getCurrentUser");
            Object userInfo = getCurrentUser.invoke(activityManager);
            Class<?> userInfoClass = Class.forName("android.content.pm.UserInfo");
            userId = (int) getField(userInfoClass, userInfo, "id");
        } catch (Exception e) {
            VivoLog.e(TAG, "invoke getCurrentUser failed, ", e);
        }
        return userId;
    }

    public static Object getDeclaredFiledValue(Class<?> clazz, Object obj, String fieldName, Object defaultValue) {
        Object value = defaultValue;
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            value = field.get(obj);
        } catch (NoSuchFieldException e) {
            VivoLog.e(TAG, "NoSuchFieldException", e);
        } catch (IllegalAccessException e) {
            VivoLog.e(TAG, "IllegalAccessException", e);
        } catch(IllegalArgumentException e) {
            VivoLog.e(TAG, "IllegalArgumentException", e);
        }
        return value;
    }

    /**
     * argClasses must match the constructor's declared types exactly; private constructors work
     * because of setAccessible. Any failure, including an exception from the constructor, is
     * logged and null is returned.
     */
    public static Object createObject(String className, Class<?>[] argClasses,
                                      Object[] args) {
        Object target = null;
        try {
            Class mClass = getClass(className);
            if (mClass == null) {
                return null;
            }
            Constructor con = mClass.getDeclaredConstructor(argClasses);
            con.setAccessible(true);
            target = con.newInstance(args);
        } catch (Exception e) {
            VivoLog.e(TAG, "createObject: " + e);
        }
        return target;

    }

    /**
     * Guesses parameter types from the runtime classes of params: Integer, Float, Double and
     * Boolean become int, float, double and boolean, so a method declared with a boxed parameter
     * such as Integer is not found. Other types, Long included, must match their declared type
     * exactly, and a subclass argument will not match a parameter declared as its superclass.
     * Example: passing 0.5f builds {float.class}.
     */
    public static Object invokeMethodAll(Object target, String methodName, Object... params) {
        Class<?> clazz = target.getClass();
        Object result = null;
        Method method = null;
        Class<?>[] newParams = new Class[params.length];
        int index = 0;
        // map boxed argument types to their primitive counterparts
        for (Object param : params) {
            if (param.getClass() == Integer.class) {
                newParams[index] = int.class;
            } else if (param.getClass() == Float.class ) {
                newParams[index] = float.class;
            } else if (param.getClass() == Double.class ) {
                newParams[index] = double.class;
            } else if (param.getClass() == Boolean.class) {
                newParams[index] = boolean.class;
            } else {
                newParams[index] = param.getClass();
            }

            index++;
        }

        // Searching from the most derived class upward picks a subclass override before the
        // parent's version; a miss at one level is swallowed so the next superclass is tried.
        // Methods declared only on Object are never found.
        while (clazz != Object.class) {
            try {
                method = clazz.getDeclaredMethod(methodName, newParams);
                if (method != null) {
                    break;
                }
            } catch (Exception e) {

            }

            clazz = clazz.getSuperclass();
        }

        if (method == null) {
            VivoLog.e(TAG, "can not find method: " + methodName);
            return result;
        }

        // Needed because the match may be private or protected in a parent class.
        method.setAccessible(true);

        try {
            result = method.invoke(target, params);
        } catch (Exception e) {
            VivoLog.e(TAG, "exception Happen : " + e);
        }
        return result;
    }

    public static Class<?> getClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Object newInstance(String className) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        return getClass(className).newInstance();
    }

    public static Method getDeclaredMethod(Object target, String methodName,
                                           Class<?>... argClasses) {
        return getDeclaredMethodByClass(target.getClass(), methodName, argClasses);
    }

    /**
     * Each level that lacks the method logs an error, so a method declared two levels above
     * targetClass logs twice before it is found. The result is not made accessible; callers must
     * do that for non-public methods.
     */
    public static Method getDeclaredMethodByClass(Class<?> targetClass, String methodName, Class<?>... argClasses) {
        Method method = null;
        while (targetClass != Object.class) {
            try {
                method = targetClass.getDeclaredMethod(methodName, argClasses);
                if (method != null) {
                    break;
                }
            } catch (Exception e) {
                VivoLog.e(TAG, "getDeclaredMethodByClass " + e.getMessage());
            }
            targetClass = targetClass.getSuperclass();
        }

        return method;
    }

    /**
     * Only public methods are found through getMethod; for a static method the class passed as
     * receiver is ignored. Any failure is logged and null is returned.
     */
    public static Object invokeStaticMethodForResult(String className, String methodName, Class<?>[] argClasses, Object[] args) {
        Object result = null;

        try {
            Class clazz = getClass(className);
            Method method = clazz.getMethod(methodName, argClasses);
            result = method.invoke(clazz, args);
        } catch (Exception e) {
            VivoLog.e(TAG, "invokeStaticMethodForResult: " + e);
        }

        return result;
    }

    /**
     * A null target, a method that is not public on the runtime class, or an exception during the
     * call each return null after logging.
     */
    public static Object invokeMethodForResult(Object target, String methodName,
                                               Class<?>[] argClasses, Object[] args) {
        if (target == null) {
            VivoLog.e("MinScreenUtil", "invokeMethodForResult receiver is null");
            return  null;
        }
        Class<?> clazz = target.getClass();
        Method method;
        try {
            VivoLog.d("MinScreenUtil", "invokeMethodForResult methodName:" + methodName);
            method = clazz.getMethod(methodName, argClasses);
        } catch (NoSuchMethodException e) {
            VivoLog.e("MinScreenUtil", "invokeMethodForResult: " + e);
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            VivoLog.e("MinScreenUtil", "invokeMethodForResult: ", e);
            VivoLog.e("MinScreenUtil", "invokeMethodForResult: " + e);
            return null;
        }
    }

    /**
     * setNightMode is looked up on BaseCanvas, the Android superclass of Canvas; if the platform
     * lacks it, the error is logged and the canvas is left unchanged.
     */
    public static void reflectSetNightModeCanvas(Canvas canvas, int nightMode) {
        try {
            Class<?> baseCanvasClass = Class.forName( "android.graphics.BaseCanvas");
            Method m = baseCanvasClass.getMethod("setNightMode", int.class);
            m.setAccessible(true);
            m.invoke(canvas, nightMode);
        } catch (Exception e) {
            VivoLog.e("ReflectUtils-SDK", "invoke error", e);
        }
    }
}
