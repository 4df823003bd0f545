/*
 * Groups static helpers of three kinds: Bezier easing paths, logging under a shared tag prefix,
 * and reflection and Gson conversion. The Bezier code builds an android Path from (0,0) to (1,1).
 * It either uses the platform cubic directly or samples a recursive De Casteljau evaluation. The
 * log methods all prepend tagPrefix, and most reflective helpers log a failure and return null or
 * a fallback; callPublicMethod instead rethrows. The two Gson instances are built lazily on first
 * use and kept in static fields with no locking.
 */
package app.log;

import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import common.ErrorLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import vivo.util.VLog;

public final class ReflectGsonUtils {
    /**
     * Built by the first toJsonWithExclusion call and reused after that; being public, it can also
     * be replaced or reset to null to force a rebuild.
     */
    public static Gson exclusionGson = null;
    public static Gson plainGson = null;
    /**
     * Prepended to every tag given to the log helpers, so tag "Foo" is logged as "Sug-Foo".
     */
    public static String tagPrefix = "Sug-";

    // Two control points give a cubic curve; any other count is sampled as a higher-order Bezier from (0,0) to (1,1).
    public static Path buildBezierPath(PointF... pointArr) {
        Path path = new Path();
        // With exactly two points they become the cubic's handles, e.g. (0.25,0.1) and (0.25,1)
        // give cubicTo(0.25,0.1,0.25,1,1,1).
        if (pointArr.length == 2) {
            path.moveTo(0.0f, 0.0f);
            path.cubicTo(pointArr[0].x, pointArr[0].y, pointArr[1].x, pointArr[1].y, 1.0f, 1.0f);
        } else {
            // The endpoints are wrapped around the given points, so n points make a curve of
            // degree n+1; zero points leave only the two endpoints, which gives degree 1, a
            // straight line.
            ArrayList<PointF> arrayList = new ArrayList<>();
            arrayList.add(new PointF(0.0f, 0.0f));
            for (PointF pointF : pointArr) {
                arrayList.add(pointF);
            }
            arrayList.add(new PointF(1.0f, 1.0f));
            ArrayList arrayList2 = new ArrayList();
            int size = arrayList.size() - 1;
            float f = 0.0f;
            // f advances by 0.001 in float, so about a thousand samples are taken, and rounding
            // may stop the last one just short of 1; the final lineTo puts the path end exactly at
            // (1,1).
            while (f <= 1.0f) {
                arrayList2.add(new PointF(bezierX(size, 0, f, arrayList), bezierY(size, 0, f, arrayList)));
                f += 0.001f;
            }
            path.reset();
            path.moveTo(0.0f, 0.0f);
            Iterator it = arrayList2.iterator();
            while (it.hasNext()) {
                PointF pointF2 = (PointF) it.next();
                path.lineTo(pointF2.x, pointF2.y);
            }
            path.lineTo(1.0f, 1.0f);
        }
        return path;
    }

    // De Casteljau recursion for the x coordinate of a curve of degree i starting at point i2.
    public static float bezierX(int i, int i2, float f, ArrayList<PointF> arrayList) {
        // Degree 1 is the base case, a linear blend of points i2 and i2+1; e.g. x values 0 and 2
        // at f=0.25 give 0*0.75+2*0.25=0.5.
        if (i == 1) {
            return (arrayList.get(i2).x * (1.0f - f)) + (arrayList.get(i2 + 1).x * f);
        }
        // Each level makes two recursive calls, so one sample costs about 2^i evaluations; the
        // list must hold points i2 through i2+i.
        return (bezierX(i - 1, i2, f, arrayList) * (1.0f - f)) + (bezierX(i - 1, i2 + 1, f, arrayList) * f);
    }

    // De Casteljau recursion for the y coordinate of a curve of degree i starting at point i2.
    public static float bezierY(int i, int i2, float f, ArrayList<PointF> arrayList) {
        if (i == 1) {
            // Must be called with the same degree, start index and f as bezierX for the two
            // results to form one point on the curve.
            return (arrayList.get(i2).y * (1.0f - f)) + (arrayList.get(i2 + 1).y * f);
        }
        return (bezierY(i - 1, i2, f, arrayList) * (1.0f - f)) + (bezierY(i - 1, i2 + 1, f, arrayList) * f);
    }

    public static void logError(String str, String str2) {
        VLog.e(tagPrefix + str, str2);
    }

    public static void logWarn(String str, String str2) {
        VLog.w(tagPrefix + str, str2);
    }

    public static void logInfo(String str, String str2) {
        // concat gives the same tag as +, except that a null tag throws NullPointerException here,
        // where + would log under "Sug-null".
        VLog.i(tagPrefix.concat(str), str2);
    }

    public static void logDebug(String str, String str2) {
        VLog.d(tagPrefix + str, str2);
    }

    public static void logErrorWithThrowable(String str, String str2, Throwable th) {
        VLog.e(tagPrefix + str, str2, th);
    }

    public static void logWarnWithException(String str, String str2, Exception exc) {
        VLog.w(tagPrefix.concat(str), str2, exc);
    }

    public static void logDebugWithThrowable(String str, String str2, Throwable th) {
        VLog.d(tagPrefix.concat(str), str2, th);
    }

    // Logs long text in chunks of at most 2048 characters.
    public static void logLongDebug(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Text of up to 2048 characters goes out in one call; every chunk uses the fixed tag
            // "Sug-ZaldaRenManagerImpl".
            if (str.length() <= 2048) {
                VLog.d(tagPrefix.concat("ZaldaRenManagerImpl"), str);
                return;
            }
            String str2 = str;
            // Each pass logs the first 2048 characters and deletes them from str2 with replace;
            // once at most 2048 remain, the loop ends and the rest is logged below.
            while (str2.length() > 2048) {
                String substring = str2.substring(0, 2048);
                str2 = str2.replace(substring, "");
                VLog.d(tagPrefix.concat("ZaldaRenManagerImpl"), substring);
            }
            VLog.d(tagPrefix.concat("ZaldaRenManagerImpl"), str2);
        }
    }

    public static Object callPublicMethod(Object obj, String str) {
        try {
            // getMethod finds only public methods, inherited ones included, and here only those
            // with no parameters.
            Method method = obj.getClass().getMethod(str, new Class[0]);
            method.setAccessible(true);
            return method.invoke(obj, new Object[0]);
        } catch (Throwable th) {
            // Any failure propagates unwrapped and unchecked, whether NoSuchMethodException or an
            // InvocationTargetException carrying the target's exception, where the other helpers
            // return null.
            throw rethrow(th);
        }
    }

    public static Object callDeclaredMethod(Object obj, String str, Class[] clsArr, Object... objArr) {
        Object obj2;
        try {
            // getDeclaredMethod searches only the object's runtime class and skips superclasses;
            // clsArr must match the parameter types exactly.
            Method declaredMethod = obj.getClass().getDeclaredMethod(str, clsArr);
            declaredMethod.setAccessible(true);
            obj2 = declaredMethod.invoke(obj, objArr);
        } catch (IllegalAccessException e) {
            logDebugWithThrowable("ReflectUtils", "callObjectMethod: e = ", e);
            obj2 = null;
            return obj2;
        } catch (InvocationTargetException e2) {
            logDebugWithThrowable("ReflectUtils", "callObjectMethod: e1 = ", e2);
            obj2 = null;
            return obj2;
        } catch (Exception e3) {
            logDebugWithThrowable("ReflectUtils", "callObjectMethod: e2 = ", e3);
            obj2 = null;
            return obj2;
        }
        return obj2;
    }

    public static Object getFieldValue(Class<?> cls, Object obj, String str) {
        try {
            // The field is looked up on cls, which may be a superclass of obj's class; obj may be
            // null when the field is static.
            Field declaredField = cls.getDeclaredField(str);
            declaredField.setAccessible(true);
            return declaredField.get(obj);
        } catch (NoSuchFieldException e) {
            logErrorWithThrowable("ReflectUtils", "NoSuchFieldException", e);
        } catch (IllegalAccessException e2) {
            logErrorWithThrowable("ReflectUtils", "IllegalAccessException", e2);
        } catch (IllegalArgumentException e3) {
            logErrorWithThrowable("ReflectUtils", "IllegalArgumentException", e3);
        }
        return null;
    }

    public static Object getFieldValueByClassName(String str, Object obj, String str2) {
        try {
            // Class.forName loads the class by its fully qualified name; getFieldValue handles its
            // own lookup errors, so a missing class is the main failure caught here.
            return getFieldValue(Class.forName(str), obj, str2);
        } catch (ClassNotFoundException e) {
            logErrorWithThrowable("ReflectUtils", "ClassNotFoundException", e);
            return null;
        } catch (IllegalArgumentException e2) {
            logErrorWithThrowable("ReflectUtils", "IllegalArgumentException", e2);
            return null;
        }
    }

    public static Object invokeStaticMethod(String str, String str2) {
        Object obj = null;
        try {
            Class<?> cls = Class.forName(str);
            // Only a public static method with no parameters is found; invoke ignores the receiver
            // for a static method, and any failure is logged through ErrorLogger and gives null.
            obj = cls.getMethod(str2, new Class[0]).invoke(cls, new Object[0]);
        } catch (Exception e) {
            ErrorLogger.logError("invokeStaticMethodForResult: ", e, "ReflectUtils");
        }
        return obj;
    }

    public static Object callMethodByClassName(String str, Object obj, String str2, Class[] clsArr, Object... objArr) {
        Object obj2;
        try {
            // Unlike callDeclaredMethod, the class comes from its name, so obj may be an instance
            // of it or of a subclass, or null for a static method.
            Method declaredMethod = Class.forName(str).getDeclaredMethod(str2, clsArr);
            declaredMethod.setAccessible(true);
            obj2 = declaredMethod.invoke(obj, objArr);
        } catch (Exception e) {
            logErrorWithThrowable("ReflectUtils", "invoke error", e);
            obj2 = null;
        }
        return obj2;
    }

    // Falls back to -10000 when UserHandle.USER_NULL cannot be read.
    public static int getUserNullId() {
        try {
            try {
                Class<?> cls = Class.forName("android.os.UserHandle");
                Field declaredField = cls.getDeclaredField("USER_NULL");
                declaredField.setAccessible(true);
                // The field is static, so the argument to get is ignored, and the Integer is
                // unboxed.
                return ((Integer) declaredField.get(cls)).intValue();
            } catch (Exception e) {
                logError("UserHandlerReflection", "getUserNull fail");
                // A failed lookup is logged and answered with the same fallback rather than an
                // exception.
                return -10000;
            }
        } catch (Throwable th) {
        }
        return -10000;
    }

    public static String toJsonWithExclusion(Object obj) {
        // The FieldWhitelistExclusion strategy decides which fields and classes Gson skips; a null
        // obj goes to Gson, which writes the text "null".
        if (exclusionGson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setExclusionStrategies(new FieldWhitelistExclusion());
            exclusionGson = gsonBuilder.create();
        }
        return exclusionGson.toJson(obj);
    }

    public static String toJsonPlain(Object obj) {
        // A null object yields an empty string here, not the "null" Gson itself would write.
        if (obj == null) {
            return "";
        }
        if (plainGson == null) {
            plainGson = new GsonBuilder().create();
        }
        return plainGson.toJson(obj);
    }

    public static Object fromJsonClass(String str, Class cls) {
        // Null or empty text gives null without parsing, and a parse failure is logged and also
        // gives null; a new Gson is built on every call.
        if (!TextUtils.isEmpty(str)) {
            try {
                return new GsonBuilder().create().fromJson(str, cls);
            } catch (Exception e) {
                ErrorLogger.logError("fromJson error: ", e, "GsonTool");
                return null;
            }
        }
        return null;
    }

    public static Object fromJsonType(String str, Type type) {
        if (!TextUtils.isEmpty(str)) {
            try {
                // a bean's Bundle (its extra) is read as its JSON object's keys and texts, not field by field
                return new GsonBuilder().registerTypeAdapter(Bundle.class, (JsonDeserializer<Bundle>) (json, t, context) -> {
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                        // Primitive values are stored as their text, e.g. 5 becomes "5". Arrays,
                        // objects and JSON null are stored as JSON text, e.g. {"a":1} or "null". A
                        // Bundle value that is not an object throws inside getAsJsonObject, so the
                        // whole parse returns null.
                        bundle.putString(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
                    }
                    return bundle;
                }).create().fromJson(str, type);
            } catch (Exception e) {
                ErrorLogger.logError("fromJson error: ", e, "GsonTool");
                return null;
            }
        }
        return null;
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and T is inferred as unchecked
        // at the call site; callers write throw rethrow(th) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
