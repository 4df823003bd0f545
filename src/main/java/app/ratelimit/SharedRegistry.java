package app.ratelimit;

import java.util.concurrent.ConcurrentHashMap;

public final class SharedRegistry {
    public final ConcurrentHashMap<String, Object> instances = new ConcurrentHashMap<>();

    public static final class SharedRegistryHolder {
        public static final SharedRegistry INSTANCE = new SharedRegistry();
    }
}
