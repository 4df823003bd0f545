/*
 * Declares an empty interface whose nested holder class exposes one shared INSTANCE of itself.
 */
package app.sdk;

public interface SharedInstances {
    final class SharedInstancesHolder implements SharedInstances {
        public static final SharedInstancesHolder INSTANCE = new SharedInstancesHolder();
    }
}
