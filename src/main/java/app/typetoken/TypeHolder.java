package app.typetoken;

public final class TypeHolder {
    public static final U2.Types.TypeCapture<Object> typeToken = new U2.Types.TypeCapture<Object>() {};
}
