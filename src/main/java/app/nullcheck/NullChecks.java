package app.nullcheck;

import kotlin.jvm.internal.Intrinsics;

/* Null checks of the Kotlin-compiled weather views: each one hands over to kotlin.jvm.internal.Intrinsics. */
public final class NullChecks {

    private NullChecks() {
    }

    /* Lateinit property read before it was set: throws UninitializedPropertyAccessException naming it. */
    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void checkNotNull(Object object) {
        Intrinsics.checkNotNull(object);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
