/*
 * Lazily creates one shared instance.
 */
package app.state;

public class Singleton {
    public static Singleton sInstance = null;

    /**
     * Synchronized so concurrent first calls still create just one instance.
     */
    public static synchronized Singleton getInstance() {
        if (sInstance == null) {
            sInstance = new Singleton();
        }

        return sInstance;
    }
}
