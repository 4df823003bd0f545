/*
 * Holds one shared Gson TypeToken for Object, created once at class load.
 */
package app.typetoken;

public final class TypeHolder {
    public static final com.google.gson.reflect.TypeToken<Object> typeToken = new com.google.gson.reflect.TypeToken<Object>() {};
}
