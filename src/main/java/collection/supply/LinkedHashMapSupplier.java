/*
 * Supplier that returns the same LinkedHashMap passed to its constructor on every get, rather than
 * a fresh map.
 */
package collection.supply;

import java.util.LinkedHashMap;
import java.util.function.Supplier;

public final class LinkedHashMapSupplier implements Supplier {

    public final LinkedHashMap map;

    public LinkedHashMapSupplier(final LinkedHashMap map) {
        super();
        this.map = map;
    }

    @Override
    public final Object get() {
        return map;
    }
}
