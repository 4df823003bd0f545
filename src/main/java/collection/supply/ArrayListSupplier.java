/*
 * Supplier that returns a new, empty ArrayList on every get call.
 */
package collection.supply;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class ArrayListSupplier implements Supplier {

    public ArrayListSupplier() {
        super();
    }

    @Override
    public final Object get() {
        return new ArrayList();
    }
}
